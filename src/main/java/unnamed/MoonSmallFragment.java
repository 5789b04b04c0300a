package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selverel.android.moon_phase.R;

/**
 * The Moon tab of the small_moon theme (tab 0 of MoonPhase): the Moon tab over a night-trees
 * picture (layout fragment_main_moon_blue_nat).
 */
public class MoonSmallFragment extends MoonFragment {
    public ImageView backgroundView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_moon_blue_nat;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backgroundView = view.findViewById(R.id.ivBackNature);
        backgroundView.setClipToOutline(true);
        backgroundView.setImageResource(R.drawable.night_trees_sq);
        return view;
    }
}
