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

/**
 * kind picks both the action and how target is cast; a mismatched pair throws ClassCastException.
 */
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
      case 0:
        {
          View view = ((AttachedView) target).view;
          ViewParent parent = view.getParent();
          // Only a ViewGroup parent can drop the view; with any other parent it stays attached.
          if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
          }
          return;
        }
      case 1:
        ((TextInputLayout) target).l.requestLayout();
        return;
      case 2:
        {
          TodaySummaryActivity activity = (TodaySummaryActivity) target;
          int defaultResult = TodaySummaryActivity.DEFAULT_RESULT_CODE;
          activity.updateDateViews();
          activity.recalculate();
          return;
        }
      case 3:
        {
          KeyMapSerializer holder = (KeyMapSerializer) target;
          AtomicReference ref = (AtomicReference) holder.pendingTask;
          Map map = null;
          // Reset before the keys are read, so the pending slot is empty by the time the snapshot
          // is taken.
          ref.set(null);
          // Snapshot and mark reset share one lock on holder, so other code synchronized on holder
          // cannot run between them.
          synchronized (holder) {
            if (((AtomicMarkableReference) holder.keysRef).isMarked()) {
              map = ((KeyValueStore) ((AtomicMarkableReference) holder.keysRef).getReference()).snapshot();
              AtomicMarkableReference marked = (AtomicMarkableReference) holder.keysRef;
              marked.set((KeyValueStore) marked.getReference(), false);
            }
          }
          // The write happens outside the lock, and only when the keys were marked.
          if (map != null) {
            MetadataOwner dispatch = (MetadataOwner) holder.owner;
            ((MetadataStore) dispatch.store).writeKeys((String) dispatch.key, map, holder.keyKind);
          }
          return;
        }
      case 4:
        {
          View view = (View) target;
          // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
          view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
          return;
        }
      // Kinds 5 to 10 each show a no-location warning on their own settings activity.
      case 5:
        {
          WallpaperSphereExpSysSettingsActivity activity = (WallpaperSphereExpSysSettingsActivity) target;
          int defaultFlag = WallpaperSphereExpSysSettingsActivity.DEFAULT_FLAG;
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
      case 11:
        {
          // The config is handed to its own queue, wrapped in a DelegatingCallback.
          ExecutorConfig executorConfig = (ExecutorConfig) target;
          ((TaskQueue) executorConfig.queue).enqueue(new DelegatingCallback(executorConfig));
          return;
        }
      // Every kind above 11 lands here, not only 12.
      default:
        {
          ZodiacDiagramActivity activity = (ZodiacDiagramActivity) target;
          int noOptions = ZodiacDiagramActivity.resultCanceled;
          activity.drawDiagram();
        }
    }
  }
}
