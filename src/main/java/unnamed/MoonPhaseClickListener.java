/*
 * A click handler for the MoonPhase activity; its action depends on the mode given at
 * construction. Mode 0 opens the ad-removal screen while ads are enabled and the one-time donation
 * screen otherwise. Any other mode asks the activity to restore its tab fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.activities.DonateOneTimeActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;

public final class MoonPhaseClickListener implements View.OnClickListener {
    public final int mode;
    public final MoonPhase activity;

    public MoonPhaseClickListener(MoonPhase moonPhase, int mode) {
        this.mode = mode;
        this.activity = moonPhase;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MoonPhase moonPhase = this.activity;
        switch (mode) {
            case 0: {
                int ignored = MoonPhase.DEFAULT_TAB_INDEX;
                // The flag is read at click time, so a change to DaffMoonApp.adsEnabled takes
                // effect on the next click.
                if (DaffMoonApp.adsEnabled) {
                    moonPhase.startActivity(new Intent(moonPhase, RemoveAdsActivity.class));
                } else {
                    moonPhase.startActivity(new Intent(moonPhase, DonateOneTimeActivity.class));
                }
                return;
            }
            default: {
                int ignored = MoonPhase.DEFAULT_TAB_INDEX;
                moonPhase.restoreTabFragment();
                return;
            }
        }
    }
}
