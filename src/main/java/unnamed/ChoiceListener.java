package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.activities.PlanetConjActivity;

/**
 * Lists of the planetary conjunctions screen. Kind 0: the separation limit (row 0 is 1 degree),
 * saved and the year searched again. Kind 1: the year (row 0 is 1900).
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final PlanetConjActivity activity;
    public final int kind;

    public ChoiceListener(PlanetConjActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            AppUtils.maxAngularSeparation = which + 1;
            DateFormats.getPreferences(activity).edit()
                    .putInt("maxAngularSeparation", AppUtils.maxAngularSeparation).apply();
        } else {
            activity.selectedYear = which + 1900;
            activity.yearText.setText(String.valueOf(activity.selectedYear));
        }
        dialog.dismiss();
        activity.updateConjunctions();
    }
}
