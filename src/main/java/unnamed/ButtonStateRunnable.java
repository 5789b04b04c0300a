package unnamed;

import android.view.View;
import android.widget.Button;

import com.selverel.android.moon_phase.activities.DonateConsumableActivity;

/**
 * The donation screen while billing answers: with loading set the progress bar shows and the
 * donation buttons are disabled; otherwise the bar hides and the buttons are enabled.
 */
public final class ButtonStateRunnable implements Runnable {
    public final DonateConsumableActivity activity;
    public final boolean loading;

    public ButtonStateRunnable(DonateConsumableActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        Button[] buttons = {activity.donate1Button, activity.donate2Button, activity.donate5Button,
                activity.donate10Button, activity.donate20Button, activity.donate50Button, activity.donate100Button};
        for (Button button : buttons) {
            button.setEnabled(!loading);
        }
    }
}
