/*
 * Maps a theme name to colours, drawables, layouts, styles and dialog contexts by forwarding each
 * call, with its arguments unchanged, to a method inherited from AppHelper, so many differently
 * named methods return identical values. getThemeIndex is the only method here with logic of its
 * own. Two further forwarders reach AppHelper's reminder store rather than the theme. Apart from
 * getThemeIndex, how an unknown or null theme is treated is decided entirely by the AppHelper
 * method behind each name.
 */
package unnamed;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * The theme lookups of AppHelper under the names the screens call them by. The theme is the
 * background name of the settings ("3d_moon", "stars", "evening", "winter", "transparent1" to
 * "transparent5", "small_moon"). Like LunarDaysActivity, which calls AppHelper directly, a screen
 * colours its action bar with the overlay colour, its navigation panels with the selected colour,
 * its buttons with the tab drawable, its date panel with the gradient drawable and its frames with
 * the window drawable.
 */
public abstract class ThemeUtils extends AppHelper {

    /** Position of the theme in the background_options list (0 to 9); unknown names give 1, "stars". */
    public static int getThemeIndex(String theme) {
        // Matching is exact and case-sensitive. A null theme makes the String switch throw
        // NullPointerException instead of reaching default.
        switch (theme) {
            case "3d_moon":
                return 0;
            case "evening":
                return 2;
            case "winter":
                return 3;
            case "transparent1":
                return 4;
            case "transparent2":
                return 5;
            case "transparent3":
                return 6;
            case "transparent4":
                return 7;
            case "transparent5":
                return 8;
            case "small_moon":
                return 9;
            default:
                // "stars" has no case of its own and reaches index 1 here, as does any misspelt
                // name. For example, "winter" gives 3 but "Winter" gives 1.
                return 1;
        }
    }

    /** Number of stored reminders. */
    public static int activeAlarmCount() { return countReminders(); }

    /** Fills list with the reminders the query selects. */
    public static void queryReminders(String query, ArrayList<AlarmEvent> list) { loadRemindersQuery(query, list); }

    /**
     * Each getter group below returns one AppHelper value under several names. The int comes
     * straight from AppHelper, so whether it is a colour or a resource id is set there.
     */
    public static int getActionBarColor(String theme) { return themeOverlayColor(theme); }
    public static int actionBarColor(String theme) { return themeOverlayColor(theme); }
    public static int getToolbarColor(String theme) { return themeOverlayColor(theme); }

    /**
     * These return themeLinkColor, not themeHeaderColor. The header-coloured value is reached only
     * through getEvenRowColor below.
     */
    public static int getHeaderColor(String theme) { return themeLinkColor(theme); }
    public static int headerColor(String theme) { return themeLinkColor(theme); }
    public static int getCaptionsColor(String theme) { return themeLinkColor(theme); }

    /**
     * Ten names share themeSelectedColor, including getDateBgColor and tableColor. The date panel,
     * tables and navigation panels therefore always get the same colour for a given theme and
     * cannot be separated from here.
     */
    public static int panelColor(String theme) { return themeSelectedColor(theme); }
    public static int getPanelColor(String theme) { return themeSelectedColor(theme); }
    public static int navPanelColor(String theme) { return themeSelectedColor(theme); }
    public static int navTableColor(String theme) { return themeSelectedColor(theme); }
    public static int getNavTableColor(String theme) { return themeSelectedColor(theme); }
    public static int buttonPanelColor(String theme) { return themeSelectedColor(theme); }
    public static int getButtonBarColor(String theme) { return themeSelectedColor(theme); }
    public static int getDateBgColor(String theme) { return themeSelectedColor(theme); }
    public static int navBarColor(String theme) { return themeSelectedColor(theme); }
    public static int tableColor(String theme) { return themeSelectedColor(theme); }

    /**
     * todayRowColor, getOddRowColor and getEvenRowColor each map to a different AppHelper colour
     * (button, text, header). The three row kinds differ only as far as those three values differ.
     */
    public static int todayRowColor(String theme) { return themeButtonColor(theme); }

    public static int getOddRowColor(String theme) { return themeTextColor(theme); }

    public static int getEvenRowColor(String theme) { return themeHeaderColor(theme); }

    /**
     * The list background and the frame border share themeDividerColor, so changing one changes
     * both.
     */
    public static int getListBackgroundColor(String theme) { return themeDividerColor(theme); }
    public static int frameBorderColor(String theme) { return themeDividerColor(theme); }

    /**
     * getDiagramStyle, diagramStyle and diagramTheme return exactly the colour getDiagramColor
     * returns. No separate style value for diagrams exists here.
     */
    public static int getDiagramColor(String theme) { return themeBackgroundColor(theme); }
    public static int getDiagramStyle(String theme) { return themeBackgroundColor(theme); }
    public static int diagramStyle(String theme) { return themeBackgroundColor(theme); }
    public static int diagramTheme(String theme) { return themeBackgroundColor(theme); }

