/*
 * Dialog where the user picks a moon illumination with a seek bar; it shows the illumination
 * percent and a rendered moon. Progress p of max m stands for the phase angle p/m·π, and the
 * percent is (1 − cos angle)/2·100. onCreate inverts that formula to turn the caller's percent
 * into a starting progress. onCreateDialog builds the views and then calls setIllumination, which
 * updates the bar, the label and the image together.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

public class AdditionalConditionsDialog extends AppDialogFragment {

    public SeekBar illuminationSeekBar;
    public MoonImageRenderer moonDrawer;
    public TextView illuminationText;
    public ImageView moonImage;
    public int initialSeekProgress, seekBarMax = 100;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Rebuilds the seek position from the caller's illumination percent. Without arguments,
            // the progress keeps its default of 0 and the max its default of 100.
            int lastIlluminationPrc = arguments.getInt("illuminationPrc", 0);
            seekBarMax = arguments.getInt("seekBarMax", 100);
            // Seek progress maps linearly to the phase angle 0..PI
            double stepsPerRadian = (float) seekBarMax / Math.PI;
            double factor = (50.0f - (float) lastIlluminationPrc) / 50.0f;
            // With max 100, 50 % gives factor 0, acos = π/2 and progress round(π/2·100/π) = 50,
            // while 100 % gives factor −1 and progress 100. A percent outside 0..100 makes acos
            // return NaN, which Math.round turns into 0.
            initialSeekProgress = (int) Math.round(Math.acos(factor) * stepsPerRadian);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper contextThemeWrapper = ThemeUtils.createThemeWrapper(getHostContext(),
                AppSettings.backgroundName);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

        View view = getLayoutInflater().inflate(R.layout.dialog_astro_calc_addition, null);
        illuminationSeekBar = (SeekBar) view.findViewById(R.id.sbIllumination);
        LinearLayout loPlanetInfo = (LinearLayout) view.findViewById(R.id.loPlanetInfo);
        illuminationText = (TextView) view.findViewById(R.id.tvIllumination);
        moonImage = view.findViewById(R.id.ivMoon);

        illuminationSeekBar.setOnSeekBarChangeListener(new SeekBarListener(2, this));

        // The renderer has to exist before setIllumination below, because that method draws
        // through it.
        moonDrawer = new MoonImageRenderer(getResources(), R.drawable.full_moon_trans1,
                400, 400, false);

        setIllumination(initialSeekProgress);

        return builder
                .setView(view)
                .setTitle(getString(R.string.additional_cond))
                .setPositiveButton(android.R.string.ok, new DialogClickHandler2(0, this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public int getIlluminationPercent(int progress) {
        // Progress 25 of 100 gives angle π/4 and cos ≈ 0.707, so (1 − 0.707)/2 ≈ 0.146, which
        // rounds to 15 %. The max is read from the bar, so this only works after onCreateDialog
        // has found the bar.
        return Math.round((float) ((1.0 - Math.cos(1.0f * (float) progress / (float) illuminationSeekBar.getMax() * Math.PI)) / 2.0f) * 100f);
    }

    public void setIllumination(int progress) {
        // The max is set before the progress because SeekBar clamps progress to its current max. A
        // progress of 150 set while the default max of 100 is in place would be cut to 100.
        illuminationSeekBar.setMax(seekBarMax);
        illuminationSeekBar.setProgress(progress);
        illuminationText.setText(String.format(getString(R.string.illumination_prc), getIlluminationPercent(progress)));
        Bitmap bmp = moonDrawer.getPhaseBitmap(1.0f * (float) progress / (float) illuminationSeekBar.getMax() * Math.PI, 90, 0, 0);
        moonImage.setImageBitmap(bmp);
        moonImage.invalidate();
    }

}
