/*
 * Click handler whose fixed mode picks an action on the activity's eclipse animation thread,
 * reached through eclipseView.animThread. Modes 0, 1 and 3 change that thread's state, position or
 * lastUpdateTime inside a block synchronized on its surfaceHolder, and they do nothing while the
 * thread is null. Mode 2 hands the work to the view. The default mode builds a single-choice
 * dialog from the activity's stage labels.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;

/**
 * One listener class serves several buttons. Mode 0 starts, 1 toggles pause, 2 goes back to the
 * start and 3 to the end. Any other mode opens the eclipse phase chooser.
 */
public final class EclipseSimulationClickListener implements View.OnClickListener {
    public final int mode;
    public final SolarEclipseSimulationActivity activity;

    public EclipseSimulationClickListener(SolarEclipseSimulationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private void togglePause(View view) {
        EclipseSimulator timer = activity.eclipseView.animThread;
        if (timer != null) {
            // All timer changes in this class happen under timer.surfaceHolder.
            synchronized (timer.surfaceHolder) {
                // Only states 2 and 1 swap with each other; any other state, such as 0, is left
                // unchanged.
                int state = timer.state;
                if (state == 2) {
                    timer.setState(1);
                } else if (state == 1) {
                    timer.setState(2);
                }
            }
        }
    }

    private void reset(View view) {
        EclipseSimulator timer = activity.eclipseView.animThread;
        if (timer != null) {
            synchronized (timer.surfaceHolder) {
                timer.setState(1);
                // Sets state 1 and moves to the end of the path in one locked step.
                timer.position = timer.pathLength;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0 : {
                EclipseSimulator timer = activity.eclipseView.animThread;
                if (timer != null) {
                    synchronized (timer.surfaceHolder) {
                        // The start time, position 0 and state 2 are written in one locked step.
                        // Code that holds the same lock therefore never sees one of them changed
                        // without the others.
                        timer.lastUpdateTime = System.currentTimeMillis();
                        timer.position = 0.0;
                        timer.setState(2);
                    }
                }
                break;
            }

            case 1 : {
                togglePause(view);
                break;
            }

            case 2 : {
                activity.eclipseView.resetAnimation();
                break;
            }

            case 3: {
                reset(view);
                break;
            }

            default: {
                SolarEclipseSimulationActivity host = activity;
                // toArray with an empty CharSequence array produces the CharSequence[] that
                // setSingleChoiceItems needs. The checked index of -1 means the dialog opens with
                // no item selected.
                Object[] stageLabels = host.stageLabels.toArray(new CharSequence[0]);
                Context ctx = ThemeUtils.createThemedContext(host.activity, AppSettings.backgroundName);
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.choose_eclipse_phase)
                        .setSingleChoiceItems((CharSequence[]) stageLabels, -1, new DialogClickHandler2(18, host))
                        .create()
                        .show();
            }
        }
    }
}
