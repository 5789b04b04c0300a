package unnamed;

import android.widget.SeekBar;

import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;

/**
 * Seek bars of the condition search: kind 0 the altitude and kind 1 the azimuth limit of
 * AstroCalcCondActivity (value text and sky chart follow), kind 2 the illumination of
 * AdditionalConditionsDialog (percent text and Moon picture follow).
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object target;

    public SeekBarListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                AstroCalcCondActivity activity = (AstroCalcCondActivity) target;
                activity.altValue.setText(progress + "\u00b0");
                activity.updateSkyView();
                break;
            }
            case 1: {
                AstroCalcCondActivity activity = (AstroCalcCondActivity) target;
                activity.azValue.setText(progress + "\u00b0");
                activity.updateSkyView();
                break;
            }
            default:
                ((AdditionalConditionsDialog) target).setIllumination(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
