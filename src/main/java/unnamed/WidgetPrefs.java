package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

/**
 * Base of the sun, moon-and-sun and path widget configuration screens. It is the moon widget
 * screen (WidgetConfigActivity, layout activity_widget_moon_conf) with the views under the names
 * these screens use: the first option box (cbShowText) is the sun image box, the two text boxes
 * below it are the second and third options. The static readers are the per-widget settings the
 * providers read, stored under WidgetConfigActivity's keys.
 */
public abstract class WidgetPrefs extends WidgetConfigActivity {
    /** Key format of the screen shown ("widgetSun1x1_%d_%s" ...): widget id, then setting name. */
    public static String prefsNameFormat = "";

    public int widgetId;
    public CheckBox realImageCheckBox;
    public CheckBox unlitPartCheckBox;
    public CheckBox moonGlowCheckBox;
    public SeekBar alfaSeekBar;
    public View colorPickerView;
    public View fontSizeView;
    public View secondOptionView;
    public View thirdOptionView;

    /** Binds the views; call after prefsNameFormat and widgetId are set, before loadSettings. */
    public void initViews() {
        bindViews();
        prefsPrefix = prefsNameFormat;
        pendingIndex = widgetId;
        realImageCheckBox = showTextBox;
        secondOptionView = showTopTextBox;
        thirdOptionView = showBottomTextBox;
        unlitPartCheckBox = unlitPartBox;
        moonGlowCheckBox = moonGlowBox;
        alfaSeekBar = alphaBar;
        colorPickerView = colorPickerText;
        fontSizeView = fontSizeEdit;
    }

    public static boolean isShowInfo(int widgetId, Context c, String format) {
        return getShowText(widgetId, c, format);
    }

    public static boolean isShowRiseSet(int widgetId, Context c, String format) {
        return getShowTopText(widgetId, c, format);
    }

    public static boolean isShowPhase(int widgetId, Context c, String format) {
        return getShowBottomText(widgetId, c, format);
    }

    /** The whole disc (unlit part included) is drawn: the "unlit part" option. */
    public static boolean isRealTimeMoon(int widgetId, Context c, String format) {
        return getShowUnlitPart(widgetId, c, format);
    }

    /** The image is cut to its disc unless the glow option keeps the glow around it. */
    public static boolean isRoundedImage(int widgetId, Context c, String format) {
        return !getMoonGlow(widgetId, c, format);
    }

    public static int getMoonStyle(int widgetId, Context c, String format) {
        return getMoonImageType(widgetId, c, format);
    }

    public static int getBackgroundAlpha(int widgetId, Context c, String format) {
        return getWidgetAlpha(widgetId, c, format);
    }

    public static int loadBgAlpha(int widgetId, Context c, String format) {
        return getWidgetAlpha(widgetId, c, format);
    }

    public static int loadTextColor(int widgetId, Context c, String format) {
        return getTextColor(widgetId, c, format);
    }

    /** The font size option (an index into widget_fs_options; the widgets add 9 for sp). */
    public static int getTextSize(int widgetId, Context c, String format) {
        return getFontSize(widgetId, c, format);
    }

    public static int loadTextSize(int widgetId, Context c, String format) {
        return getFontSize(widgetId, c, format);
    }

    public static int readTextSize(int widgetId, Context c, String format) {
        return getFontSize(widgetId, c, format);
    }

    /** The background opacity the sun path widget applies to its frame. */
    public static int readTheme(int widgetId, Context c, String format) {
        return getWidgetAlpha(widgetId, c, format);
    }

    /** Whether the texts (and so the place-dependent times) are shown. */
    public static boolean loadOptionFlag(int widgetId, Context c, String format) {
        return getShowText(widgetId, c, format);
    }

    public static void saveWidgetSettings(WidgetConfigActivity activity, int widgetId, String format,
                                          boolean showText, boolean showTopText, boolean showBottomText,
                                          boolean showUnlitPart, boolean moonGlow, int widgetAlfa,
                                          int textColor, int fontSize, int moonImageType) {
        savePreferences(activity, widgetId, format, showText, showTopText, showBottomText, showUnlitPart,
                moonGlow, widgetAlfa, textColor, fontSize, moonImageType);
    }

    public static void deletePrefs(int widgetId, Context c, String format) {
        removePreferences(widgetId, c, format);
    }

    public static void remove(int widgetId, Context c, String format) {
        removePreferences(widgetId, c, format);
    }
}
