/*
 * Reads semicolon-separated lines from raw Android resources into feature lists, one record per
 * line. Both loaders share one parse loop: clear the target list, read the resource line by line,
 * and build a record from the first five fields plus an optional sixth. Each loader then closes
 * the reader through closeQuietly. The Context given to the constructor supplies all resources and
 * strings, and the public lists start empty for callers to pass in.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class RawTableLoader {
    public final ArrayList entriesA;
    public final ArrayList entriesB;
    public final ArrayList listC;
    public final ArrayList listD;
    public final ArrayList listE;
    public final ArrayList listF;
    public final ArrayList listG;
    public final ArrayList listH;
    public final ArrayList listI;
    public final ArrayList listJ;
    public final ArrayList listK;
    public final ArrayList listL;
    public final ArrayList listM;
    public final ArrayList listN;
    public final ArrayList listO;
    public final ArrayList listP;
    public final ArrayList listQ;
    public final Context context;

    /**
     * The application becomes the Context for every resource and string lookup, and every list
     * starts empty.
     */
    public RawTableLoader(Application application) {
        super();
        entriesA = new ArrayList<>();
        entriesB = new ArrayList<>();
        listC = new ArrayList<>();
        listD = new ArrayList<>();
        listE = new ArrayList<>();
        listF = new ArrayList<>();
        listG = new ArrayList<>();
        listH = new ArrayList<>();
        listI = new ArrayList<>();
        listJ = new ArrayList<>();
        listK = new ArrayList<>();
        listL = new ArrayList<>();
        listM = new ArrayList<>();
        listN = new ArrayList<>();
        listO = new ArrayList<>();
        listP = new ArrayList<>();
        listQ = new ArrayList<>();
        context = application;
    }

    // Each line of the raw resource holds fields separated by ';'; the sixth field is used only when the flag string is "1".
    public final void loadRawRecordsA(ArrayList<MareFeature> list, int nameResId, int rawResId, int flagResId) {
        // Old contents are discarded, so the list ends up holding only this resource's records, or
        // only those read before an error.
        list.clear();
        Resources resources = context.getResources();
        InputStream stream = resources.openRawResource(rawResId);
        InputStreamReader streamReader = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(streamReader);

        try {
            while (true) {
                String line;
                try {
                    // A read failure is printed and ends the load early, keeping any records
                    // already added.
                    line = reader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (line == null) {
                    return;
                }

                // String.split drops trailing empty fields, so "k;1.5;2;a;b;" gives five parts and
                // an empty extra. A line with fewer than five fields, including a blank one,
                // throws ArrayIndexOutOfBoundsException, and a non-numeric second or third field
                // throws NumberFormatException; either leaves the list partly filled.
                String[] parts = line.split(";");
                float firstNumber = Float.parseFloat(parts[1]);
                float secondNumber = Float.parseFloat(parts[2]);
                // The same name string is looked up again for each line and given to every record.
                String name = context.getResources().getString(nameResId);
                String extra = parts.length >= 6 && context.getString(flagResId).equals("1") ? parts[5] : "";
                // For "k;1.5;2;a;b;x" the record gets key k, 1.5f and 2.0f, then a and b, and x as
                // extra only when the flag string is "1".
                list.add(new MareFeature(name, parts[0], firstNumber, secondNumber, parts[3], parts[4], extra));
            }
        } finally {
            // Runs on normal end of input, on read failure and on parse exceptions alike.
            closeQuietly(reader);
        }
    }

    /**
     * Same line format and rules as loadRawRecordsA, building OtherFeature records instead.
     */
    public final void loadRawRecordsB(ArrayList<OtherFeature> list, int nameResId, int rawResId, int flagResId) {
        list.clear();
        Resources resources = context.getResources();
        InputStream stream = resources.openRawResource(rawResId);
        InputStreamReader streamReader = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(streamReader);

        try {
            while (true) {
                String line;
                try {
                    line = reader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (line == null) {
                    return;
                }

                String[] parts = line.split(";");
                String key = parts[0];
                float firstNumber = Float.parseFloat(parts[1]);
                float secondNumber = Float.parseFloat(parts[2]);
                String name = context.getResources().getString(nameResId);
                String extra = parts.length >= 6 && context.getString(flagResId).equals("1") ? parts[5] : "";
                list.add(new OtherFeature(name, key, firstNumber, secondNumber, parts[3], parts[4], extra));
            }
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Close failures are printed rather than thrown, so they never replace an exception coming
     * from the parse loop.
     */
    private static void closeQuietly(BufferedReader reader) {
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
