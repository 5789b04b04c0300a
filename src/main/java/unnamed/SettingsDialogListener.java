package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.activities.WallpaperSphereSysSettingsActivity;

/**
 * Dialog buttons of the sphere wallpaper's settings screen. Kind 0: "yes" to keeping the ISS orbit
 * data updated (the flag is saved and an update starts unless one runs); kind 1: "no" (the ISS box
 * is unticked again); kinds 2 and 3: cancel of the path and planet choices (the boxes show the
 * stored flags again).
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final WallpaperSphereSysSettingsActivity activity;
    public final int kind;

    public SettingsDialogListener(WallpaperSphereSysSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WallpaperSphereSysSettingsActivity act = activity;
        switch (kind) {
            case 0:
                AppSettings.wlpSphShowISS = true;
                DateFormats.getPreferences(act).edit().putBoolean("wlpSphShowISS", true).apply();
                if (act.issThread == null || !act.issThread.isAlive()) {
                    act.issThread = AppUtilsKt.startTleDownload(act, act.issHandler, true, false);
                }
                break;
            case 1:
                act.showIssBox.setChecked(false);
                break;
            default:
                act.refreshCheckStates();
                break;
        }
    }
}
