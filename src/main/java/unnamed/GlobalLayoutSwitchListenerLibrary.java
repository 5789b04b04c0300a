/*
 * Keeps one kind of drop-down or popup in step with its anchor on each global layout pass of a
 * view tree; type picks the kind and target is the object. Type 0 refreshes a spinner's drop-down
 * layout and then unregisters itself. Types 1, 3 and 20 stay registered, and on each pass they
 * either refresh the popup or dismiss it when its anchor is gone or hidden. Any other type does
 * nothing. target is cast to the class its type expects, so a mismatched pair fails with a
 * ClassCastException on the first layout pass.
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
 * Library cases moved verbatim out of GlobalLayoutSwitchListener's onGlobalLayout() (left out of
 * the build): 0 appcompat's AppCompatSpinner drop-down, 1 and 3 appcompat/material anchored popup
 * windows, 20 appcompat's MenuPopupHelper drop-down. No file of the app creates these kinds. The
 * fields and constructor are GlobalLayoutSwitchListener's.
 */
final class GlobalLayoutSwitchListenerLibrary implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public GlobalLayoutSwitchListenerLibrary(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (type) {
            case 0: {
                SpinnerView spinner = (SpinnerView) target;
                // The layout is refreshed only while the internal popup is not showing. The
                // listener is removed either way, so it acts on a single layout pass.
                if (!spinner.getInternalPopup().isShowing()) {
                    spinner.dropDownPopup.updateLayout(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                ViewTreeObserver observer = spinner.getViewTreeObserver();
                if (observer != null) {
                    observer.removeOnGlobalLayoutListener(this);
                }
                break;
            }
            case 1: {
                AnchoredPopup popup = (AnchoredPopup) target;
                View anchor = popup.anchorView;
                // getGlobalVisibleRect tests that some of the anchor is on screen and also fills
                // popup.visibleRect. A detached or fully clipped anchor closes the popup instead
                // of laying it out.
                if (anchor.isAttachedToWindow() && anchor.getGlobalVisibleRect(popup.visibleRect)) {
                    popup.layoutPopup();
                    popup.update();
                } else {
                    popup.dismiss();
                }
                break;
            }
            case 3: {
                ListPopup popup = (ListPopup) target;
                ArrayList<PopupItem> items = popup.items;
                // Only the first item's hidden flag gates the pass. When it is hidden, nothing is
                // updated or dismissed, even if the anchor is gone.
                if (popup.isShowing() && items.size() > 0) {
                    PopupItem first = items.get(0);
                    if (!first.entry.hidden) {
                        View anchor = popup.anchorView;
                        // A shown anchor updates each item's entry. A null or hidden anchor
                        // dismisses the whole popup.
                        if (anchor != null && anchor.isShown()) {
                            int count = items.size();
                            for (int i = 0; i < count; ++i) {
                                PopupItem it = items.get(i);
                                it.entry.update();
                            }
                        } else {
                            popup.dismiss();
                        }
                    }
                }
                break;
            }
            case 20: {
                DropDownPopup popup = (DropDownPopup) target;
                PopupMenuHelper helper = popup.popupHelper;
                // A hidden helper skips the pass entirely, so the popup is neither updated nor
                // dismissed.
                if (popup.isShowing() && !helper.hidden) {
                    View anchor = popup.anchorView;
                    if (anchor != null && anchor.isShown()) {
                        helper.update();
                    } else {
                        popup.dismiss();
                    }
                }
                break;
            }
        }
    }
}
