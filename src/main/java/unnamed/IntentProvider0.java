package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selverel.android.moon_phase.MoonPhase;

/**
 * Result callback of one MoonEvents launcher: hands the result of the screen it launched to
 * MoonPhase.handleActivityResult with its own index as the request code.
 */
public final class IntentProvider0 implements ActivityResultCallback<ActivityResult> {
    public final MoonPhase target;
    public final int requestCode;

    public IntentProvider0(MoonPhase target, int requestCode) {
        this.target = target;
        this.requestCode = requestCode;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        target.handleActivityResult(requestCode, result.getResultCode(), result.getData());
    }
}
