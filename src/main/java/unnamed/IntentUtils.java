package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * Static helpers that pass a date and time between screens: the screens put them into a Bundle
 * under the intent extra "bundle" (keys local_year, local_month, local_day, local_hour, local_min,
 * local_sec, the same ones ApplicationUtils writes) and read them back. Also holds the donation
 * product ids and the sky globe's vertex placement.
 */
public final class IntentUtils {

    /** The donation products, cheapest first; the donate screen queries the first seven. */
    public static final String[] PRODUCT_IDS = {"donate_1", "donate_2", "donate_5", "donate_10",
            "donate_20", "donate_50", "donate_100_new"};

    private IntentUtils() {
    }

    /** The date-time as a Bundle of local_* values (not wrapped in "bundle"). */
    public static Bundle toBundle(CalendarTime time) {
        return dateBundle(time.year, time.month, time.day, time.hour, time.minute, time.second);
    }

    /**
     * Puts the date-time into the intent's "bundle" extra and returns that Bundle; values the
     * caller adds to it before the intent is sent go along with it.
     */
    public static Bundle putDateExtras(Intent intent, int year, int month, int day, int hour, int minute, int second) {
        Bundle bundle = dateBundle(year, month, day, hour, minute, second);
        intent.putExtra("bundle", bundle);
        return bundle;
    }

    public static Bundle putDateTime(Intent intent, int year, int month, int day, int hour, int minute, int second) {
        return putDateExtras(intent, year, month, day, hour, minute, second);
    }

    /**
     * Copies the date-time of the intent's "bundle" extra into time and returns that Bundle (for
     * the caller's other values), or null when the intent has none; time is then unchanged. A
     * value missing from the Bundle keeps the field's current value.
     */
    public static Bundle readDateTime(Intent intent, CalendarTime time) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
        if (bundle != null) {
            time.year = bundle.getInt("local_year", time.year);
            time.month = bundle.getInt("local_month", time.month);
            time.day = bundle.getInt("local_day", time.day);
            time.hour = bundle.getInt("local_hour", time.hour);
            time.minute = bundle.getInt("local_min", time.minute);
            time.second = bundle.getInt("local_sec", time.second);
        }
        return bundle;
    }

    /** The same read under the names other callers use (a LocalDateTime is a CalendarTime). */
    public static Bundle readDate(Intent intent, CalendarTime time) { return readDateTime(intent, time); }

    public static Bundle applyExtras(Intent intent, CalendarTime time) { return readDateTime(intent, time); }

    /**
     * Sky globe vertex of a point at longitude and latitude (degrees) on a sphere of the given
     * radius, y pointing to the pole: longitude 0, latitude 0 lies at (0, 0, radius).
     */
    public static double vertexX(double longitude, double latitude, double radius) {
        return -radius * Math.sin(Math.toRadians(longitude)) * Math.cos(Math.toRadians(latitude));
    }

    public static double vertexY(double latitude, double radius) {
        return radius * Math.sin(Math.toRadians(latitude));
    }

    public static double vertexZ(double longitude, double latitude, double radius) {
        return radius * Math.cos(Math.toRadians(longitude)) * Math.cos(Math.toRadians(latitude));
    }

    private static Bundle dateBundle(int year, int month, int day, int hour, int minute, int second) {
        Bundle bundle = new Bundle();
        bundle.putInt("local_year", year);
        bundle.putInt("local_month", month);
        bundle.putInt("local_day", day);
        bundle.putInt("local_hour", hour);
        bundle.putInt("local_min", minute);
        bundle.putInt("local_sec", second);
        return bundle;
    }
}
