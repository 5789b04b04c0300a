/*
 * Opens one of eight moon and sky screens when a menu item is clicked. Each listener is built with
 * the host MoonInfoPanel and an item index, and onClick maps that index to an activity class and
 * launches it from the panel's context with startActivityForResult. Indexes 0 to 6 each have their
 * own screen; any other value, negatives included, opens the zodiac diagram.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selverel.android.moon_phase.activities.EclipsesActivity;
import com.selverel.android.moon_phase.activities.EquinoxesSolsticesActivity;
import com.selverel.android.moon_phase.activities.MoonCalendarActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.SuperMoonActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;

public final class MoonMenuClickListener implements View.OnClickListener {
    /**
     * Supplies the context for every launch; it is read at click time, not at construction.
     */
    public final MoonInfoPanel fragment;

    public MoonMenuClickListener(MoonInfoPanel fragment, int index) {
        super();
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int index = this.index;

        MoonInfoPanel fragment = this.fragment;
        Context context;

        // Every branch casts the context to Activity, so the panel's context must be an Activity
        // or the click throws ClassCastException. All branches use request code 1000, so a
        // returned result cannot tell by request code alone which screen it came from. SINGLE_TOP
        // reuses the target activity if it is already on top instead of stacking a second copy,
        // and setFlags replaces any flags set earlier on the intent.
        switch (index) {
            case 0: {
                context = fragment.context;
                Intent intent = new Intent(context, MoonCalendarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
            case 1: {
                context = fragment.context;
                Intent intent = new Intent(context, PlanetRiseSetActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
            case 2: {
                context = fragment.context;
                Intent intent = new Intent(context, EquinoxesSolsticesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
            case 3: {
                context = fragment.context;
                Intent intent = new Intent(context, SuperMoonActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
            case 4: {
                context = fragment.context;
                Intent intent = new Intent(context, EclipsesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
            case 5: {
                context = fragment.context;
                Intent intent = new Intent(context, NodesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
            case 6: {
                context = fragment.context;
                Intent intent = new Intent(context, PerigeeApogeeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
            // Catches index 7 and every out-of-range value.
            default: {
                context = fragment.context;
                Intent intent = new Intent(context, ZodiacDiagramActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            }
        }
    }

    /**
     * Fixed at construction; selects the screen in the switch in onClick.
     */
    public final int index;
}
