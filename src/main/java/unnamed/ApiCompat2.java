/*
 * Static wrappers around single Android framework calls for tracing, window insets, drawable
 * colours, activity callbacks, notification builders, popup windows and starting a foreground
 * service. None of them holds state, so they can be called in any order. Only
 * getColorStateFromDrawable checks the SDK level itself, so any other version checks are left to
 * the caller. startForeground and startForegroundSafely make the same platform call, but the
 * second catches start failures and logs them as warnings instead of letting them propagate.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.PopupWindow;

import androidx.work.Logger;
import androidx.work.impl.foreground.SystemForegroundService;

public abstract class ApiCompat2 {

    /**
     * The cookie pairs this begin with the endAsyncSection call that has the same name and cookie,
     * which keeps overlapping sections with one name apart.
     */
    public static void beginAsyncSection(int cookie, String sectionName) {
        Trace.beginAsyncSection(sectionName, cookie);
    }

    /**
     * rect is both input and output. It is wrapped as the system-window insets, the view computes
     * what remains after taking its own share, and rect is overwritten with that remainder. rect2
     * receives the part the view keeps locally.
     */
    public static void computeSystemWindowInsets(View view, Rect rect, Rect rect2) {
        Insets systemWindowInsets = view.computeSystemWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(rect)).build(), rect2).getSystemWindowInsets();
        rect.set(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right, systemWindowInsets.bottom);
    }

    public static void endAsyncSection(int cookie, String sectionName) {
        Trace.endAsyncSection(sectionName, cookie);
    }

    /**
     * A ColorDrawable becomes a one-colour list, and a ColorStateListDrawable yields its own list.
     * Any other drawable returns null.
     */
    public static ColorStateList getColorStateFromDrawable(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        // The SDK test comes first and short-circuits, so ColorStateListDrawable, available from
        // API 29, is not checked on older releases.
        if (Build.VERSION.SDK_INT < 29 || !(drawable instanceof ColorStateListDrawable)) {
            return null;
        }
        return ((ColorStateListDrawable) drawable).getColorStateList();
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static boolean isTracing() {
        return Trace.isEnabled();
    }

    public static Insets createInsets(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }

    public static final void registerActivityLifecycleCallbacks(Activity activity,
                                                                Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        activity.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder
                                                                           builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    /**
     * Passing null removes any bubble metadata set earlier on this builder.
     */
    public static void clearBubbleMetadata(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }

    public static void disableContextual(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void setEpicenterBounds(PopupWindow popupWindow,
                                             Rect rect) {
        popupWindow.setEpicenterBounds(rect);
    }

    public static void setClippedToScreen(PopupWindow popupWindow) {
        popupWindow.setIsClippedToScreen(true);
    }

    public static void disableTouchModal(PopupWindow popupWindow) {
        popupWindow.setTouchModal(false);
    }

    /**
     * Any exception thrown by the platform call reaches the caller.
     */
    public static void startForeground(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForegroundSafely(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        try {
            systemForegroundService.startForeground(id, notification, foregroundServiceType);
            return;
        } catch (ForegroundServiceStartNotAllowedException e) {
            Logger logger = Logger.get();
            String tag = Logger.tagWithPrefix("SystemFgService");
            logger.warning(tag, "Unable to start foreground service", e);
        } catch (SecurityException e2) {
            Logger logger = Logger.get();
            String tag = Logger.tagWithPrefix("SystemFgService");
            logger.warning(tag, "Unable to start foreground service", e2);
        }
    }
}
