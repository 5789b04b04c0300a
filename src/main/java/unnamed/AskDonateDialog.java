package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateOneTimeActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;

/**
 * The main screen's periodic request (every ten days while nothing is bought) to support the
 * app: "donate" opens the same purchase screen as the support banner, the other button closes.
 */
public class AskDonateDialog extends AppDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.support_its_dev)
                .setMessage(R.string.banner_support_hint)
                .setPositiveButton(R.string.donate, (dialog, which) -> startActivity(new Intent(requireContext(),
                        DaffMoonApp.adsEnabled ? RemoveAdsActivity.class : DonateOneTimeActivity.class)))
                .setNegativeButton(R.string.no_thanks, null)
                .create();
    }
}
