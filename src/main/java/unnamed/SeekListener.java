package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

/** Initial-azimuth seek bar of the sky options: the label next to it shows the value in whole degrees. */
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainSkyFragment fragment;
    public final TextView valueLabel;

    public SeekListener(MainSkyFragment fragment, TextView valueLabel) {
        this.fragment = fragment;
        this.valueLabel = valueLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueLabel.setText(progress + "°");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
