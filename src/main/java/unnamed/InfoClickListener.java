package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

/**
 * The info button beside the object spinner of the reminder dialog. kind 0: the chosen planet's
 * information screen; kind 1: the chosen star shown in the sky tab. Nothing happens while the
 * spinner still shows its prompt.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final ReminderManagerActivity activity;
    public final Spinner spinner;
    public final int kind;

    public InfoClickListener(ReminderManagerActivity activity, Spinner spinner, int kind) {
        this.activity = activity;
        this.spinner = spinner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        int position = spinner.getSelectedItemPosition();
        if (spinner.getAdapter() == null || position < 0 || position >= spinner.getAdapter().getCount())
            return;
        if (kind == 0) {
            Intent intent = new Intent(activity, PlanetInfoActivity.class);
            // PlanetInfoActivity reads the date and body from the "bundle" extra: the current moment.
            CalendarTime now = new CalendarTime();
            Bundle extras = IntentUtils.putDateExtras(intent, now.year, now.month, now.day,
                    now.hour, now.minute, now.second);
            extras.putInt("planetType", DateUtils.getPlanetCode(position));
            activity.startActivity(intent);
        } else {
            EventLoader star = (EventLoader) activity.starList.get(position);
            // The same extras as a star reminder's notification.
            Intent intent = new Intent(activity, MoonPhase.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FindStarHr", star.code);
            intent.putExtra("bundle", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
