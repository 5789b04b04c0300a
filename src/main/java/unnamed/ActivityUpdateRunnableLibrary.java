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

/**
 * Library case moved verbatim out of ActivityUpdateRunnable's run() (left out of the build): the
 * default case, material's SideSheetBehavior state settling. No file of the app creates that kind
 * (the app creates 1 and 6). The fields and constructor are ActivityUpdateRunnable's.
 */
final class ActivityUpdateRunnableLibrary implements Runnable {
    public final int kind;

    // Possible owners: DonateConsumableActivity, LunarDaysActivity, MaterialButton,
    // NodesActivity, PerigeeApogeeActivity, PlanetConjActivity, ViewUtils, SideSheetBehavior
    public final Object target;

    public final int arg;

    public ActivityUpdateRunnableLibrary(int arg, int kind, Object target) {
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
            default:
                // Acts only while the side sheet still holds a view. The reference itself may be
                // null, or it may have been cleared.
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) owner;
                Reference viewRef = sideSheetBehavior.p;
                View view = viewRef != null ? (View) viewRef.get() : null;
                if (view != null) {
                    sideSheetBehavior.t(view, arg, false);
                    return;
                }
                return;
        }
    }
}
