/*
 * Saves a wallpaper moon setting when the user releases a seek bar. Type 0 turns progress into a
 * moon size and any other type into a brightness. Each value is kept in a static AppUtils field
 * and also written to shared preferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.selverel.android.moon_phase.activities.WallpaperSysSettingsActivity;

public final class WallpaperSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    public final int type;
    public final WallpaperSysSettingsActivity activity;

    public WallpaperSeekBarListener(WallpaperSysSettingsActivity activity, int type)
    {
        this.type = type;
        this.activity = activity;
    }

    /**
     * Nothing is saved while dragging; only the release is acted on.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (type) {
            case 0:
                // Maps progress 0 to 100 onto a size of 30 to 100; for example, 50 gives 65, and
                // the cast truncates any fraction.
                int iff = (int) (seekBar.getProgress() / 100f * 70 + 30);
                AppUtils.wlpMoonSize = iff;
                SharedPreferences prefs = DateFormats.getPreferences(activity);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt ("wlpMoonSize", AppUtils.wlpMoonSize).apply();
                break;
            default:
                // Progress maps one-to-one onto brightness; for example, 40 gives 40.
                iff = (int) (seekBar.getProgress() / 100f * 100 + 0);
                AppUtils.wlpMoonBrightness = iff;
                prefs = DateFormats.getPreferences(activity);
                ed = prefs.edit();
                ed.putInt ("wlpMoonBrightness", AppUtils.wlpMoonBrightness).apply();
                break;
        }
    }
}
