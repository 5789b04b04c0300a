package unnamed;

import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;

/**
 * Back on the main screen: the first press only shows a hint, a second press within two seconds
 * closes the app.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final MoonPhase activity;

    public BackPressCallback(MoonPhase activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        long now = System.currentTimeMillis();
        if (now - activity.lastTimeMs < 2000) {
            if (activity.toast != null) {
                activity.toast.cancel();
            }
            activity.finish();
            return;
        }
        activity.lastTimeMs = now;
        activity.toast = Toast.makeText(activity, R.string.msg_exit, Toast.LENGTH_SHORT);
        activity.toast.show();
    }
}
