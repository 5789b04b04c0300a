/*
 * Adapts ApiCompat's window, widget and settings calls to many alternative names. Each method
 * forwards its arguments unchanged to one inherited method and adds no logic of its own. The
 * aliases fall into three groups by target (hideStatusBar, setBlackNavigationBar,
 * setWindowInsetsListener), plus single forwarders for reloading a fragment, widget background
 * alpha and notification settings. Several names are overloaded across groups, so the parameter
 * list, not the name, chooses the behaviour. The class is abstract and has only static members, so
 * it is used by name and cannot be instantiated directly.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

/**
 * The window and widget helpers of ApiCompat under the names the screens call them by. A screen
 * hides the status bar (when the setting asks for it) before its layout is set, gives the window
 * its black navigation bar once the layout is there, and hangs the insets listener on its root.
 */
public abstract class ThemeHelper extends ApiCompat {

    // Full screen: called when AppSettings.hideStatusBar is set.

    public static void setFullScreen(Activity activity) { hideStatusBar(activity); }
    /**
     * These twelve and setFullScreen are interchangeable. Each passes the same activity to
     * hideStatusBar, so a change to the status-bar behaviour belongs in ApiCompat, not here.
     */
    public static void applyFullScreen(Activity activity) { hideStatusBar(activity); }
    public static void applyFullScreenTheme(Activity activity) { hideStatusBar(activity); }
    public static void applyThemeFlag(Activity activity) { hideStatusBar(activity); }
    public static void prepareWindow(Activity activity) { hideStatusBar(activity); }
    public static void prepare(Activity activity) { hideStatusBar(activity); }
    public static void applySpecialTheme(Activity activity) { hideStatusBar(activity); }
    public static void applyBeforeLayout(Activity activity) { hideStatusBar(activity); }
    public static void applyNightMode(Activity activity) { hideStatusBar(activity); }
    public static void applyDarkTheme(Activity activity) { hideStatusBar(activity); }
    public static void applyTransparentTheme(Activity activity) { hideStatusBar(activity); }
    public static void applyWindowMode(Activity activity) { hideStatusBar(activity); }
    public static void applyActivityTheme(Activity activity) { hideStatusBar(activity); }

    // Window colours: the black navigation bar.

    public static void applyTheme(Activity activity) { setBlackNavigationBar(activity); }
    /**
     * applyStatusBarColor and applyToolbarTheme also land in setBlackNavigationBar, not in
     * hideStatusBar. Go by the target, not the name, when deciding where in the screen setup a
     * call may be placed.
     */
    public static void apply(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyWindowStyle(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyWindowTheme(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyWindowColors(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyContentTheme(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyAfterLayout(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyScreenSettings(Activity activity) { setBlackNavigationBar(activity); }
    public static void applySystemBarColors(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyStatusBarColor(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyToolbarTheme(Activity activity) { setBlackNavigationBar(activity); }
    public static void applyThemeStyle(Activity activity) { setBlackNavigationBar(activity); }
    public static void prepareViews(Activity activity) { setBlackNavigationBar(activity); }
    public static void setupWindow(Activity activity) { setBlackNavigationBar(activity); }

    // The insets listener on a screen's root view.

    public static void applyTheme(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }
    /**
     * applyThemeStyle and applyTheme also exist with an Activity-only signature that reaches
     * setBlackNavigationBar. Passing a root view and background name instead routes the call to
     * setWindowInsetsListener.
     */
    public static void applyThemeStyle(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }
    public static void applyThemeToViews(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }
    public static void applyThemeBackground(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }
    public static void setupRoot(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }
    public static void applyRootStyle(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }
    public static void applyRootTheme(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }
    public static void applyInsets(View root, Activity activity, String backgroundName) { setWindowInsetsListener(root, activity, backgroundName); }

    /** Detaches and attaches the tab fragment again so that it builds its views anew. */
    public static void reloadFragment(MoonPhase activity, BaseFragment fragment) { addFragmentToBackStack(activity, fragment); }

    /**
     * Takes a widget's RemoteViews rather than an Activity. viewId and percentage reach
     * setWidgetBackgroundAlpha unchanged, so their accepted range is whatever that method allows.
     */
    public static void setBackgroundAlpha(RemoteViews remoteViews, int viewId, int percentage) { setWidgetBackgroundAlpha(remoteViews, viewId, percentage); }

    /**
     * Accepts only a ReminderManagerActivity, a narrower type than the Activity the other helpers
     * take, and hands it to openNotificationSettings.
     */
    public static void openAppSettings(ReminderManagerActivity activity) { openNotificationSettings(activity); }
}
