/*
 * Static helpers for four kinds of work: astronomical event searches, reminder storage in SQLite,
 * per-theme resource and color lookups, and small utilities (arrays, index checks, duration
 * encoding, system properties, font metadata, RecyclerView scroll metrics). The event searches
 * step forward from a start time with a per-body stride until a sign change or turning point is
 * bracketed. They then pass the bracket to findRootBrent or refineRootBisection, with
 * computeApparentPosition supplying the angular positions that some of them compare. Reminder
 * methods pair each DatabaseManager openDatabase with a closeDatabase and keep before-times in a
 * before_times table keyed by reminder id. Theme lookups switch on the theme name and fall back to
 * a default for unknown names. flushThemedResourceCache keeps its reflection lookups in static
 * fields.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.res.ResourcesCompat;
import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.google.android.gms.common.Feature;
import com.google.common.base.Strings;
import com.selverel.android.moon_phase.R;

import j$.util.concurrent.ConcurrentHashMap;

import kotlin.ranges.RangesKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AppHelper {
    public static boolean rendererInitialized;
    public static int rendererType = 1;
    public static Field themedEntriesField;
    public static boolean themedEntriesFieldResolved;
    /**
     * Cached result of the reflective class lookup in flushThemedResourceCache.
     * themedCacheClassResolved records that the lookup already ran, so a failed lookup leaves this
     * null and is not repeated on later calls.
     */
    public static Class themedResourceCacheClass;
    public static boolean themedCacheClassResolved;
    /**
     * Handle to the mUnthemedEntries field, made accessible once and cached.
     * unthemedEntriesFieldResolved is set after the first attempt whether or not it succeeded.
     */
    public static Field unthemedEntriesField;
    public static boolean unthemedEntriesFieldResolved;
    public static Field themedCacheLookupField;
    public static boolean themedCacheLookupDone;
    /**
     * Shared zero-length result that collectionToArray returns for an empty collection, so those
     * calls get this one instance rather than a new array.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Fifteen Feature entries, each a name paired with -1 and a version number: 2 for
     * get_current_location and 1 for all the others.
     */
    public static final Feature[] LOCATION_FEATURES = {new Feature("name_ulr_private", -1, 1L),
            new Feature("name_sleep_segment_request", -1, 1L),
            new Feature("get_last_activity_feature_id", -1, 1L),
            new Feature("support_context_feature_id", -1, 1L),
            new Feature("get_current_location", -1, 2L),
            new Feature("get_last_location_with_request", -1, 1L),
            new Feature("set_mock_mode_with_callback", -1, 1L),
            new Feature("set_mock_location_with_callback", -1, 1L),
            new Feature("inject_location_with_callback", -1, 1L),
            new Feature("location_updates_with_callback", -1, 1L),
            new Feature("use_safe_parcelable_in_intents", -1, 1L),
            new Feature("flp_debug_updates", -1, 1L),
            new Feature("google_location_accuracy_enabled", -1, 1L),
            new Feature("geofences_with_callback", -1, 1L),
            new Feature("location_enabled", -1, 1L)};

    /**
     * Four-byte tags compared with raw big-endian ints read by parseMetadataTable; for an entry,
     * either EMOJI_TAG or EMOJI_TAG_LOWER is accepted.
     */
    private static final int METADATA_TAG = 1835365473;
    private static final int EMOJI_TAG = 1164798569;
    private static final int EMOJI_TAG_LOWER = 1701669481;

    /**
     * Wraps ctx in the small-moon dialog style only for "small_moon" and returns ctx itself
     * otherwise; a null moonTheme throws NullPointerException from equals.
     */
    public static Context applySmallMoonTheme(Context ctx, String moonTheme) {
        if (moonTheme.equals("small_moon")) {
            return new ContextThemeWrapper(ctx, R.style.DaffDialogSmallMoonTheme);
        }
        return ctx;
    }

    /**
     * Copies the collection into a new Object array sized from size(), but trusts the iterator
     * over size(). Extra elements grow the array and missing ones trim it, so a collection that
     * changes between the two calls still yields exactly the elements iterated.
     */
    public static final Object[] collectionToArray(Collection collection) {
        int size = collection.size();
        if (size != 0) {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] os = new Object[size];
                int index = 0;
                while (true) {
                    // count is the number of slots filled once this store is done.
                    int count = index + 1;
                    os[index] = iterator.next();
                    if (count >= os.length) {
                        if (!iterator.hasNext()) {
                            return os;
                        }
                        // Grows by one half, e.g. count 4 gives 13 >>> 1 = 6. The unsigned shift
                        // stays correct while count*3+1 fits in 32 unsigned bits; beyond that the
                        // result is no larger than count, so the length is capped at 2147483645,
                        // and an OutOfMemoryError is thrown once count has reached that cap.
                        int arraySize = count * 3 + 1 >>> 1;
                        if (arraySize <= count) {
                            arraySize = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        os = Arrays.copyOf(os, arraySize);
                    } else if (!iterator.hasNext()) {
                        // The iterator gave fewer elements than size() reported, so the array is
                        // trimmed to the count actually read, e.g. size 4 with two elements gives
                        // a length-2 array.
                        return Arrays.copyOf(os, count);
                    }
                    index = count;
                }
            }
        }
        // Reached for size 0, and also when size() is positive but the iterator yields nothing.
        return EMPTY_ARRAY;
    }

    /**
     * Returns a new wrapper in every case: the small-moon dialog style for "small_moon" and the
     * regular dialog style for any other name.
     */
    public static ContextThemeWrapper createDialogThemeContext(Context baseContext, String moonTheme) {
        if (moonTheme.equals("small_moon")) {
            return new ContextThemeWrapper(baseContext, R.style.DaffDialogSmallMoonTheme);
        }
        return new ContextThemeWrapper(baseContext, R.style.DaffDialogTheme);
    }

    /**
     * Follows the Collection.toArray(T[]) contract. The caller's array is reused when size() fits
     * in it, otherwise a new array of the same component type is made; when the reused array has
     * room past the elements, the slot right after them is set to null.
     */
    public static final Object[] collectionToTypedArray(Collection collection, Object[] array) {
        int size = collection.size();
        int index = 0;
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
                return array;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result;
                if (size <= array.length) {
                    result = array;
                } else {
                    // Array.newInstance keeps the runtime component type of the passed array, so
                    // the caller can cast the result to its own array type.
                    result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
                }
                while (true) {
                    int count = index + 1;
                    result[index] = iterator.next();
                    if (count >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        int next = count * 3 + 1 >>> 1;
                        if (next <= count) {
                            next = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, next);
                    } else if (!iterator.hasNext()) {
                        // Only the caller's own array is null-terminated; an allocated array is
                        // trimmed instead. E.g. a passed length-10 array with 3 elements gets
                        // array[3] = null, while an allocated length-5 array that received 3
                        // elements becomes a length-3 copy.
                        if (result == array) {
                            array[count] = null;
                            return array;
                        }
                        return Arrays.copyOf(result, count);
                    }
                    index = count;
                }
            }
            // size() was positive but the iterator was empty, which is handled like an empty
            // collection.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }

    /**
     * Packed color int per theme: the five transparent themes share one value, "winter" and
     * "small_moon" each have their own, and any other name gets the default. As with every string
     * switch here, a null theme throws NullPointerException.
     */
    public static int themeBackgroundColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 16777215;
            case "winter":
                return -13946551;
            case "small_moon":
                return 0;
            default:
                return -16777216;
        }
    }

    /**
     * For units up to SECONDS in DurationUnit order, an int amount fits in nanoseconds, so it is
     * converted exactly and given the even encoding; larger units go through toNanosSaturated,
     * which may fall back to milliseconds. Example: 3 SECONDS gives 3000000000 ns, encoded as
     * 6000000000.
     */
    public static final long toTimeoutNanos(int timeout, DurationUnit unit) {
        if (unit.compareTo(DurationUnit.SECONDS) <= 0) {
            return encodeDuration(TimeUnit.NANOSECONDS.convert(timeout, DurationUnitKt.toTimeUnit(unit)));
        }
        return toNanosSaturated(timeout, unit);
    }

    /**
     * Galaxy window shape for the transparent themes, the winter shape for "winter" and
     * "small_moon", the stars shape for "evening", "stars" and "3d_moon", and the planet-data
     * shape for any other name.
     */
    public static int themeWindowGalaxyDrawable(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.drawable.shape_draw_win_sq_galaxy;
            case "evening":
                return R.drawable.shape_draw_win_sq_stars;
            case "winter":
            case "small_moon":
                return R.drawable.shape_draw_win_sq_winter;
            case "stars":
            case "3d_moon":
                return R.drawable.shape_draw_win_sq_stars;
            default:
                return R.drawable.shape_planet_data_sq_stars;
        }
    }

    /**
     * maxInUnit is the nanosecond limit expressed in the source unit, rounded down by
     * TimeUnit.convert. Values within ±maxInUnit convert to nanoseconds and take the even
     * encoding; others are converted to milliseconds, clamped to ±4611686018427387903 and given
     * the odd encoding from shiftLeftOne. Example: for DAYS the limit works out to 53375, so 60000
     * days takes the millisecond path.
     */
    public static final long toNanosSaturated(long value, DurationUnit unit) {
        TimeUnit sourceUnit = DurationUnitKt.toTimeUnit(unit);
        TimeUnit nanos = TimeUnit.NANOSECONDS;
        long maxInUnit = sourceUnit.convert(4611686018426999999L, nanos);
        if (-maxInUnit <= value && value <= maxInUnit) {
            return encodeDuration(nanos.convert(value, sourceUnit));
        }
        return shiftLeftOne(RangesKt.coerceIn(TimeUnit.MILLISECONDS.convert(value, sourceUnit),
                -4611686018427387903L, 4611686018427387903L));
    }

    /**
     * Overwrites the reminders row whose id is reminder.key, then replaces its before_times rows
     * by deleting them all and reinserting reminder.beforeMinutes through insertBeforeTimes.
     * Booleans are stored as 1 or 0, and the column mapping here must match the column indexes
     * that loadReminder and the list loaders read back.
     */
    public static void updateReminder(AlarmEvent reminder) {
        int reminderExists = reminder.enabled ? 1 : 0;
        long rowId = reminder.key;
        int beforeTimeFlag = reminder.beforeEnabled ? 1 : 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();

        values.put("planet", reminder.planet);
        values.put("event", reminder.eventType);
        values.put("before_time", reminder.beforeTime);
        values.put("use_cust_before_time", beforeTimeFlag);
        values.put("event_time", reminder.eventTime);
        values.put("event_exists", reminderExists);

        // A null sound is written as SQL NULL, so a previously stored URI is cleared rather than
        // left in place.
        Uri soundUri = reminder.soundUri;
        if (soundUri != null)
            values.put("sound_uri", soundUri.toString());
        else
            values.putNull("sound_uri");

        // The five star columns are written or cleared together, decided by title. latitude,
        // longitude, altitude and timeZone go to star_ra_j2000, star_dec_j2000, star_pm_ra and
        // star_pm_dec, the same order in which the loaders read columns 9 to 12.
        String title = reminder.title;
        if (title != null) {
            values.put("star_iau_name", title);
            values.put("star_ra_j2000", reminder.latitude);
            values.put("star_dec_j2000", reminder.longitude);
            values.put("star_pm_ra", reminder.altitude);
            values.put("star_pm_dec", reminder.timeZone);
        } else {
            values.putNull("star_iau_name");
            values.putNull("star_ra_j2000");
            values.putNull("star_dec_j2000");
            values.putNull("star_pm_ra");
            values.putNull("star_pm_dec");
        }

        // Matches on the id column only; if no row has that id, nothing is updated, and the
        // before_times rewrite below still runs.
        database.update("reminders", values, "id=?", new String[] {String.valueOf(rowId)});

        // The delete must come before insertBeforeTimes, or the new before-times would be added
        // next to the old ones. The two openDatabase calls here are matched by the two
        // closeDatabase calls below.
        String[] whereArgs = new String[1];
        SQLiteDatabase database1 = DatabaseManager.getInstance().openDatabase();
        whereArgs[0] = String.valueOf((int) rowId);
        database1.delete("before_times", "reminder_id=?", whereArgs);
        DatabaseManager.getInstance().closeDatabase();
        AppHelper.insertBeforeTimes(reminder, (int) rowId);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Divider color: one shared value for the transparent themes, one for "winter", and the
     * default for everything else, "small_moon" included.
     */
    public static int themeDividerColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 301989887;
            case "winter":
                return -13942426;
            default:
                return -15395563;
        }
    }

    /**
     * Accepts index in [0, size) and otherwise throws IndexOutOfBoundsException naming the bound
     * that failed, e.g. index 5 with size 3 gives "index (5) must be less than size (3)". A
     * negative size with a non-negative index throws IllegalArgumentException instead, while a
     * negative index is reported as negative whatever the size.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String desc;
        if (index >= 0) {
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            desc = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            desc = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(desc);
    }

    // Brent's minimisation of the selected function on [lo, hi]; a negated function is minimised when negative is false
    public static double findRootBrent(double lo, double hi, AbstractBodyModel bodyModel, AbstractBodyModel bodyModel2, SolarEphemeris earth, SunPlanet sun, boolean negative, int mode) throws CalcException {
        // a and b bracket the minimum of the adjusted function. x holds the best point so far, w
        // the second best and v the previous w, as in Brent's method. A CalcException from any
        // body evaluation propagates out unchanged.
        double a = lo;
        double b = hi;
        // (3 - sqrt 5) / 2, about 0.382: the fraction of the larger segment that a golden-section
        // step covers.
        double goldenRatio = (3.0 - Math.sqrt(5.0)) * 0.5;
        // Relative tolerance of about 1.1e-8; tol1 adds a small absolute term so the tolerance
        // stays positive when x is near zero.
        double zeps = Math.sqrt(1.2e-16);
        double x = AngleUtil2.linearStep(b, a, goldenRatio, a);
        double value;
        // mode 1 uses bodyModel.elongation and mode 2 bodyModel.distance. Any other mode uses the
        // angular separation of bodyModel and bodyModel2 from computeApparentPosition, and only
        // that mode reads bodyModel2, earth and sun; callers pass null for these with modes 1 and
        // 2.
        if (mode == 1) {
            value = bodyModel.elongation(x);
        } else if (mode == 2) {
            value = bodyModel.distance(x);
        } else {
            Vector33 planet = computeApparentPosition(bodyModel, earth, sun, x);
            double longitude = planet.longitude;
            double latitude = planet.latitude;
            Vector33 planet2 = computeApparentPosition(bodyModel2, earth, sun, x);
            value = DialogUtils.angularSeparation(longitude, latitude, planet2.longitude, planet2.latitude);
        }
        double fx = !negative ? value * -1.0 : value;
        double xm = (a + b) * 0.5;
        double tol1 = Math.abs(x) * zeps + 3.3333333333333335e-11;
        double fv = fx;
        double fw = fv;
        double tol = tol1 * 2.0;
        double e = 0.0;
        double d = 0.0;
        double w = x;
        double v = w;
        // Ends when x lies within 2*tol1 of the bracket midpoint after half the bracket width is
        // subtracted, i.e. once the interval has shrunk to about 4*tol1 around x.
        while (Math.abs(x - xm) > tol - (b - a) * 0.5) {
            double p;
            double q;
            // A parabolic step is tried only when the step before last was larger than tol1;
            // otherwise e is reset and the golden-section branch below runs.
            if (Math.abs(e) > tol1) {
                // fit a parabola through x, w and v
                double xw = x - w;
                double r = (fx - fv) * xw;
                double xv = x - v;
                double qv = (fx - fw) * xv;
                p = xv * qv - xw * r;
                q = (qv - r) * 2.0;
                if (q > 0.0) {
                    p = -p;
                } else {
                    q = -q;
                }
            } else {
                p = 0.0;
                q = 0.0;
                d = e;
                e = 0.0;
            }
            // The parabola's minimum is accepted only if the step is under half of the step before
            // last and lands strictly inside (a, b). Otherwise the code takes a golden-section
            // step into the larger of the two segments around x.
            if (Math.abs(p) < Math.abs(q * 0.5 * e) && p > (a - x) * q && p < (b - x) * q) {
                double step = p / q;
                double trial = x + step;
                // A trial point within tol of either end is replaced by a step of tol1 toward the
                // midpoint, so u never sits on the bracket edge.
                if (trial - a < tol || b - trial < tol) {
                    if (!(x >= xm)) {
                        e = d;
                        d = tol1;
                    } else {
                        step = -tol1;
                        e = d;
                        d = step;
                    }
                } else {
                    e = d;
                    d = step;
                }
            } else {
                if (x < xm) {
                    e = b - x;
                } else {
                    e = a - x;
                }
                d = goldenRatio * e;
            }
            double u;
            // u is kept at least tol1 away from x, so each new evaluation differs from the current
            // best.
            if (Math.abs(d) >= tol1) {
                u = x + d;
            } else if (d > 0.0) {
                u = x + tol1;
            } else {
                u = x - tol1;
            }
            double fu;
            if (mode == 1) {
                fu = bodyModel.elongation(u);
            } else if (mode == 2) {
                fu = bodyModel.distance(u);
            } else {
                Vector33 planet = computeApparentPosition(bodyModel, earth, sun, u);
                double longitude = planet.longitude;
                double latitude = planet.latitude;
                Vector33 planet2 = computeApparentPosition(bodyModel2, earth, sun, u);
                fu = DialogUtils.angularSeparation(longitude, latitude, planet2.longitude, planet2.latitude);
            }
            if (!negative) {
                fu *= -1.0;
            }
            // When fu equals fx, both this block and the next one run, so the bracket shrinks on
            // both sides and u still becomes the new best.
            if (fx <= fu) {
                if (u < x) {
                    a = u;
                } else {
                    b = u;
                }
            }
            // u is the new best. The old x becomes an end of the bracket and the history shifts (v
            // takes w, w takes the old x), with tol1 recomputed around u.
            if (fu <= fx) {
                if (u < x) {
                    b = x;
                } else {
                    a = x;
                }
                xm = (a + b) * 0.5;
                tol1 = Math.abs(u) * zeps + 3.3333333333333335e-11;
                tol = tol1 * 2.0;
                v = w;
                w = x;
                fv = fw;
                x = u;
                fw = fx;
                fx = fu;
                continue;
            }
            // u is worse than x. It replaces w when it is no worse than w or w still equals x,
            // replaces v when it is no worse than v or v coincides with x or w, and is otherwise
            // dropped with only the tolerances refreshed.
            if (!(fu <= fw) && w != x) {
                if (fu > fv && v != x && v != w) {
                    xm = (a + b) * 0.5;
                    tol1 = Math.abs(x) * zeps + 3.3333333333333335e-11;
                    tol = tol1 * 2.0;
                    continue;
                }
                xm = (a + b) * 0.5;
                tol1 = Math.abs(x) * zeps + 3.3333333333333335e-11;
                tol = tol1 * 2.0;
                v = u;
                fv = fu;
            } else {
                xm = (a + b) * 0.5;
                tol1 = Math.abs(x) * zeps + 3.3333333333333335e-11;
                tol = tol1 * 2.0;
                v = w;
                fv = fw;
                w = u;
                fw = fu;
            }
        }
        // Returns the abscissa, not the function value; if the loop condition fails at once, this
        // is the starting point from linearStep.
        return x;
    }

    /**
     * Valid when 0 <= start <= end <= size. The message reports the first rule broken, checked in
     * order: start outside [0, size], then end outside [0, size], then end < start. E.g. start 2,
     * end 1, size 5 reports that end index (1) must not be less than start index (2).
     */
    public static void checkRangeBounds(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String format;
            if (start >= 0 && start <= size) {
                if (end >= 0 && end <= size) {
                    format = Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
                } else {
                    format = badIndexMessage(end, size, "end index");
                }
            } else {
                format = badIndexMessage(start, size, "start index");
            }
            throw new IndexOutOfBoundsException(format);
        }
    }

    // Brackets the next minimum of the angular separation of two bodies, then refines it with findRootBrent()
    public static void findEventTime(AbstractBodyModel planet, AbstractBodyModel planet2, SolarEphemeris earth, SunPlanet sun, double low, double high, ConjunctionResult crossResult) throws CalcException, NoConvergenceException {
        // step is a one-hour offset for a backward difference: the separation minus its value one
        // hour earlier shows whether the bodies are approaching (<= 0) or receding.
        double step = MoonTimeUtil.hoursToCenturies(1.0);
        double thi = low;
        double tlo = thi;
        // Scans forward from low by a fixed stride, at most 1000 times, until the separation is
        // not increasing, and that point becomes tlo. If no such point turns up, tlo is the last
        // point tested and thi lies one stride beyond it.
        for (int i = 1; i <= 1000; i++) {
            Vector33 position = computeApparentPosition(planet, earth, sun, thi);
            double longitude = position.longitude;
            double latitude = position.latitude;
            Vector33 position2 = computeApparentPosition(planet2, earth, sun, thi);
            double separation = DialogUtils.angularSeparation(longitude, latitude, position2.longitude, position2.latitude);
            double earlier = thi - step;
            Vector33 position3 = computeApparentPosition(planet, earth, sun, earlier);
            double longitude2 = position3.longitude;
            double latitude2 = position3.latitude;
            Vector33 position4 = computeApparentPosition(planet2, earth, sun, earlier);
            double change = separation - DialogUtils.angularSeparation(longitude2, latitude2, position4.longitude, position4.latitude);
            double next = thi + 0.0002737850787132101;
            if (change <= 0.0) {
                tlo = thi;
                thi = next;
                break;
            }
            tlo = thi;
            thi = next;
        }
        // Continues from thi until the separation starts to increase. upper is the first such
        // point, or the last point tested after 1000 strides, so [tlo, upper] brackets the
        // minimum.
        double upper = low;
        int i = 1;
        while (i <= 1000) {
            Vector33 position = computeApparentPosition(planet, earth, sun, thi);
            double longitude = position.longitude;
            double latitude = position.latitude;
            Vector33 position2 = computeApparentPosition(planet2, earth, sun, thi);
            double separation = DialogUtils.angularSeparation(longitude, latitude, position2.longitude, position2.latitude);
            double earlier = thi - step;
            Vector33 position3 = computeApparentPosition(planet, earth, sun, earlier);
            double longitude2 = position3.longitude;
            double latitude2 = position3.latitude;
            Vector33 position4 = computeApparentPosition(planet2, earth, sun, earlier);
            double change = separation - DialogUtils.angularSeparation(longitude2, latitude2, position4.longitude, position4.latitude);
            double next = thi + 0.0002737850787132101;
            if (change > 0.0) {
                upper = thi;
                break;
            }
            i++;
            upper = thi;
            thi = next;
        }
        // negative true keeps the raw separation, so Brent's method in mode 3 finds its minimum.
        double root = findRootBrent(tlo, upper, planet, planet2, earth, sun, true, 3);

        // A minimum at or beyond high counts as not found within the window, and crossResult is
        // left untouched in that case.
        if (root >= high)
            throw new NoConvergenceException();

        crossResult.time = root;
        Vector33 position = computeApparentPosition(planet, earth, sun, root);
        double longitude = position.longitude;
        double latitude = position.latitude;
        // The separation is recomputed from fresh positions at the refined time before being
        // stored.
        Vector33 position2 = computeApparentPosition(planet2, earth, sun, crossResult.time);
        crossResult.separation = DialogUtils.angularSeparation(longitude, latitude, position2.longitude, position2.latitude);
    }

    /**
     * Builds the message for an index already known to lie outside [0, size]. A negative index is
     * reported first; a negative size with a non-negative index throws IllegalArgumentException
     * rather than returning.
     */
    public static String badIndexMessage(int index, int size, String desc) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", desc, index);
        }

        if (size >= 0) {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }

        throw new IllegalArgumentException("negative size: " + size);
    }

    /**
     * For Jupiter, Saturn, Uranus, Neptune and Pluto, the answer comes from a fixed ascending
     * table: the first entry not before startTime is returned, and DateOutOfBoundsException is
     * thrown once startTime is past the last entry. Any other body is searched numerically for the
     * next maximum of distance.
     */
    public static double findNextDateBounded(AbstractBodyModel planet, double startTime) throws CalcException, DateOutOfBoundsException {
        if (planet instanceof JupiterCalculator) {
            double[] mjdJupiter = {2.41880233025E06, 2.42314985875E06, 2.4274877762584E06, 2.4318084766875E06,
                    2.4361348629625E06, 2.4404683049334E06, 2.4448137570667E06, 2.4491534651459E06, 2.4534754056917E06,
                    2.4578018033667E06, 2.4621336122834E06, 2.4664769142125E06, 2.4708184106542E06, 2.4751414220667E06,
                    2.4794676045417E06, 2.4837982629875E06, 2.4881391892125E06, 2.4924816475E06, 2.4968069057542E06,
                    2.5011333029167E06, 2.5054621462959E06, 2.5098003479875E06, 2.51414384285E06, 2.518471646525E06,
                    2.5227979747334E06};
            for (int i = 0; i < 25; i++) {
                // Each table entry minus 2400000.5 is the value mjdToCenturies takes; startTime is
                // compared on that centuries scale.
                double x = MoonTimeUtil.mjdToCenturies(mjdJupiter[i] - 2.4000005E06);
                if (startTime <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        if (planet instanceof SaturnCalculator) {
            double[] mjdSaturn = {2.4152104301334E06, 2.42592739E06, 2.4367184088875E06, 2.4474159282375E06,
                    2.4582259795584E06, 2.4689067916667E06, 2.4797294894042E06, 2.49040921735E06, 2.5012428249333E06,
                    2.5119166748875E06, 2.5227670028625E06};
            for (int i = 0; i < 11; i++) {
                double x = MoonTimeUtil.mjdToCenturies(mjdSaturn[i] - 2.4000005E06);
                if (startTime <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        if (planet instanceof UranusCalculator) {
            double[] mjdUranus = {2.4242417854667E06, 2.4548895137625E06, 2.48547462255E06, 2.5160847738875E06};
            for (int i = 0; i < 4; i++) {
                double x = MoonTimeUtil.mjdToCenturies(mjdUranus[i] - 2.4000005E06);
                if (startTime <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        if (planet instanceof NeptuneCalculator) {
            double[] mjdNeptune = {2.4367666688E06, 2.4401826563125E06, 2.4697460134083E06, 2.4975353841E06, 2.5005717744959E06};
            for (int i = 0; i < 5; i++) {
                double x = MoonTimeUtil.mjdToCenturies(mjdNeptune[i] - 2.4000005E06);
                if (startTime <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        // Pluto has a single entry, so any startTime after it is out of bounds.
        if (planet instanceof PlutoCalculator) {
            double[] mjdPluto = {2.4932317270833E06};
            double x = MoonTimeUtil.mjdToCenturies(mjdPluto[0] - 2.4000005E06);
            if (!(startTime <= x)) {
                throw new DateOutOfBoundsException("Date out of bounds!");
            }
            return x;
        }
        // step is the per-body search stride from getSynodicStep; step2 is a one-hour offset for
        // the backward difference distance(t) - distance(t - 1 h).
        double step = getSynodicStep(planet);
        double step2 = MoonTimeUtil.hoursToCenturies(1.0);
        double thi = startTime;
        double tlo = thi;
        int i = 1;
        // First scan, at most 1000 strides: advance until the distance is increasing; that point
        // becomes tlo.
        while (i <= 1000) {
            double funchi = planet.distance(thi) - planet.distance(thi - step2);
            double next = thi + step;
            if (funchi > 0.0) {
                tlo = thi;
                thi = next;
                break;
            }
            i++;
            tlo = thi;
            thi = next;
        }
        // Second scan: keep advancing while the distance still increases, holding the last rising
        // point in startTime; the first non-rising point closes the bracket. After 1000 rising
        // strides the bracket closes at the last rising point instead.
        int i2 = 1;
        while (true) {
            if (i2 <= 1000) {
                double funchi = planet.distance(thi) - planet.distance(thi - step2);
                double next = thi + step;
                if (!(funchi <= 0.0)) {
                    i2++;
                    startTime = thi;
                    thi = next;
                    continue;
                }
            } else {
                thi = startTime;
            }
            // negative false makes findRootBrent maximise distance in mode 2 over [tlo, thi]; the
            // null arguments are not read in that mode.
            return findRootBrent(tlo, thi, planet, null, null, null, false, 2);
        }
    }

    /**
     * For Mercury or Venus, finds the next zero of planet.correctLongitude after startTime and
     * writes its time to conjResult.time. conjResult.flag is set when the angle between the
     * planet's and the sun's position vectors is above pi/2 at that time. Other bodies throw
     * CalcException2.
     */
    public static void getNextInnerConjunction(AbstractBodyModel planet, SolarEphemeris earth, SunPlanet sun, double startTime,
                                               CrossingResult conjResult) throws CalcException, CalcException2 {
        double t0Prev = startTime;
        if (!(planet instanceof MercuryCalculator) && !(planet instanceof VenusCalculator)) {
            throw new CalcException2("getNextInnerPlanetConj() can be used for inner planets only!");
        }
        double evStep = getStepSize(planet);
        double fstate = Math.signum(planet.correctLongitude(earth, sun, startTime));
        // An exact zero at startTime is the answer itself, with no search.
        if (fstate == 0.0) {
            conjResult.time = startTime;
            conjResult.flag = Vector33.angleBetween(planet.positionAt(startTime), sun.positionAt(startTime)) > 1.5707963267948966;
            return;
        }
        int cnt = 1;
        double t0New;
        // Steps forward by getStepSize at most 10 times until the sign of correctLongitude flips.
        // If it never flips, t0New is reset to startTime; the refinement then sees no sign change
        // and returns t0Prev.
        while (true) {
            if (cnt > 10) {
                t0New = startTime;
                break;
            }
            t0New = t0Prev + evStep;
            if (Math.signum(planet.correctLongitude(earth, sun, t0New)) != fstate) {
                break;
            }
            cnt++;
            t0Prev = t0New;
        }
        // Refinement stops once successive estimates are within half a minute of each other, or
        // after 50 iterations.
        double step = MoonTimeUtil.minutesToCenturies(0.5);
        NutationResult nres = new NutationResult();
        refineRootBisection(planet, earth, sun, t0Prev, t0New, step, false, nres);
        // The assignment inside the call sets conjResult.time before both positions are evaluated
        // at that same instant.
        conjResult.flag = Vector33.angleBetween(planet.positionAt(conjResult.time = nres.value), sun.positionAt(nres.value)) > 1.5707963267948966;
    }

    /**
     * For Mercury or Venus, brackets and refines the next maximum of planet.elongation after
     * startDate; other bodies throw CalcException2. The slope test is a backward difference over
     * 1/3600 of an hour, and each scan is limited to 20 strides of getStepSize.
     */
    public static double getNextInnerMaxEastElong(AbstractBodyModel planet, double startDate) throws CalcException, CalcException2 {
        if (!(planet instanceof MercuryCalculator) && !(planet instanceof VenusCalculator)) {
            throw new CalcException2("getNextInnerPlanetMaxEastElong() can be used for outer planets only!");
        }
        double integStep = getStepSize(planet);
        double finiteDiffStep = MoonTimeUtil.hoursToCenturies(0.0002777777777777778);
        double t0New = startDate;
        double t0Prev = t0New;
        int cnt = 1;
        // First scan: advance until elongation is rising; t0Prev is that rising point and t0New
        // lies one stride later.
        while (cnt <= 20) {
            double funclo = planet.elongation(t0New) - planet.elongation(t0New - finiteDiffStep);
            double next = t0New + integStep;
            if (funclo > 0.0) {
                t0Prev = t0New;
                t0New = next;
                break;
            }
            cnt++;
            t0Prev = t0New;
            t0New = next;
        }
        // Second scan: advance while elongation is still rising, keeping the last rising point in
        // both t0Prev and startDate; the first non-rising point closes the bracket. After 20
        // strides the bracket collapses onto the last rising point.
        int cnt2 = 1;
        while (true) {
            if (cnt2 <= 20) {
                double funclo = planet.elongation(t0New) - planet.elongation(t0New - finiteDiffStep);
                double next = t0New + integStep;
                if (!(funclo <= 0.0)) {
                    cnt2++;
                    t0Prev = t0New;
                    startDate = t0Prev;
                    t0New = next;
                    continue;
                }
            } else {
                t0New = startDate;
            }
            // negative false negates elongation, so the result is the maximum in [t0Prev, t0New].
            return findRootBrent(t0Prev, t0New, planet, null, null, null, false, 1);
        }
    }

    /**
     * Counterpart of getNextInnerMaxEastElong for Mercury or Venus only: it brackets a point where
     * elongation turns from falling to rising and returns the minimum of elongation found there.
     */
    public static double getNextInnerMaxWestElong(AbstractBodyModel planet, double startDate) throws CalcException, CalcException2 {
        if (!(planet instanceof MercuryCalculator) && !(planet instanceof VenusCalculator)) {
            throw new CalcException2("getNextInnerPlanetMaxEastElong() can be used for outer planets only!");
        }
        double step = getStepSize(planet);
        double finiteDiffStep = MoonTimeUtil.hoursToCenturies(0.0002777777777777778);
        double x = startDate;
        double planetPosition = x;
        int cnt = 1;
        // The first scan stops at the first non-rising point; the second then walks on while
        // elongation is not rising and stops at the first rise.
        while (cnt <= 20) {
            double testChangeSign = planet.elongation(x) - planet.elongation(x - finiteDiffStep);
            double next = x + step;
            if (testChangeSign <= 0.0) {
                planetPosition = x;
                x = next;
                break;
            }
            cnt++;
            planetPosition = x;
            x = next;
        }
        int cnt2 = 1;
        while (true) {
            if (cnt2 <= 20) {
                double testChangeSign = planet.elongation(x) - planet.elongation(x - finiteDiffStep);
                double next = x + step;
                if (!(testChangeSign > 0.0)) {
                    cnt2++;
                    planetPosition = x;
                    startDate = planetPosition;
                    x = next;
                    continue;
                }
            } else {
                x = startDate;
            }
            // negative true leaves elongation unnegated, so Brent's method returns its minimum.
            return findRootBrent(planetPosition, x, planet, null, null, null, true, 1);
        }
    }

    /**
     * For bodies other than Mercury and Venus, returns the next zero of correctLongitude at which
     * the planet and sun position vectors are at least pi/2 apart, judged at the midpoint of the
     * stride. Sign changes where they are closer are stepped over, and a zero at startDate returns
     * startDate directly.
     */
    public static double getNextOuterConjunction(AbstractBodyModel planet, SolarEphemeris earth, SunPlanet sun, double startDate) throws CalcException, CalcException2 {
        if (planet instanceof MercuryCalculator || planet instanceof VenusCalculator) {
            throw new CalcException2("getNextOuterPlanetConj() can be used for outer planets only!");
        }
        double evStep = getStepSize(planet);
        double angle = planet.correctLongitude(earth, sun, startDate);
        double fstate = Math.signum(angle);
        if (angle == 0.0) {
            return startDate;
        }
        int cnt = 1;
        double t0Prev = startDate;
        double t0New;
        // Each stride compares the new sign with the previous stride's sign and then updates
        // fstate, so each flip is examined once. After 20 strides without an accepted flip, t0New
        // falls back to startDate.
        while (true) {
            if (cnt > 20) {
                t0New = startDate;
                break;
            }
            t0New = t0Prev + evStep;
            double newState = Math.signum(planet.correctLongitude(earth, sun, t0New));
            if (newState != fstate) {
                double t1 = (t0Prev + t0New) / 2.0;
                if (!(Math.abs(Vector33.angleBetween(planet.positionAt(t1), sun.positionAt(t1))) < 1.5707963267948966)) {
                    break;
                }
            }
            cnt++;
            t0Prev = t0New;
            fstate = newState;
        }
        double step = MoonTimeUtil.minutesToCenturies(0.5);
        NutationResult nres = new NutationResult();
        // extremum false refines the raw correctLongitude values; if the bracket holds no sign
        // change, the result is t0Prev.
        refineRootBisection(planet, earth, sun, t0Prev, t0New, step, false, nres);
        return nres.value;
    }

    /**
     * Uses the same stepping as getNextOuterConjunction, but a sign flip is accepted only where
     * the midpoint angle between the planet and sun position vectors is below pi/2. The refinement
     * runs with extremum true, so values are shifted by pi before the root search.
     */
    public static double getNextOuterOpposition(AbstractBodyModel planet, SolarEphemeris earth, SunPlanet sun, double startTime) throws CalcException, CalcException2 {
        if (planet instanceof MercuryCalculator || planet instanceof VenusCalculator) {
            throw new CalcException2("getNextOuterPlanetOppos() can be used for outer planets only!");
        }
        double evStep = getStepSize(planet);
        double angle = planet.correctLongitude(earth, sun, startTime);
        double fstate = Math.signum(angle);
        if (angle == 0.0) {
            return startTime;
        }
        int cnt = 1;
        double t0Prev = startTime;
        double t0New;
        while (true) {
            if (cnt > 20) {
                t0New = startTime;
                break;
            }
            t0New = t0Prev + evStep;
            double newState = Math.signum(planet.correctLongitude(earth, sun, t0New));
            if (newState != fstate) {
                double t1 = (t0Prev + t0New) / 2.0;
                if (Math.abs(Vector33.angleBetween(planet.positionAt(t1), sun.positionAt(t1))) < 1.5707963267948966) {
                    break;
                }
            }
            cnt++;
            t0Prev = t0New;
            fstate = newState;
        }
        double step = MoonTimeUtil.minutesToCenturies(0.5);
        NutationResult nres = new NutationResult();
        refineRootBisection(planet, earth, sun, t0Prev, t0New, step, true, nres);
        return nres.value;
    }

    /**
     * For Jupiter to Pluto the tables give the answer, as in findNextDateBounded but with their
     * own entries. Other bodies are searched for the next point where distance turns from falling
     * to rising, and Brent's method returns the minimum there.
     */
    public static double getNextOuterMaxElong(AbstractBodyModel planet, double startDate) throws CalcException, DateOutOfBoundsException {
        if (planet instanceof JupiterCalculator) {
            double[] mjdJupiter = {2.4166333891667E06, 2.4209715498584E06, 2.4253210303125E06, 2.4296520431917E06,
                    2.4339716644042E06, 2.4382992509167E06, 2.4426370220833E06, 2.4469867549209E06, 2.4513189257917E06,
                    2.4556382083417E06, 2.4599649867875E06, 2.4643022044917E06, 2.468650986575E06, 2.472984605275E06,
                    2.4773043573834E06, 2.4816299163709E06, 2.4859661980625E06, 2.4903141981792E06, 2.494648995E06,
                    2.498969641775E06, 2.5032943248834E06, 2.5076297810417E06, 2.5119759563834E06, 2.5163115219167E06,
                    2.5206343979E06, 2.52495855375E06};
            for (int i = 0; i < 26; i++) {
                double x = MoonTimeUtil.mjdToCenturies(mjdJupiter[i] - 2.4000005E06);
                if (startDate <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        if (planet instanceof SaturnCalculator) {
            double[] mjdSaturn = {2.4205499045959E06, 2.4313416012375E06, 2.4420557833333E06, 2.4528471869292E06,
                    2.4635651506667E06, 2.4743461430292E06, 2.4850779612709E06, 2.4958531155958E06, 2.506594192725E06,
                    2.5173581330333E06};
            for (int i = 0; i < 10; i++) {
                double x = MoonTimeUtil.mjdToCenturies(mjdSaturn[i] - 2.4000005E06);
                if (startDate <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        if (planet instanceof UranusCalculator) {
            double[] mjdUranus = {2.4392675996833E06, 2.4700355062625E06, 2.5007964271458E06};
            for (int i = 0; i < 3; i++) {
                double x = MoonTimeUtil.mjdToCenturies(mjdUranus[i] - 2.4000005E06);
                if (startDate <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        if (planet instanceof NeptuneCalculator) {
            double[] mjdNeptune = {2.4390406011208E06, 2.4671310104167E06, 2.469987456275E06, 2.4998229111167E06};
            for (int i = 0; i < 4; i++) {
                double x = MoonTimeUtil.mjdToCenturies(mjdNeptune[i] - 2.4000005E06);
                if (startDate <= x) {
                    return x;
                }
            }
            throw new DateOutOfBoundsException("Date out of bounds!");
        }
        if (planet instanceof PlutoCalculator) {
            double[] mjdPluto = {2.447774880125E06};
            double x = MoonTimeUtil.mjdToCenturies(mjdPluto[0] - 2.4000005E06);
            if (!(startDate <= x)) {
                throw new DateOutOfBoundsException("Date out of bounds!");
            }
            return x;
        }
        double evStep = getSynodicStep(planet);
        double finiteDiffStep = MoonTimeUtil.hoursToCenturies(1.0);
        double t0New = startDate;
        double t0Prev = t0New;
        int cnt = 1;
        // The first scan stops at the first point where distance is not rising; the second walks
        // on while distance is not rising and stops at the first rise. Each scan is limited to
        // 1000 strides of getSynodicStep.
        while (cnt <= 1000) {
            double testChangeSign = planet.distance(t0New) - planet.distance(t0New - finiteDiffStep);
            double next = t0New + evStep;
            if (testChangeSign <= 0.0) {
                t0Prev = t0New;
                t0New = next;
                break;
            }
            cnt++;
            t0Prev = t0New;
            t0New = next;
        }
        int cnt2 = 1;
        while (true) {
            if (cnt2 <= 1000) {
                double testChangeSign = planet.distance(t0New) - planet.distance(t0New - finiteDiffStep);
                double next = t0New + evStep;
                if (!(testChangeSign > 0.0)) {
                    cnt2++;
                    startDate = t0New;
                    t0New = next;
                    continue;
                }
            } else {
                // If the second scan runs out, the bracket ends at the last non-rising point.
                t0New = startDate;
            }
            return findRootBrent(t0Prev, t0New, planet, null, null, null, true, 2);
        }
    }

    // Finds the next stationary point of the body's motion in right ascension (findMax) or ecliptic longitude after t0
    public static boolean findElongationExtremum(AbstractBodyModel planet, double t0, boolean findMax, CrossingResult mjd) throws CalcException, CalcException2, SearchException {
        // Returns true and fills mjd when a turning point is found: mjd.time is its time, and in
        // the search path mjd.flag is true when the tracked coordinate was increasing at t0.
        // findMax tracks the longitude field of the computed coordinates, otherwise the latitude
        // field; slopes are forward differences over one hour.
        Vector3 cv0 = new Vector3(0);
        Vector3 cv1 = new Vector3(0);
        planet.computeCoordinates(t0, cv0);
        double finiteDiffStep = MoonTimeUtil.hoursToCenturies(1.0);
        planet.computeCoordinates(finiteDiffStep + t0, cv1);
        // An exactly zero slope at t0 makes t0 the answer. The flag then comes from the change
        // over the fixed offset 2.7378507871321012e-05 and is true unless the coordinate increases
        // over it.
        if (findMax && cv1.longitude - cv0.longitude == 0.0 || !findMax && cv1.latitude - cv0.latitude == 0.0) {
            mjd.time = t0;
            planet.computeCoordinates(t0 + 2.7378507871321012e-05, cv1);
            if (findMax) {
                mjd.flag = !(cv1.longitude - cv0.longitude > 0.0);
                return true;
            }
            mjd.flag = !(cv1.latitude - cv0.latitude > 0.0);
            return true;
        }
        // Search stride per body class; Mercury and any class not listed keep this first value.
        double integStep = 0.0002737850787132101;
        if (!(planet instanceof MercuryCalculator)) {
            if (planet instanceof VenusCalculator) {
                integStep = 0.0005475701574264203;
            } else if (planet instanceof MarsEphemeris) {
                integStep = 0.0009582477754962354;
            } else if (planet instanceof JupiterCalculator) {
                integStep = 0.0016427104722792608;
            } else if (planet instanceof SaturnCalculator) {
                integStep = 0.0019164955509924709;
            } else if (planet instanceof UranusCalculator || planet instanceof NeptuneCalculator || planet instanceof PlutoCalculator) {
                integStep = 0.002053388090349076;
            }
        }
        double funclo;
        if (findMax) {
            funclo = Math.signum(cv1.longitude - cv0.longitude);
        } else {
            funclo = Math.signum(cv1.latitude - cv0.latitude);
        }
        int cnt = 1;
        double tLow = t0;
        double tHigh;
        // Steps forward at most 80 strides until the slope sign differs from funclo. If it never
        // does, tHigh is set back to t0, both rates below share a sign, and the method returns
        // false.
        while (true) {
            if (cnt > 80) {
                tHigh = t0;
                break;
            }
            tHigh = tLow + integStep;
            planet.computeCoordinates(tHigh, cv0);
            planet.computeCoordinates(tHigh + finiteDiffStep, cv1);
            if ((findMax ? Math.signum(cv1.longitude - cv0.longitude) : Math.signum(cv1.latitude - cv0.latitude)) != funclo) {
                break;
            }
            cnt++;
            tLow = tHigh;
        }
        double stepInc = MoonTimeUtil.minutesToCenturies(0.5);
        Vector3 current = new Vector3(0);
        Vector3 following = new Vector3(0);
        planet.computeCoordinates(tLow, current);
        planet.computeCoordinates(tLow + finiteDiffStep, following);
        double rateLow = findMax ? following.longitude - current.longitude : following.latitude - current.latitude;
        planet.computeCoordinates(tHigh, current);
        planet.computeCoordinates(tHigh + finiteDiffStep, following);
        double rateHigh = findMax ? following.longitude - current.longitude : following.latitude - current.latitude;
        double found;
        boolean converged;
        // A bracket is refined only when the slopes at its two ends have opposite signs; otherwise
        // found is tLow and the method reports failure.
        if (rateLow * rateHigh < 0.0) {
            // regula falsi on the rate of change
            int iter = 0;
            while (true) {
                // Secant through the two current ends: the point where the line between (tLow,
                // rateLow) and (tHigh, rateHigh) crosses zero.
                double tNext = tHigh - rateHigh / ((rateHigh - rateLow) / (tHigh - tLow));
                planet.computeCoordinates(tNext, current);
                planet.computeCoordinates(tNext + finiteDiffStep, following);
                double rateNext;
                if (findMax) {
                    rateNext = following.longitude - current.longitude;
                } else {
                    rateNext = following.latitude - current.latitude;
                }
                // A sign change between tNext and tHigh moves the low end to tHigh. Otherwise the
                // kept end's rate is scaled by rateHigh / (rateHigh + rateNext), which pulls the
                // next secant toward that end so a stale end does not slow convergence.
                if (rateNext * rateHigh <= 0.0) {
                    tLow = tHigh;
                    rateLow = rateHigh;
                } else {
                    rateLow = rateLow * rateHigh / (rateHigh + rateNext);
                }
                // found is whichever of tLow and tNext has the smaller slope magnitude.
                // Convergence compares |tNext - tLow| with half a minute, with at most 50
                // iterations.
                found = Math.abs(rateLow) < Math.abs(rateNext) ? tLow : tNext;
                converged = Math.abs(tNext - tLow) <= stepInc;
                iter++;
                if (converged || iter >= 50) {
                    break;
                }
                rateHigh = rateNext;
                tHigh = tNext;
            }
        } else {
            found = tLow;
            converged = false;
        }
        if (converged) {
            mjd.time = found;
            mjd.flag = !(funclo < 0.0);
            return true;
        }
        // Also reached after 50 iterations without convergence, with mjd left unchanged.
        return false;
    }

    /**
     * Only "winter", "3d_moon" and "small_moon" get the winter value style; every other name,
     * including unknown ones, gets PlanetInfoValue.
     */
    public static int themeValueStyle(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.style.PlanetInfoValue;
            case "evening":
                return R.style.PlanetInfoValue;
            case "winter":
            case "3d_moon":
            case "small_moon":
                return R.style.PlanetInfoValueWinter;
            case "stars":
                return R.style.PlanetInfoValue;
            default:
                return R.style.PlanetInfoValue;
        }
    }

    // The theme lookups above under the names their callers use.

    public static int themeTextAppearance(String moonTheme) { return themeValueStyle(moonTheme); }
    /**
     * These forward without change, so editing one of the tables above also changes each alias
     * that calls it; e.g. oddRowColor and evenRowColor come from themeTextColor and
     * themeHeaderColor.
     */
    public static int textAppearance(String moonTheme) { return themeValueStyle(moonTheme); }
    public static int themeValue(String moonTheme) { return themeValueStyle(moonTheme); }
    public static int themeDrawable(String moonTheme) { return themeWindowDrawable(moonTheme); }
    public static Context themedContext(Context context, String moonTheme) { return createDialogThemeContext(context, moonTheme); }
    public static int listBackgroundColor(String moonTheme) { return themeDividerColor(moonTheme); }
    public static int cardBackground(String moonTheme) { return themeCardDrawable(moonTheme); }
    public static int selectedColor(String moonTheme) { return themeButtonColor(moonTheme); }
    public static int oddRowColor(String moonTheme) { return themeTextColor(moonTheme); }
    public static int evenRowColor(String moonTheme) { return themeHeaderColor(moonTheme); }

    /** True once the user has unlocked the device, so credential-protected storage can be read. */
    public static boolean isContextReady(Context context) {
        return androidx.core.os.UserManagerCompat.isUserUnlocked(context);
    }

    /**
     * Only "winter" maps to the phase winter style; every other name returns
     * PlanetInfoValueWinter.
     */
    public static int themeValueWinterStyle(String moonTheme) {
        switch (moonTheme) {
            case "stars":
                return R.style.PlanetInfoValueWinter;
            case "evening":
                return R.style.PlanetInfoValueWinter;
            case "winter":
                return R.style.PlanetInfoValuePhaseWinter;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.style.PlanetInfoValueWinter;
            default:
                return R.style.PlanetInfoValueWinter;
        }
    }

    /**
     * Adds earth.positionAt(t) to planet.positionAt(t) and applies a light-time correction using
     * the planet's velocity minus the sun body's velocity. It then rotates the result by the
     * nutation matrix times the precession matrix for t; the final computeSpherical fills the
     * longitude and latitude fields that callers read.
     */
    public static Vector33 computeApparentPosition(AbstractBodyModel planet, SolarEphemeris earth, SunPlanet sun, double t) throws CalcException {
        Vector33 esGeo = earth.positionAt(t);
        new Vector33().copyFrom(esGeo);
        Vector33 sunVelocity = (Vector33) sun.getBody(t).velocity;
        Vector33 esGeo2 = planet.positionAt(t);
        Vector33 planetVelocity = (Vector33) planet.getBody(t).velocity;
        esGeo2.add(esGeo);
        esGeo2.computeSpherical();
        // light travel time correction
        double lightTime = Math.sqrt(Vector33.dot(esGeo2, esGeo2)) / 173.14;
        // The shift is lightTime times the velocity difference, so it grows linearly with the
        // distance computed just above.
        planetVelocity.subtract(sunVelocity);
        esGeo2.subtract(Vector33.multiply(lightTime, planetVelocity));
        esGeo2.computeSpherical();
        // Nutation is multiplied on the left of precession before the product is applied; swapping
        // them would change the result, since matrix products do not commute.
        Vector33 apparentPosition = Vector33.transform(TaggedHolder.multiply(DialogUtils.computeNutationMatrix(t), DialogUtils.precessionMatrix(t)), esGeo2);
        apparentPosition.computeSpherical();
        return apparentPosition;
    }

    /**
     * Returns the first reminder with the given planet and event, or null when none matches or the
     * query gives no cursor. The explicit projection fixes the column indexes 0 to 12 read below,
     * and the before-times come from a separate query on the row's id.
     */
    public static AlarmEvent loadReminder(int planet, int eventType) {
        Cursor cursor = DatabaseManager.getInstance().openDatabase()
                .query("reminders",
                        new String[] {"id", "planet", "event", "before_time", "event_time", "event_exists", "sound_uri",
                                "use_cust_before_time", "star_iau_name", "star_ra_j2000", "star_dec_j2000", "star_pm_ra", "star_pm_dec"},
                        "planet=? and event=?", new String[] {String.valueOf(planet), String.valueOf(eventType)}, null, null, null, null);
        AlarmEvent reminder = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Uri soundUri;
                if (cursor.isNull(6))
                    soundUri = null;
                else
                    soundUri = Uri.parse(cursor.getString(6));

                // loadBeforeTimes opens and closes the database through DatabaseManager itself
                // while this cursor is still open.
                ArrayList<Integer> bTimes = loadBeforeTimes(cursor.getString(0));

                // Numeric columns are read as strings and parsed, so a non-numeric stored value
                // throws NumberFormatException here.
                long rowId = Long.parseLong(cursor.getString(0));
                int _planet = Integer.parseInt(cursor.getString(1));
                String title = null;
                if (!cursor.isNull(8))
                    title = cursor.getString(8);
                // NULL star columns become 0 while title stays null; on the next save
                // updateReminder then writes the star columns back as NULL.
                float latitude = cursor.isNull(9) ? 0 : cursor.getFloat(9);
                float longitude = cursor.isNull(10) ? 0 : cursor.getFloat(10);
                float altitude = cursor.isNull(11) ? 0 : cursor.getFloat(11);
                float timeZone = cursor.isNull(12) ? 0 : cursor.getFloat(12);
                int _event = Integer.parseInt(cursor.getString(2));
                long bTime = Long.parseLong(cursor.getString(3));
                // A flag is true for any stored value above 0.
                boolean useCustBTime = (cursor.getInt(7) > 0);
                long eTime = Long.parseLong(cursor.getString(4));
                boolean enabled = (cursor.getInt(5) > 0);

                reminder = new AlarmEvent(rowId, _planet, title, latitude, longitude, altitude, timeZone,
                        _event, bTime, useCustBTime, eTime, enabled, soundUri, bTimes);
            }
            cursor.close();
        }

        DatabaseManager.getInstance().closeDatabase();

        return reminder;
    }

    /**
     * Counts rows by running SELECT * and reading the cursor's count; returns 0 if the query gives
     * no cursor.
     */
    public static int countReminders() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM reminders", null);
        int rCount = 0;
        if (cursor != null) {
            rCount = cursor.getCount();
            cursor.close();
        }

        DatabaseManager.getInstance().closeDatabase();

        return rCount;
    }

    /**
     * Header color: a shared value for the transparent themes, separate ones for "winter" and
     * "small_moon", and the default otherwise.
     */
    public static int themeHeaderColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 301989887;
            case "winter":
                return -13942426;
            case "small_moon":
                return -15850949;
            default:
                return -16777216;
        }
    }

    /**
     * Text color, with the same grouping as themeHeaderColor but its own values.
     */
    public static int themeTextColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 419430399;
            case "winter":
                return -12889738;
            case "small_moon":
                return -14798261;
            default:
                return -15066598;
        }
    }

    /**
     * Link color; "small_moon" uses the same int as the transparent dividers.
     */
    public static int themeLinkColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 1157627903;
            case "winter":
                return -12756082;
            case "small_moon":
                return 301989887;
            default:
                return -12961222;
        }
    }

    /**
     * Subtitle color; "3d_moon" and "small_moon" return 0.
     */
    public static int themeSubtitleColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 1157627903;
            case "winter":
                return -12756082;
            case "3d_moon":
            case "small_moon":
                return 0;
            default:
                return -12961222;
        }
    }

    /**
     * Creates an incomplete CompletableDeferred with no parent job, so no enclosing coroutine
     * cancels it and it stays pending until completed explicitly.
     */
    public static kotlinx.coroutines.CompletableDeferred newDefaultInstance() {
        kotlinx.coroutines.CompletableDeferred ivCurrentActivity = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
        return ivCurrentActivity;
    }

    /**
     * Button color per theme group, with a default for any other name.
     */
    public static int themeButtonColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 1157627903;
            case "winter":
                return -10650706;
            case "small_moon":
                return -11640197;
            default:
                return -11513776;
        }
    }

    /**
     * SHA-256 over the concatenated bytes of the files in list order, returned as URL-safe Base64
     * without padding or line breaks. Boundaries are not hashed, so files "ab" + "c" and "a" +
     * "bc" give the same digest, while reordering the list changes it. Each element must be a
     * File.
     */
    public static String digestFiles(List files) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] bytes = new byte[8192];
        for (File file : (List<File>) files) {
            // try-with-resources closes each stream even when reading fails; an IOException ends
            // the whole digest.
            try (InputStream fis = new FileInputStream(file)) {
                int readBytes;
                // read may return 0 before the end, so only -1 ends the loop, and only positive
                // counts are hashed.
                do {
                    readBytes = fis.read(bytes);
                    if (readBytes > 0) {
                        digest.update(bytes, 0, readBytes);
                    }
                } while (readBytes != -1);
            }
        }
        byte[] digegest = digest.digest();
        return Base64.encodeToString(
                digegest,
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * isDark matters only for "evening"; "stars", "3d_moon" and unknown names share the night sky
     * drawable.
     */
    public static int themeSkyDrawable(String moonTheme, boolean isDark) {
        switch (moonTheme) {
            case "evening":
                if (isDark)
                    return R.drawable.shape_sky_stars;
                else
                    return R.drawable.shape_sky_stars2;
            case "winter":
                return R.drawable.shape_sky_snow;
            case "stars":
            case "3d_moon":
                return R.drawable.nitesky;
            case "small_moon":
                return R.drawable.shape_round_corner_dark_blue_root;
            default:
                return R.drawable.nitesky;
        }
    }

    /**
     * Inserts one before_times row per entry of reminder.beforeMinutes, in list order. Existing
     * rows are not removed, so a caller replacing the list deletes first, as updateReminder does.
     */
    public static void insertBeforeTimes(AlarmEvent reminder, int reminderId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();

        for (int i = 0; i < reminder.beforeMinutes.size(); i++) {
            // The same ContentValues is reused, so it is cleared before each row.
            values.clear();
            values.put("reminder_id", Integer.valueOf(reminderId));
            values.put("before_time", (Integer) reminder.beforeMinutes.get(i));
            database.insert("before_times", null, values);
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Only the five transparent themes have a wallpaper; every other name returns 0.
     */
    public static int themeWallpaperResource(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
                return R.drawable.timelockz;
            case "transparent2":
                return R.drawable.sheena_wood;
            case "transparent3":
                return R.drawable.brett_sayles;
            case "transparent4":
                return R.drawable.aurora2;
            case "transparent5":
                return R.drawable.night_gm;
            default:
                return 0;
        }
    }

    /**
     * Returns 0 when there are no children, no items, or either child is null. Without smooth it
     * counts the adapter positions the two children span inclusively, e.g. positions 3 and 7 give
     * 5; with smooth it returns the pixel distance from the start of startChild to the end of
     * endChild, capped at the helper's total space.
     */
    public static int computeItemGap(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.LayoutManager lm, boolean smooth) {
        if (lm.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smooth) {
                return Math.abs(lm.getPosition(startChild) - lm.getPosition(endChild)) + 1;
            }
            int extend = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
            return Math.min(orientation.getTotalSpace(), extend);
        }
        return 0;
    }

    public static int themePlanetDataDrawable(String moonTheme) {
        switch (moonTheme) {
            case "stars":
                return R.drawable.shape_planet_data_sq_stars;
            case "3d_moon":
                return R.drawable.shape_grey_rnd;
            case "evening":
                return R.drawable.shape_planet_data_sq_stars;
            case "winter":
                return R.drawable.shape_planet_data_sq_winter;
            case "small_moon":
                return R.drawable.shape_blue_rnd;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.drawable.shape_planet_data_sq_galaxy;
            default:
                return R.drawable.shape_planet_data_sq_stars;
        }
    }

    /**
     * Scroll offset: the number of items before the first visible child, or after the last one
     * when reverse is set, e.g. 20 items with the last visible at position 14 give 5.
     */
    public static int computeCenteredOffset(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.LayoutManager lm, boolean center, boolean reverse) {
        if (lm.getChildCount() == 0 || state.getItemCount() == 0 ||
                (startChild == null || endChild == null)) {
            return 0;
        }

        int minPos = Math.min(lm.getPosition(startChild),
                lm.getPosition(endChild));
        int maxPos = Math.max(lm.getPosition(startChild),
                lm.getPosition(endChild));
        int result;
        if (reverse) {
            // the amount of items after the last visible one
            result = Math.max(0, state.getItemCount() - maxPos - 1);
        } else {
            // the amount of items before the first visible one
            result = Math.max(0, minPos);
        }
        if (!center) return result;
        final float boundsRange = Math.abs(orientation.getDecoratedEnd(endChild)
                - orientation.getDecoratedStart(startChild));
        final float itemsSpan = Math.abs(lm.getPosition(startChild) -
                lm.getPosition(endChild)) + 1;
        // With center the count becomes pixels: items times the average visible item length, plus
        // how far the first child sits past the start padding. E.g. 10 items before, and 500 px
        // over 5 visible items gives 100 px each, so 1000 + (startAfterPadding - decoratedStart).
        result = Math.round(result * (boundsRange / itemsSpan) +
                (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startChild)));
        return result;
    }

    public static int themeTabBackgroundLayout(String moonTheme) {
        switch (moonTheme) {
            case "small_moon":
                return R.layout.tabs_img_bg_small_moon;
            case "winter":
                return R.layout.tabs_img_bg_winter;
            case "stars":
                return R.layout.tabs_img_bg_stars;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.layout.tabs_img_bg_galaxy;
            case "evening":
                return R.layout.tabs_img_bg_stars;
            case "3d_moon":
                return R.layout.tabs_img_bg_stars;
            default:
                return R.layout.tabs_img_bg_stars;
        }
    }

    /**
     * Scroll range: the item count, or with center the item count times the average length of the
     * visible items, e.g. 50 items at 100 px gives 5000. Unlike computeCenteredOffset, the pixel
     * span is not made absolute, so passing the children in reverse order gives a negative length.
     */
    public static int computeItemWidth(RecyclerView.State rv, OrientationHelper helper, View eventBoundChild, View boundChild, RecyclerView.LayoutManager lm, boolean center) {
        if (lm.getChildCount() == 0 || rv.getItemCount() == 0 ||
                (eventBoundChild == null || boundChild == null)) {
            return 0;
        }
        if (!center) {
            return rv.getItemCount();
        }

        // each item spans across the range between the first and last visible child
        final float boundsRange = helper.getDecoratedEnd(boundChild)
                - helper.getDecoratedStart(eventBoundChild);

        // how many real items there are between the two children, included
        final float itemsSpan = Math.abs(lm.getPosition(eventBoundChild) -
                lm.getPosition(boundChild)) + 1;

        // the length of each logical item
        final float logicalItemWidth = boundsRange / itemsSpan;

        // The cast truncates toward zero, e.g. 7 items at 33.3 px give 233.
        return (int) (rv.getItemCount() *
                logicalItemWidth);
    }

    /**
     * The transparent themes and "small_moon" return 0 instead of a divider drawable.
     */
    public static int themeDividerDrawable(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
            case "small_moon":
                return 0;
            case "evening":
            case "3d_moon":
                return R.drawable.divider_vertical_stars;
            case "winter":
                return R.drawable.divider_vertical_winter;
            case "stars":
                return R.drawable.divider_vertical_stars;
            default:
                return R.drawable.divider_vertical_stars;
        }
    }

    /**
     * Encodes a millisecond count by doubling it and setting the low bit, e.g. 5 gives 11.
     * encodeDuration leaves the low bit clear, so that bit tells which unit a value holds. Callers
     * clamp the argument first so the shift cannot overflow.
     */
    public static final long shiftLeftOne(long millis) {
        Object companionMarker = kotlin.time.Duration.Companion;
        boolean jvmMarker = kotlin.time.DurationJvmKt.getDurationAssertionsEnabled();
        return (millis << 1) + 1L;
    }

    /**
     * Millisecond counts whose nanosecond value fits the bound are converted and given the even
     * encoding, e.g. 1500 ms gives 1500000000 ns, encoded as 3000000000. Others are clamped and
     * kept in milliseconds with the odd encoding.
     */
    public static final long millisToNanosDuration(long millis) {
        if (-4611686018426L <= millis && millis < 4611686018427L) {
            return encodeDuration(millis * 1000000L);
        }
        return shiftLeftOne(RangesKt.coerceIn(millis, -4611686018427387903L, 4611686018427387903L));
    }

    /**
     * Doubles the nanosecond count and leaves the low bit 0; callers keep nanos within the range
     * they check before calling, so the shift does not overflow.
     */
    public static final long encodeDuration(long nanos) {
        Object companionMarker = kotlin.time.Duration.Companion;
        boolean jvmMarker = kotlin.time.DurationJvmKt.getDurationAssertionsEnabled();
        return nanos << 1;
    }

    /**
     * Clears the mUnthemedEntries LongSparseArray of a ThemedResourceCache object found by
     * reflection. The class and field are each looked up at most once, with the results kept in
     * static fields. A lookup or access failure is logged, and the call then does nothing further.
     */
    public static void flushThemedResourceCache(Object instance) {
        if (!themedCacheClassResolved) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException e) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e);
            }
            themedCacheClassResolved = true;
        }

        Class cacheClass = themedResourceCacheClass;
        if (cacheClass != null) {
            if (!unthemedEntriesFieldResolved) {
                try {
                    (unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries")).setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e);
                }
                unthemedEntriesFieldResolved = true;
            }

            Field unthemedEntriesField = AppHelper.unthemedEntriesField;
            if (unthemedEntriesField != null) {
                LongSparseArray unthemedEntries;
                try {
                    // instance is read as a ThemedResourceCache object; a null field value is
                    // skipped.
                    unthemedEntries = (LongSparseArray) unthemedEntriesField.get(instance);
                } catch (IllegalAccessException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e);
                    unthemedEntries = null;
                }
                if (unthemedEntries != null) {
                    unthemedEntries.clear();
                }
            }
        }
    }

    /**
     * Below API 24 this always reports support; from API 24 on, whether the user is unlocked decides.
     */
    public static boolean isJobSchedulingSupported(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return androidx.core.os.UserManagerCompat.isUserUnlocked(context);
        }
        return true;
    }

    /**
     * Window drawable: the transparent themes, "stars" and "3d_moon" share the transparent square,
     * and unknown names get the planet-data shape.
     */
    public static int themeWindowDrawable(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
            case "stars":
            case "3d_moon":
                return R.drawable.shape_draw_win_sq_transp;
            case "evening":
                return R.drawable.shape_draw_win_sq_stars;
            case "winter":
            case "small_moon":
                return R.drawable.shape_draw_win_sq_winter;
            default:
                return R.drawable.shape_planet_data_sq_stars;
        }
    }

    /**
     * Overlay color: the transparent themes and "small_moon" share one value, "winter" has its
     * own, and the rest get the default.
     */
    public static int themeOverlayColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
            case "small_moon":
                return 587202559;
            case "winter":
                return -14932160;
            default:
                return -14342875;
        }
    }

    /**
     * Replaces the contents of alarmEvents with the reminders returned by the given raw SQL. The
     * query must yield the reminders columns in table order, because values are read by index 0 to
     * 12; the list is cleared first, so it ends up empty when nothing matches.
     */
    public static void loadRemindersQuery(String query, ArrayList<AlarmEvent> alarmEvents) {
        alarmEvents.clear();

        Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Uri soundUri;
                    if (cursor.isNull(6))
                        soundUri = null;
                    else
                        soundUri = Uri.parse(cursor.getString(6));

                    ArrayList<Integer> bTimes = loadBeforeTimes(cursor.getString(0));

                    long rowId = Long.parseLong(cursor.getString(0));
                    int planet = Integer.parseInt(cursor.getString(1));
                    String title = null;
                    if (!cursor.isNull(8))
                        title = cursor.getString(8);
                    float latitude = cursor.isNull(9) ? 0 : cursor.getFloat(9);
                    float longitude = cursor.isNull(10) ? 0 : cursor.getFloat(10);
                    float altitude = cursor.isNull(11) ? 0 : cursor.getFloat(11);
                    float timeZone = cursor.isNull(12) ? 0 : cursor.getFloat(12);
                    int event = Integer.parseInt(cursor.getString(2));
                    long bTime = Long.parseLong(cursor.getString(3));
                    boolean useCustBTime = (cursor.getInt(7) > 0);
                    long eTime = Long.parseLong(cursor.getString(4));
                    boolean enabled = (cursor.getInt(5) > 0);

                    AlarmEvent event1 = new AlarmEvent(rowId, planet, title, latitude, longitude, altitude, timeZone,
                            event, bTime, useCustBTime, eTime, enabled, soundUri, bTimes);
                    alarmEvents.add(event1);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    // Regula falsi refinement of the sun angle root between t0 and t1; with extremum the angle is shifted by pi
    public static void refineRootBisection(AbstractBodyModel planet, SolarEphemeris earth, SunPlanet sun, double t0, double t1, double accuracyT,
                                           boolean extremum, NutationResult jNutatResult) throws CalcException {
        double fstate = planet.correctLongitude(earth, sun, t0);
        // With extremum, negative values get +pi and others -pi, e.g. 3.1 becomes about -0.04 and
        // -3.1 about +0.04, so a jump across ±pi turns into a sign change near zero.
        if (extremum) {
            if (fstate < 0.0) {
                fstate += 3.141592653589793;
            } else {
                fstate -= 3.141592653589793;
            }
        }
        double yPrev = planet.correctLongitude(earth, sun, t1);
        if (extremum) {
            if (yPrev < 0.0) {
                yPrev += 3.141592653589793;
            } else {
                yPrev -= 3.141592653589793;
            }
        }
        // t0 is the answer when both ends have the same sign, so callers get their bracket start
        // back if no root lies between them.
        jNutatResult.value = t0;
        if (fstate * yPrev < 0.0) {
            int cnt = 0;
            while (true) {
                // Secant step through (t0, fstate) and (t1, yPrev).
                double db = t1 - yPrev / ((yPrev - fstate) / (t1 - t0));
                double yNext = planet.correctLongitude(earth, sun, db);
                if (extremum) {
                    if (yNext < 0.0) {
                        yNext += 3.141592653589793;
                    } else {
                        yNext -= 3.141592653589793;
                    }
                }
                // On a sign change between db and t1, the old t1 becomes the kept end. Otherwise
                // the kept end's value is scaled by yPrev / (yPrev + yNext), so the secant does
                // not stall on it.
                if (yNext * yPrev <= 0.0) {
                    t0 = t1;
                    fstate = yPrev;
                } else {
                    fstate = fstate * yPrev / (yPrev + yNext);
                }
                // Reports whichever of t0 and db has the smaller absolute value. Stops when |db -
                // t0| <= accuracyT or after 50 steps.
                if (Math.abs(fstate) < Math.abs(yNext)) {
                    jNutatResult.value = t0;
                } else {
                    jNutatResult.value = db;
                }
                boolean result = Math.abs(db - t0) <= accuracyT;
                cnt++;
                if (result || cnt >= 50) {
                    return;
                }
                yPrev = yNext;
                t1 = db;
            }
        }
    }

    /**
     * Returns every reminder ordered by planet and then event, each with its before-times loaded
     * by a separate query; the list is empty when the table is.
     */
    public static ArrayList<AlarmEvent> loadAllReminders() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        ArrayList<AlarmEvent> events = new ArrayList<AlarmEvent>();

        String query = "SELECT * FROM reminders ORDER BY planet ASC, event ASC";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Uri soundUri;
                    if (cursor.isNull(6))
                        soundUri = null;
                    else
                        soundUri = Uri.parse(cursor.getString(6));

                    ArrayList<Integer> bTimes = loadBeforeTimes(cursor.getString(0));

                    long rowId = Long.parseLong(cursor.getString(0));
                    int planet = Integer.parseInt(cursor.getString(1));
                    String title = null;
                    if (!cursor.isNull(8))
                        title = cursor.getString(8);
                    float latitude = cursor.isNull(9) ? 0 : cursor.getFloat(9);
                    float longitude = cursor.isNull(10) ? 0 : cursor.getFloat(10);
                    float altitude = cursor.isNull(11) ? 0 : cursor.getFloat(11);
                    float timeZone = cursor.isNull(12) ? 0 : cursor.getFloat(12);
                    int event = Integer.parseInt(cursor.getString(2));
                    long bTime = Long.parseLong(cursor.getString(3));
                    boolean useCustBTime = (cursor.getInt(7) > 0);
                    long eTime = Long.parseLong(cursor.getString(4));
                    boolean enabled = (cursor.getInt(5) > 0);

                    AlarmEvent event2 = new AlarmEvent(rowId, planet, title, latitude, longitude, altitude, timeZone,
                            event, bTime, useCustBTime, eTime, enabled, soundUri, bTimes);
                    events.add(event2);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        DatabaseManager.getInstance().closeDatabase();

        return events;
    }

    // Locates the emoji metadata table inside an OpenType font file
    public static MetadataList parseMetadataTable(MappedByteBuffer file) {
        try {
            // duplicate gives the copy its own position, so reading here does not move the
            // caller's buffer. Big-endian order is needed for the font header fields.
            ByteBuffer buffer = file.duplicate();
            buffer.order(ByteOrder.BIG_ENDIAN);
            ((Buffer) buffer).position(buffer.position() + 4);
            int numTables = buffer.getShort() & 0xffff;
            if (numTables > 100) {
                throw new IOException("Cannot read metadata.");
            }
            ((Buffer) buffer).position(buffer.position() + 6);
            int entryIndex = 0;
            int tableIndex = 0;
            long dataOffset;
            while (true) {
                if (tableIndex >= numTables) {
                    dataOffset = -1L;
                    break;
                }
                // Each record holds a tag, a checksum (skipped), an offset and a length (skipped).
                // The loop stops at the first record whose tag equals METADATA_TAG; dataOffset -1
                // marks that none did.
                int tag = buffer.getInt();
                ((Buffer) buffer).position(buffer.position() + 4);
                dataOffset = buffer.getInt() & 0xffffffffL;
                ((Buffer) buffer).position(buffer.position() + 4);
                if (METADATA_TAG == tag) {
                    break;
                }
                tableIndex++;
            }
            if (dataOffset != -1L) {
                // Moves from the current position to dataOffset, measured from the start of the
                // file, then skips 12 bytes to reach the unsigned entry count.
                int skip = (int) (dataOffset - buffer.position());
                ((Buffer) buffer).position(buffer.position() + skip);
                ((Buffer) buffer).position(buffer.position() + 12);
                long numEntries = buffer.getInt() & 0xffffffffL;
                while (entryIndex < numEntries) {
                    // Entries are 12 bytes each: a tag, an offset relative to the table start, and
                    // a length that is read and ignored.
                    int tag = buffer.getInt();
                    long entryOffset = buffer.getInt() & 0xffffffffL;
                    buffer.getInt();
                    if (EMOJI_TAG != tag && EMOJI_TAG_LOWER != tag) {
                        entryIndex++;
                        continue;
                    }
                    ((Buffer) buffer).position((int) (entryOffset + dataOffset));
                    MetadataList metadata = new MetadataList();
                    // The entry payload is a FlatBuffer, which is little-endian; its first int is
                    // the offset from this position to the root table passed to MetadataList.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int rootOffset = buffer.getInt(buffer.position());
                    int tablePosition = buffer.position() + rootOffset;
                    metadata.__assign(tablePosition, buffer);
                    return metadata;
                }
            }
            // Reached when no matching table, or no accepted entry, is found.
            throw new IOException("Cannot read metadata.");
        } catch (Throwable thrown) {
            // Any Throwable, including the IOException above and buffer underflows, is rethrown
            // unchanged but unchecked through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Search stride per body class for the distance-based searches; a class not listed gets
     * getScale() / 4 / 36525.
     */
    public static double getSynodicStep(AbstractBodyModel planet) {
        if (planet instanceof MercuryCalculator) {
            return 0.0006021149897330595;
        }
        if (planet instanceof VenusCalculator) {
            return 0.0015379945242984256;
        }
        if (planet instanceof MarsEphemeris) {
            return 0.004702060232717317;
        }
        if (planet instanceof JupiterCalculator) {
            return 0.029654962354551676;
        }
        if (planet instanceof SaturnCalculator) {
            return 0.07364284736481862;
        }
        if (planet instanceof UranusCalculator) {
            return 0.21005133470225873;
        }
        if (planet instanceof NeptuneCalculator) {
            return 0.4119233401779603;
        }
        if (planet instanceof PlutoCalculator) {
            return 0.6198494182067077;
        }
        return planet.getScale() / 4.0 / 36525.0;
    }

    /**
     * Sets the view background to the theme's tab selector from themeTabDrawable.
     */
    public static void setThemedBackground(View view, String moonTheme) {
        view.setBackgroundResource(themeTabDrawable(moonTheme));
    }

    /**
     * Reads the before-time values for one reminder id, ordered by the before_times id column. The
     * value comes from column index 2 of a full-row query, so that table's column order matters;
     * the list is empty when there are none.
     */
    public static ArrayList<Integer> loadBeforeTimes(String reminderId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        ArrayList<Integer> bTimes = new ArrayList<Integer>();

        Cursor cursor = database.query("before_times", null, "reminder_id=?", new String[] {reminderId}, null, null, "id", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    bTimes.add(Integer.parseInt(cursor.getString(2)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        DatabaseManager.getInstance().closeDatabase();

        return bTimes;
    }

    /**
     * Only "small_moon" and "3d_moon" change the background; for any other theme the view is left
     * as it is.
     */
    public static void setMoonBackground(View view, String moonTheme) {
        if (moonTheme.equals("small_moon")) {
            Resources resources = view.getResources();
            int shapeBlueRnd = R.drawable.shape_blue_rnd;
            view.setBackground(ResourcesCompat.getDrawable(resources, shapeBlueRnd, null));
            return;
        }
        if (moonTheme.equals("3d_moon")) {
            Resources resources = view.getResources();
            int shapeGreyRnd = R.drawable.shape_grey_rnd;
            view.setBackground(ResourcesCompat.getDrawable(resources, shapeGreyRnd, null));
        }
    }

    /**
     * Combines a per-phase color with a tint by bitwise AND: tint -1 for non-transparent themes
     * leaves the phase color unchanged, while the transparent tint masks it. Phase index 7 and any
     * unlisted index return only the tint's top byte, the alpha channel of an ARGB color int, with
     * all color channels zero.
     */
    public static int themedTint(int planetId, String moonTheme) {
        int tint;
        if (moonTheme.contains("transparent"))
            tint = -1711276033;
        else
            tint = -1;

        int planetColor;
        switch (AngleUtil2.toPhaseIndex(planetId)) {
            case 0:
            case 6:
                planetColor = -16777131;
                break;
            case 1:
            case 5:
                planetColor = -16777063;
                break;
            case 2:
            case 4:
                planetColor = -16776961;
                break;
            case 3:
                planetColor = -11184641;
                break;
            case 7:
                return tint & ~0xffffff;
            default:
                return tint & ~0xffffff;
        }
        return planetColor & tint;
    }

    /**
     * Sets use_cust_before_time to 1 on every reminders row, one UPDATE per row the cursor finds.
     * It uses the database it is given and neither opens nor closes it, so the caller owns that
     * handle.
     */
    public static void resetBeforeTimeFlags(SQLiteDatabase database) {
        String query = "SELECT * FROM reminders";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    database.execSQL("update reminders set use_cust_before_time=1 where id=?", new Object[] {cursor.getString(0)});
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Card drawable: the rounded shapes for "3d_moon" and "small_moon", the square shapes for the
     * other groups, and the stars card as default.
     */
    public static int themeCardDrawable(String moonTheme) {
        switch (moonTheme) {
            case "stars":
                return R.drawable.shape_cards_sq_stars;
            case "3d_moon":
                return R.drawable.shape_grey_rnd;
            case "evening":
                return R.drawable.shape_cards_sq_stars;
            case "winter":
                return R.drawable.shape_cards_sq_winter;
            case "small_moon":
                return R.drawable.shape_blue_rnd;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.drawable.shape_cards_sq_galaxy;
            default:
                return R.drawable.shape_cards_sq_stars;
        }
    }

    /**
     * Only "small_moon" changes the background.
     */
    public static void setSmallMoonBackground(View view, String moonTheme) {
        if (moonTheme.equals("small_moon")) {
            Resources resources = view.getResources();
            int shapeBlueRnd = R.drawable.shape_blue_rnd;
            view.setBackground(ResourcesCompat.getDrawable(resources, shapeBlueRnd, null));
        }
    }

    /**
     * Lighter card variant; the default returns the regular stars card rather than a light one.
     */
    public static int themeCardLightDrawable(String moonTheme) {
        switch (moonTheme) {
            case "stars":
                return R.drawable.shape_cards_lt_sq_stars;
            case "3d_moon":
                return R.drawable.shape_grey_rnd_frame2;
            case "evening":
                return R.drawable.shape_cards_lt_sq_stars;
            case "winter":
                return R.drawable.shape_cards_lt_sq_winter;
            case "small_moon":
                return R.drawable.shape_blue_rnd_frame;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.drawable.shape_cards_lt_sq_galaxy;
            default:
                return R.drawable.shape_cards_sq_stars;
        }
    }

    /**
     * Themes other than "small_moon" and "3d_moon" leave the background unchanged.
     */
    public static void setSelectedBackground(View view, String moonTheme) {
        if (moonTheme.equals("small_moon"))
            view.setBackgroundResource(R.drawable.shape_blue_rnd_selected);
        else if (moonTheme.equals("3d_moon"))
            view.setBackgroundResource(R.drawable.shape_grey_rnd_selected);
    }

    /**
     * Indexes 0, 1, 4 and 5 share one color and 2, 3, 6 and 7 another; any other index gets the
     * default.
     */
    public static int highlightColorForPhase(int planetId) {
        switch (AngleUtil2.toPhaseIndex(planetId)) {
            case 0:
            case 1:
            case 4:
            case 5:
                return -16711681;
            case 2:
            case 3:
            case 6:
            case 7:
                return -24570;
            default:
                return -16777216;
        }
    }

    /**
     * "small_moon" and "winter" are checked before the substring test. Any other theme keeps the
     * spinner's current popup background.
     */
    public static void setSpinnerPopupBackground(Spinner spinner, String moonTheme) {
        if (moonTheme.equals("small_moon"))
            spinner.setPopupBackgroundResource(R.drawable.shape_blue_sq_tab_header);
        else if (moonTheme.equals("winter"))
            spinner.setPopupBackgroundResource(R.drawable.shape_button_gradient_winter);
        else if (moonTheme.contains("transparent"))
            spinner.setPopupBackgroundResource(R.drawable.shape_button_popup_galaxy);
    }

    /**
     * Index pairs (0, 6), (1, 5) and (2, 4) share colors, 3 has its own, and 7 or any other index
     * gets the default.
     */
    public static int accentColorForPhase(int planetId) {
        switch (AngleUtil2.toPhaseIndex(planetId)) {
            case 0:
            case 6:
                return -15658667;
            case 1:
            case 5:
                return -16777063;
            case 2:
            case 4:
                return -13421569;
            case 3:
                return -15238689;
            default:
                return -16777216;
        }
    }

    /**
     * Unpacks the low 24 bits of color into red, green and blue floats in [0, 1], e.g. 0xFF8000
     * gives 1.0, about 0.502 and 0.0. setColor is called with alpha 1 only when one of them
     * differs from za.color; the color's own top byte is ignored.
     */
    public static void applyColorIfChanged(ArcMesh za, int color) {
        float als_b = (float) (color & 0xff) / 255.0f;
        float als_g = (float) ((color >> 8) & 0xff) / 255.0f;
        float als_r = (float) ((color >> 16) & 0xff) / 255.0f;
        if (za.color[0] != als_r || za.color[1] != als_g || za.color[2] != als_b) {
            za.setColor(als_r, als_g, als_b, 1.0f);
        }
    }

    /**
     * Stride for the conjunction, opposition and elongation scans, chosen by body class; a class
     * not listed gets Mercury's value.
     */
    public static double getStepSize(AbstractBodyModel planet) {
        if (planet instanceof MercuryCalculator) {
            return 0.0006351813826146475;
        } else if (planet instanceof VenusCalculator) {
            return 0.003197809719370294;
        } else if (planet instanceof MarsEphemeris) {
            return 0.004271047227926078;
        } else if (planet instanceof JupiterCalculator) {
            return 0.0021848049281314166;
        } else if (planet instanceof SaturnCalculator) {
            return 0.0020698151950718684;
        } else if (planet instanceof UranusCalculator) {
            return 0.002026009582477755;
        } else if (planet instanceof NeptuneCalculator) {
            return 0.0020150581793292265;
        } else if (planet instanceof PlutoCalculator) {
            return 0.0020095824777549625;
        } else {
            return 0.0006351813826146475;
        }
    }

    /**
     * Only "small_moon" and "3d_moon" change the tab header background.
     */
    public static void setTabHeaderBackground(View view, String moonTheme) {
        if (moonTheme.equals("small_moon")) {
            Resources resources = view.getResources();
            int shapeBlueRndTabHeader = R.drawable.shape_blue_rnd_tab_header;
            view.setBackground(ResourcesCompat.getDrawable(resources, shapeBlueRndTabHeader, null));
            return;
        }
        if (moonTheme.equals("3d_moon")) {
            Resources resources = view.getResources();
            int shapeGreyRndTabHeader = R.drawable.shape_grey_rnd_tab_header;
            view.setBackground(ResourcesCompat.getDrawable(resources, shapeGreyRndTabHeader, null));
        }
    }

    /**
     * Selected-item color per theme group, with a default for any other name.
     */
    public static int themeSelectedColor(String moonTheme) {
        switch (moonTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return 301989887;
            case "winter":
                return -10980687;
            case "small_moon":
                return 16777215;
            default:
                return -11184811;
        }
    }

    /**
     * Tab selector per theme; "3d_moon", "evening" and unknown names share the stars selector.
     */
    public static int themeTabDrawable(String moonTheme) {
        switch (moonTheme) {
            case "stars":
                return R.drawable.panel_btn_gradient_selector_stars;
            case "3d_moon":
                return R.drawable.panel_btn_gradient_selector_stars;
            case "evening":
                return R.drawable.panel_btn_gradient_selector_stars;
            case "winter":
                return R.drawable.panel_btn_gradient_selector_winter;
            case "small_moon":
                return R.drawable.panel_tab_gradient_selector_small_moon;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.drawable.panel_btn_gradient_selector_galaxy;
            default:
                return R.drawable.panel_btn_gradient_selector_stars;
        }
    }

    /**
     * Returns defaultValue when the property is unset or unreadable because of a
     * SecurityException. A value that does not parse as a long, such as "abc", or lies outside
     * [min, max], such as "0" with min 1, throws IllegalStateException. The default itself is not
     * range-checked.
     */
    public static final long getLongSystemProperty(String propertyName, long defaultValue, long min, long max) {
        int marker = kotlinx.coroutines.internal.SystemPropsKt.getAVAILABLE_PROCESSORS();
        String value;
        try {
            value = System.getProperty(propertyName);
        } catch (SecurityException e) {
            value = null;
        }
        if (value == null) {
            return defaultValue;
        } else {
            Long longVal = kotlin.text.StringsKt.toLongOrNull(value);
            if (longVal == null) {
                String message = "System property '" + propertyName + "' has unrecognized value '" + value + '\'';
                throw new IllegalStateException(message.toString());
            } else {
                long result = longVal.longValue();
                if (min <= result && result <= max) {
                    return result;
                } else {
                    String message = "System property '" + propertyName + "' should be in range " + min + ".." + max + ", but is '" + result + '\'';
                    throw new IllegalStateException(message.toString());
                }
            }
        }
    }

    /**
     * "small_moon" shares the galaxy gradient with the transparent themes; the other names get the
     * stars or winter gradient.
     */
    public static int themeGradientDrawable(String moonTheme) {
        switch (moonTheme) {
            case "stars":
                return R.drawable.shape_button_gradient_stars;
            case "3d_moon":
                return R.drawable.shape_button_gradient_stars;
            case "evening":
                return R.drawable.shape_button_gradient_stars;
            case "winter":
                return R.drawable.shape_button_gradient_winter;
            case "small_moon":
                return R.drawable.shape_button_gradient_galaxy;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                return R.drawable.shape_button_gradient_galaxy;
            default:
                return R.drawable.shape_button_gradient_stars;
        }
    }

    /**
     * Reads an int property in [1, upper], where upper is Integer.MAX_VALUE when scale has the bit
     * with value 8 set and 2097150 otherwise, e.g. scale 8 allows any positive int. Because upper
     * fits in an int, the cast is lossless for parsed values.
     */
    public static int getIntSystemProperty(int defaultValue, int scale, String propertyName) {
        return (int) getLongSystemProperty(propertyName, (long) defaultValue, 1L, (scale & 8) != 0 ? Integer.MAX_VALUE : 2_097_150);
    }

    /**
     * getValue and setValue are the only instance methods; every other member of the class is
     * static.
     */
    public abstract float getValue(Object target);

    public abstract void setValue(Object target, float value);

    /**
     * The cast to the type variable T is erased at runtime, so any Throwable, checked or not, is
     * thrown as is without being declared. The RuntimeException return type only lets callers
     * write throw sneakyThrow(t); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
