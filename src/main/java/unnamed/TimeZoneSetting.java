package unnamed;

import android.content.Context;

/**
 * The time zone part of the location dialog: whether the system zone is used (autoGmt), the
 * fixed offset from GMT in hours and its label as shown in the offset list.
 */
public final class TimeZoneSetting {
    public final Context context;
    public boolean autoGmt = true;
    public double gmtOffset;
    public String gmtLabel = "";

    public TimeZoneSetting(Context context) {
        this.context = context;
    }
}
