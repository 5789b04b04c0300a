/*
 * Gathers the fields of a notification action: an optional icon from a resource id, a label, a
 * pending intent, an empty extras bundle, and enabled plus generated-replies flags set to true.
 * When an icon exists, its type is worked out so that iconResource can be filled only for type 2.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;

public final class NotificationActionBuilder {
    public boolean allowGeneratedReplies;
    public final boolean enabled;
    public final Bundle extras;
    public final PendingIntent intent;
    public IconCompat icon;
    public final CharSequence label;
    public int iconResource;

    public NotificationActionBuilder(int i, PendingIntent pendingIntent, String str) {
        IconCompat iconCompat;
        // An id of 0 means no icon, so icon stays null and iconResource stays 0.
        if (i == 0) {
            iconCompat = null;
        } else {
            iconCompat = IconCompat.b(i);
        }
        Bundle bundle = new Bundle();
        this.allowGeneratedReplies = true;
        this.icon = iconCompat;
        if (iconCompat != null) {
            int type = iconCompat.a;
            // A value of -1 in field a makes the type come from the object in field b: through
            // Api28Helper on API 28 and above, and by calling a reflected getType method below
            // that.
            if (type == -1) {
                Object platformIcon = iconCompat.b;
                if (Build.VERSION.SDK_INT >= 28) {
                    type = Api28Helper.getIconType(platformIcon);
                } else {
                    try {
                        type = (Integer) platformIcon.getClass().getMethod("getType", (Class[]) null)
                                .invoke(platformIcon, (Object[]) null);
                    } catch (IllegalAccessException e) {
                        Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
                        // Each reflection failure is logged and leaves the type at -1, so
                        // iconResource is not set.
                        type = -1;
                    } catch (InvocationTargetException e) {
                        Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
                        type = -1;
                    } catch (NoSuchMethodException e) {
                        Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
                        type = -1;
                    }
                }
            }
            if (type == 2) {
                // Only type 2 copies c() into iconResource; every other type leaves it 0.
                this.iconResource = iconCompat.c();
            }
        }
        // The label goes through NotificationBuilder.safeString, not stored as given.
        this.label = NotificationBuilder.safeString(str);
        this.intent = pendingIntent;
        this.extras = bundle;
        this.enabled = true;
        this.allowGeneratedReplies = true;
    }
}
