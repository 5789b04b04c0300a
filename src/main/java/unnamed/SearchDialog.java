/*
 * Shows a dialog listing every lunar feature from the hosting Moon3dActivity's model. The list
 * narrows as text is typed, and a tap hands the tapped item to the activity and closes the dialog.
 * The adapter is built in onCreateView and then shared by the text listener and the click
 * listener, so both act on the same filtered list.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.Moon3dActivity;

/**
 * The Moon globe's feature search (Moon3dActivity): every feature of the activity's catalogue in
 * a list filtered by the typed text; picking one selects it on the globe.
 */
public final class SearchDialog extends DialogFragment {
    public LunarFeatureAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme follows the stored background name: only "small_moon" gets its own dialog
        // theme, and any other value gets the default one.
        setStyle(DialogFragment.STYLE_NORMAL, AppUtils.backgroundName.equals("small_moon") ? R.style.DaffDialogSmallMoonTheme : R.style.DaffDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails with ClassCastException when the dialog is hosted by any other activity.
        final Moon3dActivity activity = (Moon3dActivity) requireActivity();
        View view = inflater.inflate(R.layout.activity_search_obj, container, false);
        ListView listView = view.findViewById(R.id.lvObjects);
        EditText searchText = view.findViewById(R.id.eSearchText);
        adapter = new LunarFeatureAdapter(activity, MoonViewModel.allFeatures((RawTableLoader) activity.getModel()));
        listView.setAdapter(adapter);
        // requireDialog throws IllegalStateException if the fragment is shown embedded instead of
        // as a dialog.
        requireDialog().setTitle(R.string.object_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener((parent, v, position, id) -> {
            activity.selectSkyObject(adapter.getItem(position));
            dismiss();
        });
        return view;
    }
}
