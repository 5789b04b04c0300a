/*
 * Acts on the eclipse view's render thread, changing its progress and animation state while
 * holding the lock of the thread's surface holder, so that code locking the same holder sees each
 * change as one step. Reset goes through the view, and the stage chooser is a themed single-choice
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;

/**
 * Buttons of the lunar eclipse animation (the twin of EclipseSimulationClickListener): mode 0
 * plays from the start, 1 pauses or resumes, 2 goes back to the start, 3 to the end; any other
 * mode opens the stage chooser (DialogClickHandler2 case 6).
 */
public final class ControlClickListener implements View.OnClickListener {
    public final LunarEclipseSimulationActivity activity;
    public final int mode;

    public ControlClickListener(LunarEclipseSimulationActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // renderThread can be null, and then modes 0, 1 and 3 do nothing.
        EclipseSimulationThread thread = activity.eclipseView.renderThread;
        switch (mode) {
            case 0:
                if (thread != null) {
                    synchronized (thread.surfaceHolder) {
                        // The press time becomes lastFrameTime together with progress 0 and state
                        // 2, the state the pause toggle treats as playing.
                        thread.lastFrameTime = System.currentTimeMillis();
                        thread.progress = 0;
                        thread.setAnimationState(2);
                    }
                }
                break;
            case 1:
                if (thread != null) {
                    synchronized (thread.surfaceHolder) {
                        // Toggles only between 2 and 1; any other state is left as it is.
                        if (thread.animationState == 2) {
                            thread.setAnimationState(1);
                        } else if (thread.animationState == 1) {
                            thread.setAnimationState(2);
                        }
                    }
                }
                break;
            case 2:
                activity.eclipseView.resetSimulation();
                break;
            case 3:
                if (thread != null) {
                    synchronized (thread.surfaceHolder) {
                        // State 1 (paused) is set and progress is put at pathLength, so the
                        // animation rests on its last frame.
                        thread.setAnimationState(1);
                        thread.progress = thread.pathLength;
                    }
                }
                break;
            default: {
                // No stage starts checked (-1); the choice is handled by DialogClickHandler2 case
                // 6.
                CharSequence[] labels = (CharSequence[]) activity.stageLabels.toArray(new CharSequence[0]);
                Context ctx = ThemeUtils.createThemedContext(activity, AppSettings.backgroundName);
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.choose_eclipse_phase)
                        .setSingleChoiceItems(labels, -1, new DialogClickHandler2(6, activity))
                        .create()
                        .show();
            }
        }
    }
}
