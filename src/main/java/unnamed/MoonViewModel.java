/*
 * Loads the Moon's named features from raw resource tables into one RawTableLoader that the view
 * model keeps. The constructor fills three lists through loadFeatures and five through the
 * loader's own record readers. allFeatures then joins all eight lists into one new list. Errors
 * are printed and not rethrown, so a table may end up empty or only partly filled.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.selverel.android.moon_phase.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Holds the Moon globe's feature catalogue (Moon3dActivity) across configuration changes: the
 * tables are read once from res/raw when the model is created.
 */
public final class MoonViewModel extends AndroidViewModel {
    public final RawTableLoader model;

    public MoonViewModel(@NonNull Application application) {
        super(application);
        model = new RawTableLoader(application);
        loadFeatures(application, R.raw.lunar_craters, 0, model.entriesA);
        loadFeatures(application, R.raw.lunar_montes, 1, model.entriesB);
        loadFeatures(application, R.raw.lunar_valles, 2, model.listL);
        // One try covers all five loads, so a RuntimeException in one skips every load after it.
        try {
            model.loadRawRecordsA(model.listM, R.string.mare, R.raw.lunar_maria, R.string.lunar_name_origin);
            model.loadRawRecordsA(model.listN, R.string.oceanus, R.raw.lunar_oceanus, R.string.lunar_name_origin);
            model.loadRawRecordsA(model.listO, R.string.lacus, R.raw.lunar_lacus, R.string.lunar_name_origin);
            model.loadRawRecordsA(model.listP, R.string.sinus, R.raw.lunar_sinus, R.string.lunar_name_origin);
            model.loadRawRecordsB(model.listQ, R.string.rupes, R.raw.lunar_rupes, R.string.lunar_name_origin);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "name;latitude;longitude;diameter;approval year[;name origin]" lines into list as
     * craters (kind 0), montes (1) or valles (2).
     */
    public static void loadFeatures(Context context, int rawResId, int kind, ArrayList list) {
        // Clearing first makes a repeated load replace the list's contents instead of appending to
        // them.
        list.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawResId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(";");
                // Lines with fewer than five fields are skipped, and a sixth field is optional.
                if (parts.length < 5) {
                    continue;
                }
                float latitude = Float.parseFloat(parts[1]);
                float longitude = Float.parseFloat(parts[2]);
                // The origin is kept only when a sixth field exists and the lunar_name_origin
                // string resource equals "1". Otherwise it is empty.
                String origin = parts.length >= 6 && context.getString(R.string.lunar_name_origin).equals("1") ? parts[5] : "";
                switch (kind) {
                    case 0:
                        list.add(new Crater(parts[0], latitude, longitude, parts[3], parts[4], origin));
                        break;
                    case 1:
                        list.add(new Mons(parts[0], latitude, longitude, parts[3], parts[4], origin));
                        break;
                    // Any kind other than 0 or 1 yields a Vallis.
                    default:
                        list.add(new Vallis(parts[0], latitude, longitude, parts[3], parts[4], origin));
                        break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // A bad number ends reading for this table only. Entries added before it stay in the
            // list.
            e.printStackTrace();
        }
    }

    /** Every feature of every table of model, for the search list. */
    public static ArrayList allFeatures(RawTableLoader model) {
        // The joined list follows the order entriesA, entriesB, listL, then listM to listQ.
        ArrayList all = new ArrayList();
        all.addAll(model.entriesA);
        all.addAll(model.entriesB);
        all.addAll(model.listL);
        all.addAll(model.listM);
        all.addAll(model.listN);
        all.addAll(model.listO);
        all.addAll(model.listP);
        all.addAll(model.listQ);
        return all;
    }
}
