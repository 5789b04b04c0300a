package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.activities.WallpaperSphereExpSysSettingsActivity;

/**
 * Negative/neutral buttons of small yes-no dialogs. Without a target (rate reminder "no thanks",
 * kind 0; map-link "no", kind 1) the button only closes the dialog. With the wallpaper settings
 * screen as target, kind 0 is "yes" to keeping the ISS orbit data updated: the choice is saved and
 * an update starts; kind 1 is "no": the ISS box is unticked again; kind 2 cancels the planet-path
 * choice.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind) {
        this(null, kind);
    }

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (target instanceof WallpaperSphereExpSysSettingsActivity) {
            WallpaperSphereExpSysSettingsActivity act = (WallpaperSphereExpSysSettingsActivity) target;
            if (kind == 0) {
                AppSettings.wlpSphExpShowISS = true;
                DateFormats.getPreferences(act).edit().putBoolean("wlpSphExpShowISS", true).apply();
                if (act.updateThread == null || !act.updateThread.isAlive()) {
                    act.updateThread = AppUtilsKt.startTleDownload(act, act.updateHandler, true, false);
                }
            } else if (kind == 1) {
                act.issCheckBox.setChecked(false);
            } else {
                // Cancel of the planet-path choice: the path box shows the stored flags again.
                act.refreshCheckStates();
            }
            return;
        }
        dialog.dismiss();
    }
}
