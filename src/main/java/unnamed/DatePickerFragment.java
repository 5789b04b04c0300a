/*
 * Shows a platform date picker whose starting year, month and day come from the fragment's
 * arguments, and reports the chosen date to a listener set from outside.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

public class DatePickerFragment extends AppDialogFragment {
    /**
     * Must be assigned before the dialog is created, because it is handed straight to the
     * DatePickerDialog; if it is null, picking a date notifies no one.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public int day;
    public int month;
    public int year;

    @Override
    public final void onCreate(Bundle bundle) {
        // The arguments must be set before the fragment is shown; a missing key reads as 0.
        super.onCreate(bundle);
        this.year = requireArguments().getInt("year");
        this.month = requireArguments().getInt("month");
        this.day = requireArguments().getInt("day");
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BaseActivity baseActivity = getBaseActivity();
        Build.MANUFACTURER.equalsIgnoreCase("samsung");
        // The month is passed as stored, and DatePickerDialog treats months as zero-based (0 is
        // January), so the "month" argument must already use that form.
        return new DatePickerDialog(baseActivity, this.dateSetListener, this.year, this.month, this.day);
    }
}
