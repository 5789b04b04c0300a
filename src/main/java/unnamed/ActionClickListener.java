package unnamed;

import android.app.Activity;
import android.view.View;

import com.selverel.android.moon_phase.R;

/**
 * Click actions of the payment screens; kind 8 is the e-mail line of RemoveAdsActivity, which opens
 * a mail to the support address about other payment methods.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ActionClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (kind == 8) {
            MoonUtils.sendEmail(activity, activity.getString(R.string.email),
                    activity.getString(R.string.other_paym_methods),
                    activity.getString(R.string.other_paym_meth_text));
        }
    }
}
