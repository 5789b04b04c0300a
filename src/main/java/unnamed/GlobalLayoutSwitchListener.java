/*
 * Applies one-time layout fixes after a global layout pass for many screens, with type choosing
 * what target is and which of its views change. Most cases act only in landscape, writing one
 * width from AngleUtil2.computeColumnWidth, fed the two sides from BitmapUtils, into the
 * LayoutParams of header tables, lists and frames; portrait leaves them as they are. Each case
 * apart from the default then removes this listener from one of the target's views. Case 8 shares
 * sizeMoonTab between two fragment families, and the default hands the work to the zodiac
 * activity.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AstroCalcResultActivity;
import com.selverel.android.moon_phase.activities.EclipsesActivity;
import com.selverel.android.moon_phase.activities.EquinoxesSolsticesActivity;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;
import com.selverel.android.moon_phase.activities.MoonCalendarActivity;
import com.selverel.android.moon_phase.activities.PlanetConfActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;
import com.selverel.android.moon_phase.activities.SettingsActivity;
import com.selverel.android.moon_phase.activities.SettingsNotifActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;
import com.selverel.android.moon_phase.activities.SuperMoonActivity;
import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;

import java.util.ArrayList;

/**
 * type and target must match: every case casts target to its own class first, so a wrong pairing
 * throws ClassCastException during layout.
 */
public final class GlobalLayoutSwitchListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public GlobalLayoutSwitchListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * ViewTreeObserver calls this after each layout pass; each requestLayout below starts another
     * pass, so without the removeOnGlobalLayoutListener at the end of each case the same sizes
     * would be computed and applied again on every pass.
     */
    @Override
    public final void onGlobalLayout() {
        // Values 0, 1, 3 and 20, and any value below 0 or above 22, have no case of their own and
        // fall to the default.
        switch (type) {
            case 2: {
                AstroCalcResultActivity act = (AstroCalcResultActivity) target;
                int orient = AstroCalcResultActivity.DEFAULT_RESULT;
                // Only landscape is changed; in portrait every view keeps the width it already
                // had, and only the listener is removed.
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    // Four views share one width: headerLayout, resultList, riseFrame and the
                    // llList view, which is looked up by id twice, once to set the width and once
                    // to request layout.
                    ViewGroup.LayoutParams params = act.headerLayout.getLayoutParams();
                    // The width is computed once and written into each view's existing
                    // LayoutParams; editing params in place takes effect only on the next layout,
                    // so each write is followed by requestLayout.
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    params.width = newWidth;
                    act.headerLayout.requestLayout();
                    act.resultList.getLayoutParams().width = newWidth;
                    act.resultList.requestLayout();
                    act.riseFrame.getLayoutParams().width = newWidth;
                    act.riseFrame.requestLayout();
                    ((AstroCalcResultActivity) target).findViewById(R.id.llList).getLayoutParams().width = newWidth;
                    ((AstroCalcResultActivity) target).findViewById(R.id.llList).requestLayout();
                }
                // Removal happens in both orientations, so this listener runs at most once per
                // registration.
                act.mainFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 4: {
                EclipsesActivity act = (EclipsesActivity) target;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                    act.listView.getLayoutParams().width = newWidth;
                    act.listView.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 5: {
                EquinoxesSolsticesActivity act = (EquinoxesSolsticesActivity) target;
                int orient = EquinoxesSolsticesActivity.defaultValue;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    // Both widths are written before either view requests layout.
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.shapeLayout.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                    act.shapeLayout.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 6: {
                LunarDaysActivity act = (LunarDaysActivity) target;
                int orient = LunarDaysActivity.INITIAL_MODE;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    // All six views of the lunar days screen, from both header tables to the two
                    // list frames, take the same width, each followed by its own requestLayout.
                    ViewGroup.LayoutParams params = act.tlHeaderTable.getLayoutParams();
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    params.width = newWidth;
                    act.tlHeaderTable.requestLayout();
                    act.tlHeader.getLayoutParams().width = newWidth;
                    act.tlHeader.requestLayout();
                    act.lvList.getLayoutParams().width = newWidth;
                    act.lvList.requestLayout();
                    act.llFrameRise.getLayoutParams().width = newWidth;
                    act.llFrameRise.requestLayout();
                    act.llList.getLayoutParams().width = newWidth;
                    act.llList.requestLayout();
                    act.llList2.getLayoutParams().width = newWidth;
                    act.llList2.requestLayout();
                }
                act.loMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 7: {
                MoonFragment frag = (MoonFragment) target;
                // No orientation check here: refreshMoonIcon runs once after the first layout of
                // rootLayout in either orientation.
                frag.refreshMoonIcon();
                frag.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 8: {
                // The MoonSunBaseFragment test comes first; any other target is cast to
                // MoonSunFragment, which throws ClassCastException if it is neither.
                if (target instanceof MoonSunBaseFragment) {
                    // The tab fragments built on MoonSunBaseFragment register the same listener.
                    MoonSunBaseFragment frag = (MoonSunBaseFragment) target;
                    // The returned flag is stored back in pendingUpdate, so a curve drawn here is
                    // not drawn again; if phaseText had no height yet, nothing is sized, the flag
                    // is kept, and the listener is still removed, so no retry comes from this
                    // listener.
                    frag.pendingUpdate = sizeMoonTab(frag, frag.rootLayout, frag.geoLayout, frag.phaseText, frag.planetInfoTable,
                            frag.curveRiseSetTable, frag.moonImage, frag.curveView, frag.curveData, frag.pendingUpdate);
                    frag.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    break;
                }
                MoonSunFragment frag = (MoonSunFragment) target;
                // Same flow for MoonSunFragment, whose flag is kept in initialized instead of
                // pendingUpdate.
                frag.initialized = sizeMoonTab(frag, frag.rootLayout, frag.geoLayout, frag.phaseText, frag.planetInfoTable,
                        frag.curveRiseSetTable, frag.moonImage, frag.curveView, frag.curveData, frag.initialized);
                frag.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 9: {
                Sky2dFragment frag = (Sky2dFragment) target;
                // needsRedraw is cleared before the size check, so if ivSky2d still has zero width
                // or height nothing is rendered and the flag stays false.
                if (frag.needsRedraw) {
                    frag.needsRedraw = false;
                    int w = frag.ivSky2d.getWidth();
                    int h = frag.ivSky2d.getHeight();
                    // renderBitmap is only called with positive sizes.
                    if (w > 0 && h > 0) {
                        frag.renderBitmap(w, h);
                    }
                }
                // The listener is removed from llFrameRise's observer even when needsRedraw was
                // already false.
                frag.llFrameRise.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 10: {
                MoonCalendarActivity act = (MoonCalendarActivity) target;
                int orient = MoonCalendarActivity.DEFAULT_INDEX;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    // Only headerTable is widened here.
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 11: {
                MonthPhasesFragment frag = (MonthPhasesFragment) target;
                int[] cellIds = MonthPhasesFragment.dayCellIds;
                if (frag.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // A Fragment is not a Context, so sizes are read through requireContext, which
                    // throws IllegalStateException if the fragment is detached when this pass
                    // fires.
                    int longerSize = BitmapUtils.getLongerSide(frag.requireContext());
                    int shorterSize = BitmapUtils.getShorterSide(frag.requireContext());
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    frag.calendarTable.getLayoutParams().width = newWidth;
                    frag.calendarTable.requestLayout();
                }
                // The listener is removed through calendarLayout, while calendarTable is the view
                // resized.
                frag.calendarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 12: {
                YearPhasesFragment frag = (YearPhasesFragment) target;
                if (frag.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(frag.requireContext());
                    int shorterSide = BitmapUtils.getShorterSide(frag.requireContext());
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSide, longerSize, 2, longerSize);
                    // mainPhasesLayout is widened, while the removal goes through calendarLayout's
                    // observer.
                    frag.mainPhasesLayout.getLayoutParams().width = newWidth;
                    frag.mainPhasesLayout.requestLayout();
                }
                frag.calendarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 13: {
                PlanetConfActivity act = (PlanetConfActivity) target;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                    act.listView.getLayoutParams().width = newWidth;
                    act.listView.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 14: {
                PlanetConjActivity act = (PlanetConjActivity) target;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                    act.listView.getLayoutParams().width = newWidth;
                    act.listView.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 15: {
                PlanetRiseSetActivity act = (PlanetRiseSetActivity) target;
                int defaultType = PlanetRiseSetActivity.DEFAULT_VALUE;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                    // mainRiseSetTable takes the same width as headerTable.
                    act.mainRiseSetTable.getLayoutParams().width = newWidth;
                    act.mainRiseSetTable.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 16: {
                ReminderManagerActivity act = (ReminderManagerActivity) target;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    // Unlike other cases, shapeLayout gets the whole longer side, not a computed
                    // column width, and the shorter side is never read.
                    act.shapeLayout.getLayoutParams().width = longerSize;
                    act.shapeLayout.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 17: {
                SettingsActivity act = (SettingsActivity) target;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    // Only frameRiseLayout is widened; case 18 does the same for the notification
                    // settings screen.
                    act.frameRiseLayout.getLayoutParams().width = newWidth;
                    act.frameRiseLayout.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 18: {
                SettingsNotifActivity act = (SettingsNotifActivity) target;
                int orient = SettingsNotifActivity.DEFAULT_INT;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    act.frameRiseLayout.getLayoutParams().width = newWidth;
                    act.frameRiseLayout.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 19: {
                SolarTwilightRectActivity act = (SolarTwilightRectActivity) target;
                // Both sides are read before the orientation test because both branches use them,
                // and the image is sized in portrait too: if getLongerSide gives 2400 and
                // getShorterSide 1080, landscape sets 2400 wide by 1080 high and portrait 1080
                // wide by 2400 high.
                int longerSize = BitmapUtils.getLongerSide(act);
                int shorterSize = BitmapUtils.getShorterSide(act);
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    act.twilightImage.getLayoutParams().width = longerSize;
                    act.twilightImage.getLayoutParams().height = shorterSize;
                } else {
                    act.twilightImage.getLayoutParams().width = shorterSize;
                    act.twilightImage.getLayoutParams().height = longerSize;
                }
                // One requestLayout after the branch applies whichever size was set.
                act.twilightImage.requestLayout();
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 21: {
                SuperMoonActivity act = (SuperMoonActivity) target;
                int orient = SuperMoonActivity.DEFAULT_OFFSET;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                    act.listView.getLayoutParams().width = newWidth;
                    act.listView.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 22: {
                TodaySummaryActivity act = (TodaySummaryActivity) target;
                if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int longerSize = BitmapUtils.getLongerSide(act);
                    int shorterSize = BitmapUtils.getShorterSide(act);
                    int newWidth = AngleUtil2.computeColumnWidth(shorterSize, longerSize, 2, longerSize);
                    // Cases 4, 13, 14, 21 and 22 all widen headerTable and listView the same way;
                    // only the target class differs.
                    act.headerTable.getLayoutParams().width = newWidth;
                    act.headerTable.requestLayout();
                    act.listView.getLayoutParams().width = newWidth;
                    act.listView.requestLayout();
                }
                act.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            // Every type without its own case lands here; instead of removing this listener
            // directly it calls removeDiagramListener and then drawDiagram, with no orientation
            // check.
            default: {
                ZodiacDiagramActivity act = (ZodiacDiagramActivity) target;
                int orient = ZodiacDiagramActivity.resultCanceled;
                act.removeDiagramListener();
                act.drawDiagram();
                break;
            }
        }
    }

    /** Case 8 for both Moon/Sun tab families: sizes the Moon image, draws a pending curve; returns the flag left. */
    private static boolean sizeMoonTab(androidx.fragment.app.Fragment frag, View rootLayout, View geoLayout, View phaseText,
            View planetInfoTable, View curveRiseSetTable, android.widget.ImageView moonImage, android.widget.ImageView curveView,
            DialDrawable2 curveData, boolean redraw) {
        // All three heights come from the pass that just finished, read before any LayoutParams
        // are changed.
        int tableHeight = planetInfoTable.getHeight();
        int phaseTextHeight = phaseText.getHeight();
        int curveHeight = curveRiseSetTable.getHeight();

        // With a zero phaseText height nothing is resized or drawn and redraw is returned as
        // passed in.
        if (phaseTextHeight != 0) {
            if (frag.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Room for the image is the root height minus the other rows and one and a half
                // phase-text heights; e.g. root 2000, geo 200, text 60, table 300, curve 250 gives
                // 2000 - 200 - 60 - 300 - 250 - 90 = 1100, with 60 * 1.5 truncated to 90.
                int maxHeight = rootLayout.getHeight() - geoLayout.getHeight() - phaseTextHeight - tableHeight - curveHeight - (int)(phaseTextHeight * 1.5);
                // Capped at 1400 px whatever the screen size.
                if (maxHeight > 1400) maxHeight = 1400;
                // The image is also kept no larger than the shorter screen side less dpToPx(16);
                // continuing the example, with a side of 1080 and dpToPx(16) giving 44 the size is
                // min(1100, 1036) = 1036, used for height and width so the image stays square.
                int imgHeight = Math.min(maxHeight, BitmapUtils.getShorterSide(frag.requireContext()) - (int)BitmapUtils.dpToPx(16, frag.requireContext()));
                moonImage.getLayoutParams().height = imgHeight;
                moonImage.getLayoutParams().width = imgHeight;
            } else {
                // In landscape the image takes its own current smaller side less dpToPxInt(4),
                // e.g. 900 by 800 with 11 px gives 789 by 789.
                int minDim = Math.min(moonImage.getWidth(), moonImage.getHeight());
                int adjusted = minDim - BitmapUtils.dpToPxInt(4, frag.requireContext());
                moonImage.getLayoutParams().width = adjusted;
                moonImage.getLayoutParams().height = adjusted;
            }
            moonImage.requestLayout();

            // redraw is cleared before the size check, so a curveView with zero width or height is
            // skipped and the returned false keeps callers from trying again.
            if (redraw) {
                redraw = false;
                int w = curveView.getWidth();
                int h = curveView.getHeight();
                if (w > 0 && h > 0) {
                    // A new ARGB_8888 bitmap of exactly curveView's size is drawn by curveData,
                    // whose bounds are set to the same size, and then shown in curveView.
                    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas cvs = new Canvas(bmp);
                    curveData.setBounds(0, 0, w, h);
                    curveData.draw(cvs);
                    curveView.setImageBitmap(bmp);
                }
            }
        }
        return redraw;
    }
}
