package unnamed;

import android.R;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.util.ArrayList;

/**
 * Runs once the star catalogue is loaded (on the loader's thread): the activity's starList gets the
 * stars and, on the main thread, starsAdapter the star names followed by the star prompt.
 * kind 0 is the reminder dialog's star list.
 */
public final class StarLoadCallback implements Runnable {
    public final ReminderManagerActivity activity;
    public final ArrayList names;
    public final int kind;

    public StarLoadCallback(ReminderManagerActivity activity, ArrayList names, int kind) {
        this.activity = activity;
        this.names = names;
        this.kind = kind;
    }

    @Override
    public void run() {
        final ArrayList stars = new ArrayList(DaffMoonApp.instance.getEventList());
        activity.runOnUiThread(() -> {
            activity.starList.clear();
            activity.starList.addAll(stars);
            names.clear();
            for (Object star : stars)
                names.add(star.toString());
            names.add(activity.getString(com.selverel.android.moon_phase.R.string.star_prompt2));
            activity.starsAdapter = new SpinnerItemAdapter(R.layout.simple_spinner_item, activity, names);
            activity.starsAdapter.setDropDownViewResource(com.selverel.android.moon_phase.R.layout.spinner_dropdown_item);
        });
    }
}
