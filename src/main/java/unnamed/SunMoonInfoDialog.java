/*
 * Builds a short dialog for one Moon phase. newInstance copies the date, time and phase of an
 * ActionBarState into the fragment's argument bundle. onCreateDialog reads them back, which lets
 * the dialog be rebuilt from its arguments alone, and shows the phase name as the title and the
 * formatted date and time as the message.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Short info of one Moon phase of the phase calendars (tapped day or year-list entry): the phase
 * name as title and its local date and time.
 */
public class SunMoonInfoDialog extends AppDialogFragment {

    public static SunMoonInfoDialog newInstance(ActionBarState state) {
        Bundle args = new Bundle();
        args.putInt("year", state.year);
        args.putInt("month", state.month);
        args.putInt("day", state.day);
        args.putInt("hour", state.hour);
        args.putInt("minute", state.minute);
        // The second is cut to a whole number, so 42.9 is stored as 42.
        args.putInt("second", (int) state.second);
        args.putInt("phase", state.phase);
        SunMoonInfoDialog dialog = new SunMoonInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the milliseconds and other fields of the current time that set does
        // not overwrite.
        calendar.clear();
        // The state's month is 1-based.
        calendar.set(args.getInt("year"), args.getInt("month") - 1, args.getInt("day"),
                args.getInt("hour"), args.getInt("minute"), args.getInt("second"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        // The pattern follows the device's 12- or 24-hour setting.
        SimpleDateFormat timeFormat = DateFormats.createTimeFormat(AppUtils.shouldUse24HourFormat());
        String[] phases = getResources().getStringArray(R.array.phases);
        // Masking with 3 keeps the index in 0–3, so phase 5 selects entry 1.
        String title = phases[args.getInt("phase") & 3];
        String message = dateFormat.format(calendar.getTime()) + ", " + timeFormat.format(calendar.getTime());
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
