package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.selverel.android.moon_phase.activities.SettingsActivity;

/**
 * Results of the settings screen's dialog fragments. Kind 0: the theme dialog saved a theme
 * ("themeImageDialogKey"); kind 1: the location dialog saved a place ("locationDialogKey").
 */
public final class DialogResultListener implements FragmentResultListener {
    public final SettingsActivity activity;
    public final int kind;

    public DialogResultListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        switch (kind) {
            case 0:
                // The screen is drawn in the theme, so it is rebuilt in the new one.
                activity.recreate();
                break;
            default:
                // The dialog has written the preferences: reload them, show them and let the
                // widgets redraw for the new place.
                AstroUtils.loadLocation(activity, false);
                activity.updateValueViews();
                activity.updateWidgets();
                break;
        }
    }
}
