package unnamed;

import android.view.View;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AboutActivity;

/**
 * The links of the About screen: 0 to 2 open the pages of the credited picture and data
 * sources, 3 the app's store page (rate it), 4 the privacy policy.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final AboutActivity activity;
    public final int kind;

    public ActivityClickListener(AboutActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                MoonUtils.openUrl(activity, activity.getString(R.string.url_credit_smattila));
                break;
            case 1:
                MoonUtils.openUrl(activity, activity.getString(R.string.url_credit_pexels));
                break;
            case 2:
                MoonUtils.openUrl(activity, activity.getString(R.string.url_credit_iss_orbit));
                break;
            case 3:
                MoonUtils.openMarketPage(activity);
                break;
            default:
                MoonUtils.openUrl(activity, activity.getString(R.string.url_privacy_policy));
                break;
        }
    }
}
