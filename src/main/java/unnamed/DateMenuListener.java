package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.selverel.android.moon_phase.R;

/**
 * The popup menu of a contact-time row in the eclipse dialogs (kind 0 lunar, 1 solar): adds the
 * moment to the phone calendar, or returns its date to the screen that opened the eclipse list.
 * The time is in Julian centuries, as the rows' tags hold it.
 */
public final class DateMenuListener implements ValueHandler {
    public final DialogFragment fragment;
    public final double time;
    public final String title;
    public final int kind;

    public DateMenuListener(DialogFragment fragment, double time, String title, int kind) {
        this.fragment = fragment;
        this.time = time;
        this.title = title;
        this.kind = kind;
    }

    @Override
    public void onClick(int id) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (id == R.id.iAddToCal) {
            AppUtils2.addCalendarEvent(activity, time, title);
        } else if (id == R.id.iGoToDate) {
            DateParts date = AstroUtils.dateFromCenturies(time);
            // The date goes back in the launching intent, with a 0-based month as Calendar has it.
            Intent intent = activity.getIntent();
            IntentUtils.putDateExtras(intent, date.year, date.month - 1, date.day, date.hour, date.minute, (int) date.second);
            activity.setResult(Activity.RESULT_OK, intent);
            fragment.dismiss();
            activity.finish();
        }
    }
}
