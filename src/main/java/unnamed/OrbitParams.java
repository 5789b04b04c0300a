package unnamed;

import android.content.Context;
import android.util.Log;

import com.selverel.android.moon_phase.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One vertex of a constellation figure (raw const_lines): the catalogue star it stands on, with its
 * J2000 place (ra, dec), place of date, horizontal place and position on the sky sphere (x, y, z).
 * An entry with an empty name ends the current polyline.
 */
public class OrbitParams extends AsteroidCalculator {
    private static final String TAG = "OrbitParams";

    /** Place of date (radians), as updatePosition leaves it. */
    public float currentRa;
    public float currentDec;
    /** Position on the sky sphere. */
    public float x;
    public float y;
    public float z;

    public OrbitParams(final int hrNumber, final String name) {
        super(hrNumber, name);
    }

    /** Precession angles for t (Julian centuries from J2000). */
    public static void prepare(final double t) throws CalcException {
        AsteroidCalculator.prepare(t, true);
    }

    public static void prepareEpoch(final double t) throws CalcException {
        AsteroidCalculator.prepare(t, true);
    }

    /** Place of date at t into rightAscension/declination and currentRa/currentDec. */
    public final void updatePosition(final double t) {
        if (name.isEmpty()) {
            return;
        }
        compute(t, true);
        currentRa = rightAscension;
        currentDec = declination;
    }

    /**
     * Reads the figures of raw const_lines into list (cleared first): a line without ';' names the
     * constellation of the polyline that follows; "hr;RA h m s;Dec d m s" is one vertex. An
     * empty-name entry closes each polyline.
     */
    public static void loadStars(final Context context, final ArrayList list) {
        list.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.const_lines), StandardCharsets.UTF_8))) {
            String current = null;
            boolean open = false;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                final String[] f = line.split(";");
                if (f.length == 1) {
                    if (open) {
                        list.add(new OrbitParams(0, ""));
                    }
                    current = f[0];
                    open = false;
                } else if (current != null && f.length >= 3) {
                    final OrbitParams p = new OrbitParams(Integer.parseInt(f[0].trim()), current);
                    p.ra = (float) Math.toRadians(AsteroidCalculator.sexagesimal(f[1]) * 15.0);
                    p.dec = (float) Math.toRadians(AsteroidCalculator.sexagesimal(f[2]));
                    p.rightAscension = p.currentRa = p.ra;
                    p.declination = p.currentDec = p.dec;
                    list.add(p);
                    open = true;
                }
            }
            if (open) {
                list.add(new OrbitParams(0, ""));
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Constellation lines not readable", e);
        }
    }

    /** The wallpaper's name for loadStars. */
    public static void fillObjects(final Context context, final ArrayList list) {
        loadStars(context, list);
    }
}