    /**
     * Twelve names give themeWallpaperResource, including the one-argument getBackgroundResId. The
     * two-argument getBackgroundResId below goes to themeSkyDrawable instead, so dropping the
     * boolean changes which resource comes back.
     */
    public static int backgroundImage(String theme) { return themeWallpaperResource(theme); }
    public static int getBackgroundImage(String theme) { return themeWallpaperResource(theme); }
    public static int getBackgroundImageRes(String theme) { return themeWallpaperResource(theme); }
    public static int getBackgroundImageId(String theme) { return themeWallpaperResource(theme); }
    public static int backgroundImageRes(String theme) { return themeWallpaperResource(theme); }
    public static int backgroundImageId(String theme) { return themeWallpaperResource(theme); }
    public static int getRootImageRes(String theme) { return themeWallpaperResource(theme); }
    public static int rootImageRes(String theme) { return themeWallpaperResource(theme); }
    public static int getBgImageRes(String theme) { return themeWallpaperResource(theme); }
    public static int getImageResId(String theme) { return themeWallpaperResource(theme); }
    public static int skyImageRes(String theme) { return themeWallpaperResource(theme); }
    public static int getBackgroundResId(String theme) { return themeWallpaperResource(theme); }

    /**
     * The dark flag is forwarded unchanged to themeSkyDrawable, which alone decides what it
     * changes. getBackgroundRes also exists with one argument further down, where it returns
     * themeWindowGalaxyDrawable instead.
     */
    public static int backgroundResource(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int getBackgroundResource(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int getBackgroundRes(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int backgroundRes(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int getRootBackground(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int getMainBackgroundRes(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int rootBackgroundRes(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int getMainBgRes(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int getMainBackground(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }
    public static int getBackgroundResId(String theme, boolean dark) { return themeSkyDrawable(theme, dark); }

    /**
     * Eight names for themeTabDrawable. Ordinary buttons and navigation buttons receive the same
     * drawable for a theme.
     */
    public static int buttonBackground(String theme) { return themeTabDrawable(theme); }
    public static int getButtonBackground(String theme) { return themeTabDrawable(theme); }
    public static int navButtonBackground(String theme) { return themeTabDrawable(theme); }
    public static int getNavButtonBackground(String theme) { return themeTabDrawable(theme); }
    public static int buttonBackgroundRes(String theme) { return themeTabDrawable(theme); }
    public static int getButtonBackgroundResId(String theme) { return themeTabDrawable(theme); }
    public static int getButtonBg(String theme) { return themeTabDrawable(theme); }
    public static int navButtonBackgroundRes(String theme) { return themeTabDrawable(theme); }

    /**
     * getLocationBg shares themeGradientDrawable with the date panel names, so the location panel
     * and the date panel always get the same background.
     */
    public static int dateBackground(String theme) { return themeGradientDrawable(theme); }
    public static int getDateBackground(String theme) { return themeGradientDrawable(theme); }
    public static int dateLayoutBackground(String theme) { return themeGradientDrawable(theme); }
    public static int getCurDateBackground(String theme) { return themeGradientDrawable(theme); }
    public static int dateBackgroundRes(String theme) { return themeGradientDrawable(theme); }
    public static int getDateBackgroundResId(String theme) { return themeGradientDrawable(theme); }
    public static int datePanelBackground(String theme) { return themeGradientDrawable(theme); }
    public static int datePanelBackgroundRes(String theme) { return themeGradientDrawable(theme); }
    public static int getLocationBg(String theme) { return themeGradientDrawable(theme); }

    /**
     * Panel, zodiac panel, layout, shape and real-time backgrounds all resolve to
     * themePlanetDataDrawable. Changing that method restyles every one of them.
     */
    public static int panelBackground(String theme) { return themePlanetDataDrawable(theme); }
    public static int getPanelBackground(String theme) { return themePlanetDataDrawable(theme); }
    public static int getPanelBgRes(String theme) { return themePlanetDataDrawable(theme); }
    public static int getPanelBackgroundRes(String theme) { return themePlanetDataDrawable(theme); }
    public static int zodiacPanelBackgroundRes(String theme) { return themePlanetDataDrawable(theme); }
    public static int getLayoutBackground(String theme) { return themePlanetDataDrawable(theme); }
    public static int getShapeBackgroundResource(String theme) { return themePlanetDataDrawable(theme); }
    public static int getRealTimeBackground(String theme) { return themePlanetDataDrawable(theme); }

    public static int frameBackground(String theme) { return themeWindowDrawable(theme); }
    public static int getFrameBackground(String theme) { return themeWindowDrawable(theme); }
    public static int getFrameBgRes(String theme) { return themeWindowDrawable(theme); }
    public static int frameBackgroundRes(String theme) { return themeWindowDrawable(theme); }

    /**
     * getViewBackground and the one-argument getBackgroundRes go to themeWindowGalaxyDrawable, a
     * different method from the frame group's themeWindowDrawable just above.
     */
    public static int getViewBackground(String theme) { return themeWindowGalaxyDrawable(theme); }
    public static int getBackgroundRes(String theme) { return themeWindowGalaxyDrawable(theme); }

    /**
     * The only forwarder to themeCardDrawable.
     */
    public static int getCardBackgroundResource(String theme) { return themeCardDrawable(theme); }

    /**
     * Six interchangeable names for themeTabBackgroundLayout. Unlike the drawable groups, the
     * value comes from a layout lookup in AppHelper.
     */
    public static int tabLayout(String theme) { return themeTabBackgroundLayout(theme); }
    public static int getTabLayout(String theme) { return themeTabBackgroundLayout(theme); }
    public static int tabIndicatorLayout(String theme) { return themeTabBackgroundLayout(theme); }
    public static int getTabIndicatorLayout(String theme) { return themeTabBackgroundLayout(theme); }
    public static int getTabLayoutRes(String theme) { return themeTabBackgroundLayout(theme); }
    public static int tabLayoutRes(String theme) { return themeTabBackgroundLayout(theme); }

    /**
     * Six names for themeDividerDrawable. These are separate from themeDividerColor, which the
     * list and frame colour getters use.
     */
    public static int tabDivider(String theme) { return themeDividerDrawable(theme); }
    public static int getTabDivider(String theme) { return themeDividerDrawable(theme); }
    public static int getTabDividerDrawable(String theme) { return themeDividerDrawable(theme); }
    public static int getDividerRes(String theme) { return themeDividerDrawable(theme); }
    public static int getDividerDrawable(String theme) { return themeDividerDrawable(theme); }
    public static int tabDividerRes(String theme) { return themeDividerDrawable(theme); }

    /**
     * The only forwarder to themeValueStyle. Its result is the theme's style value, not a colour.
     */
    public static int getTextAppearance(String theme) { return themeValueStyle(theme); }

    /**
     * Seven names, one result. The context and theme go unchanged to createDialogThemeContext,
     * which supplies the ContextThemeWrapper a dialog should be built with.
     */
    public static ContextThemeWrapper getDialogContext(Context context, String theme) { return createDialogThemeContext(context, theme); }
    public static ContextThemeWrapper dialogContext(Context context, String theme) { return createDialogThemeContext(context, theme); }
    public static ContextThemeWrapper getThemedContext(Context context, String theme) { return createDialogThemeContext(context, theme); }
    public static ContextThemeWrapper createThemedContext(Context context, String theme) { return createDialogThemeContext(context, theme); }
    public static ContextThemeWrapper createThemeWrapper(Context context, String theme) { return createDialogThemeContext(context, theme); }
    public static ContextThemeWrapper wrapContext(Context context, String theme) { return createDialogThemeContext(context, theme); }
    public static ContextThemeWrapper wrapWithTheme(Context context, String theme) { return createDialogThemeContext(context, theme); }

    /**
     * Sixteen view stylers, including applyTheme and applyThemeStyle, all call
     * setSmallMoonBackground. The name says nothing about the part being styled, so a table,
     * header, frame or action bar gets identical treatment.
     */
    public static void applyTheme(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyViewTheme(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyViewStyle(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyFrameStyle(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyFrameTheme(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyHeaderTheme(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyActionBarTheme(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void styleActionBar(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyStyle(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyThemeStyle(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void styleViewGroup(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void styleLayout(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void styleFrame(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyPanelStyle(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void applyActionBarStyle(View view, String theme) { setSmallMoonBackground(view, theme); }
    public static void styleTable(View view, String theme) { setSmallMoonBackground(view, theme); }

    /**
     * These two take setThemedBackground instead. Below, styleHeader takes setTabHeaderBackground,
     * so styleHeader and applyHeaderTheme above reach different AppHelper methods despite their
     * similar names.
     */
    public static void styleButton(View view, String theme) { setThemedBackground(view, theme); }
    public static void applyButtonTheme(View view, String theme) { setThemedBackground(view, theme); }

    public static void styleHeader(View view, String theme) { setTabHeaderBackground(view, theme); }

    /**
     * The only styler typed to Spinner rather than View. It hands the spinner and theme to
     * setSpinnerPopupBackground.
     */
    public static void applySpinnerTheme(Spinner spinner, String theme) { setSpinnerPopupBackground(spinner, theme); }
}
