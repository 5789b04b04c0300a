/*
 * Carries one deferred UI update for one of several screens: kind selects which cast and action
 * apply to target, and arg supplies the number used. Kind 0 shows a billing setup error, kinds 1
 * and 3 to 5 scroll a list, kind 2 sizes a button icon, and kind 6 forwards an index. Any other
 * kind does nothing. All three fields are final, so an instance performs the same update each time
 * it runs.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class ActivityUpdateRunnable implements Runnable {
    /**
     * Selects the branch in run. Target must have the type that branch casts to, or run throws
     * ClassCastException.
     */
    public final int kind;

    // Possible owners: DonateConsumableActivity, LunarDaysActivity, MaterialButton,
    // NodesActivity, PerigeeApogeeActivity, PlanetConjActivity, ViewUtils, SideSheetBehavior
    public final Object target;

    /**
     * The number for the chosen branch: a response code for kind 0, a position that the list kinds
     * shift down before selecting, and a size or index otherwise.
     */
    public final int arg;

    /**
     * The parameter order (arg, kind, target) differs from the field order, so callers must pass
     * arg first.
     */
    public ActivityUpdateRunnable(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int arg = this.arg;
        Object owner = this.target;
        switch (kind) {
            case 0:
                DonateConsumableActivity donateConsumableActivity = (DonateConsumableActivity) owner;
                // The error view is made visible before its text is set.
                donateConsumableActivity.initErrorTextView.setVisibility(View.VISIBLE);
                TextView textView = donateConsumableActivity.initErrorTextView;
                String string = donateConsumableActivity.getString(R.string.msg_inapp_setup_err);
                String string2;
                // Maps arg to a detail message. Codes 0 and 5, and any code not listed, get empty
                // detail text.
                switch (arg) {
                    case -2:
                        string2 = donateConsumableActivity.getString(R.string.err_feature_not_supported);
                        break;
                    case -1:
                        string2 = donateConsumableActivity.getString(R.string.err_service_disconnected);
                        break;
                    case 1:
                        string2 = donateConsumableActivity.getString(R.string.err_user_canceled);
                        break;
                    case 2:
                        string2 = donateConsumableActivity.getString(R.string.err_service_unavailable);
                        break;
                    case 3:
                        string2 = donateConsumableActivity.getString(R.string.err_billing_unavailable);
                        break;
                    case 4:
                        string2 = donateConsumableActivity.getString(R.string.err_item_unavailable);
                        break;
                    case 6:
                        string2 = donateConsumableActivity.getString(R.string.err_fatal);
                        break;
                    case 7:
                        string2 = donateConsumableActivity.getString(R.string.err_item_already_owned);
                        break;
                    case 8:
                        string2 = donateConsumableActivity.getString(R.string.err_item_not_owned);
                        break;
                    default:
                        string2 = "";
                        break;
                }
                // Passes the general setup message, a single space and the detail to
                // AngleUtil2.setJoinedText together with the error view.
                AngleUtil2.setJoinedText(string, " ", string2, textView);
                return;
            case 1:
                ((LunarDaysActivity) owner).lvList.setSelection(arg - 2);
                return;
            case 2:
                ((MaterialButton) owner).setIconSize(arg);
                return;
            case 3:
                ((NodesActivity) owner).listView.setSelection(arg - 1);
                return;
            case 4:
                ((PerigeeApogeeActivity) owner).listView.setSelection(arg - 1);
                return;
            case 5:
                ((PlanetConjActivity) owner).listView.setSelection(arg - 1);
                return;
            case 6:
                ((ViewUtils) owner).onIndexChanged(arg);
                return;
            default:
        }
    }
}
