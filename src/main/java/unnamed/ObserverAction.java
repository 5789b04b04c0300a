package unnamed;

import android.view.View;

import androidx.lifecycle.Observer;

import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

/**
 * Observer of a view-model value, by kind. 16: the sky's angle-distance flag - true with both
 * objects chosen shows the angle-distance panel, false hides it.
 */
public final class ObserverAction implements Observer<Object> {
    public final int kind;
    public final Object target;

    public ObserverAction(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(final Object value) {
        if (kind == 16) {
            final MainSkyFragment fragment = (MainSkyFragment) target;
            final SkyViewModel model = fragment.viewModel;
            if (Boolean.TRUE.equals(value) && model.firstObject.getValue() != null
                    && model.secondObject.getValue() != null) {
                fragment.showAngleDistance(model.firstObject.getValue(), model.secondObject.getValue(), false);
            } else if (fragment.angleDistanceInfoLayout != null) {
                fragment.angleDistanceInfoLayout.setVisibility(View.GONE);
            }
        }
    }
}
