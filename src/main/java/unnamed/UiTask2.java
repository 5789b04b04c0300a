/*
 * Runs one deferred UI action, chosen by kind, on a target whose type depends on that kind. The
 * actions are refreshing a summary screen, showing the soft keyboard for a view, showing a
 * missing-location warning on one of several settings or widget configuration screens, or drawing
 * a zodiac diagram. A target of the wrong type makes the cast throw ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereExpSysSettingsActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereSysSettingsActivity;
import com.selverel.android.moon_phase.activities.WallpaperSysSettingsActivity;
import com.selverel.android.moon_phase.activities.WidgetDiagConfActivity;
import com.selverel.android.moon_phase.activities.WidgetMoonMonthConfActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class UiTask2 implements Runnable {
  public final int kind;
  public final Object target;

  public UiTask2(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 2:
        {
          TodaySummaryActivity activity = (TodaySummaryActivity) target;
          int defaultResult = TodaySummaryActivity.DEFAULT_RESULT_CODE;
          // The date views are updated first, and recalculate runs after that.
          activity.updateDateViews();
          activity.recalculate();
          return;
        }
      case 4:
        {
          View view = (View) target;
          // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the manager is looked up from the
          // view's own context.
          view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
          return;
        }
      case 5:
        {
          WallpaperSphereExpSysSettingsActivity activity = (WallpaperSphereExpSysSettingsActivity) target;
          int defaultFlag = WallpaperSphereExpSysSettingsActivity.ZERO_VALUE;
          activity.showNoGeoWarning();
          return;
        }
      case 6:
        {
          WallpaperSphereSysSettingsActivity activity = (WallpaperSphereSysSettingsActivity) target;
          int defaultCode = WallpaperSphereSysSettingsActivity.defaultCode;
          activity.showNoGeoWarning();
          return;
        }
      case 7:
        {
          WallpaperSysSettingsActivity activity = (WallpaperSysSettingsActivity) target;
          int defaultCode = WallpaperSysSettingsActivity.defaultCode;
          activity.showNoGeoWarning();
          return;
        }
      case 8:
        {
          WidgetDiagConfActivity activity = (WidgetDiagConfActivity) target;
          String prefKeyFormat = WidgetDiagConfActivity.prefKeyFormat;
          activity.showNoLocationWarning();
          return;
        }
      case 9:
        ((WidgetConfigActivity) target).showNoGeoWarning();
        return;
      case 10:
        {
          WidgetMoonMonthConfActivity activity = (WidgetMoonMonthConfActivity) target;
          int noWidgetId = WidgetMoonMonthConfActivity.NO_WIDGET_ID;
          activity.showNoGeoWarning();
          return;
        }
      default:
        {
          // Kinds 0, 1 and 3, and any value below 0 or above 10, all reach this branch, so each of
          // them needs a ZodiacDiagramActivity target.
          ZodiacDiagramActivity activity = (ZodiacDiagramActivity) target;
          int noOptions = ZodiacDiagramActivity.resultCanceled;
          activity.drawDiagram();
        }
    }
  }
}
