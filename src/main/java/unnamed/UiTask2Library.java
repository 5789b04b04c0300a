/*
 * Runs one of four deferred actions, chosen by kind, on whatever thread executes it: detaching a
 * view from its parent, requesting a relayout, flushing pending custom keys to a metadata store,
 * or enqueuing a callback on a task queue. The target is cast to the type each kind expects, so a
 * kind paired with the wrong target fails with a ClassCastException, and a kind outside these four
 * makes run() do nothing.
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

/**
 * Library cases moved verbatim out of UiTask2's run() (left out of the build): 0 a view detached
 * from its parent (AttachedView), 1 material's TextInputLayout relayout, 3 Crashlytics' custom-keys
 * writer, 11 DataTransport's executor hand-off (created only by the library file TransportRuntime).
 * No file of the app creates these kinds. The fields and constructor are UiTask2's.
 */
final class UiTask2Library implements Runnable {
  /**
   * Selects the branch of run(); only 0, 1, 3 and 11 have an effect.
   */
  public final int kind;
  /**
   * Its runtime type must match the kind: AttachedView for 0, TextInputLayout for 1,
   * KeyMapSerializer for 3, ExecutorConfig for 11.
   */
  public final Object target;

  public UiTask2Library(int kind, Object target) {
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
          // A null parent also fails this check, so running the task on a view that is already
          // detached does nothing.
          if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
          }
          return;
        }
      case 1:
        ((TextInputLayout) target).l.requestLayout();
        return;
      case 3:
        {
          KeyMapSerializer holder = (KeyMapSerializer) target;
          AtomicReference ref = (AtomicReference) holder.pendingTask;
          Map map = null;
          // The pending-task reference is cleared before the keys are read, so the holder no
          // longer records this task as in flight while it runs.
          ref.set(null);
          synchronized (holder) {
            // The mark flags keys changed since the last write; reading the snapshot and clearing
            // the mark under one lock means a change made after the snapshot marks the reference
            // again and is not lost.
            if (((AtomicMarkableReference) holder.keysRef).isMarked()) {
              map = ((KeyValueStore) ((AtomicMarkableReference) holder.keysRef).getReference()).snapshot();
              AtomicMarkableReference marked = (AtomicMarkableReference) holder.keysRef;
              marked.set((KeyValueStore) marked.getReference(), false);
            }
          }
          // The map stays null when the mark was clear, so an unchanged key set causes no write;
          // the write itself runs outside the lock.
          if (map != null) {
            MetadataOwner dispatch = (MetadataOwner) holder.owner;
            ((MetadataStore) dispatch.store).writeKeys((String) dispatch.key, map, holder.keyKind);
          }
          return;
        }
      case 11:
        {
          ExecutorConfig executorConfig = (ExecutorConfig) target;
          ((TaskQueue) executorConfig.queue).enqueue(new DelegatingCallbackLibrary(executorConfig));
          return;
        }
    }
}
}
