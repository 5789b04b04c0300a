/*
 * Listener whose action is chosen by the mode fixed at construction, so one class serves several
 * controls of the eclipse simulation screen. Modes 0, 1 and 3 change the simulator under the lock
 * on its surfaceHolder and do nothing when there is no simulator. Other modes reset the view or
 * open a dialog of stage labels.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;

public final class EclipsePlaybackClickListener implements View.OnClickListener {
  public final int mode;
  public final SolarEclipseSimulationActivity activity;

  public EclipsePlaybackClickListener(SolarEclipseSimulationActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // 0 restarts, 1 toggles, 2 resets the view and 3 jumps to the end; every other value opens the
    // phase chooser.
    switch (mode) {
      case 0:
        restartPlayback(view);
        return;
      case 1:
        togglePlayback(view);
        return;
      case 2:
        resetView(view);
        return;
      case 3:
        jumpToEnd(view);
        return;
      default:
        showPhaseChooser(view);
    }
  }

  private final void restartPlayback(View view) {
    EclipseSimulator simulator = activity.eclipseView.simulator;
    if (simulator != null) {
      // Position, time stamp and state change together under the holder lock, so other code
      // locking the same holder never sees a half-done restart.
      synchronized(simulator.surfaceHolder) {
        simulator.lastUpdateTime = System.currentTimeMillis();
        simulator.position = 0.0;
        simulator.setState(2);
      }
    }
  }

  // Switches between states 2 and 1.
  private final void togglePlayback(View view) {
    EclipseSimulator simulator = activity.eclipseView.simulator;
    if (simulator != null) {
      synchronized(simulator.surfaceHolder) {
        int currentState = simulator.state;
        if (currentState == 2) {
          simulator.setState(1);
        } else if (currentState == 1) {
          simulator.setState(2);
        }
      }
    }
  }

  private final void resetView(View view) {
    activity.eclipseView.reset();
  }

  private final void jumpToEnd(View view) {
    EclipseSimulator simulator = activity.eclipseView.simulator;
    if (simulator != null) {
      synchronized(simulator.surfaceHolder) {
        // Sets state 1, the state togglePlayback switches 2 to, and places the position at
        // pathLength.
        simulator.setState(1);
        simulator.position = simulator.pathLength;
      }
    }
  }

  private final void showPhaseChooser(View view) {
    SolarEclipseSimulationActivity simActivity = this.activity;
    // The empty array only gives toArray the element type; an array of the right size comes back.
    CharSequence[] labels = (CharSequence[]) simActivity.stageLabels.toArray(new CharSequence[0]);
    Context themedContext = ColorPicker.createThemedContext(simActivity.activity, Prefs.backgroundName);
    AlertDialog dialog = new AlertDialog.Builder(themedContext)
        .setTitle(R.string.choose_eclipse_phase)
        .setSingleChoiceItems(labels, -1, new DialogClickHandler2(18, simActivity))
        .create();
    dialog.show();
  }
}
