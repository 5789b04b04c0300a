/*
 * Builds a dialog that lists searchable sky objects and filters them as the user types.
 * newInstance stores four flags in the arguments Bundle. onCreate reads them back and creates the
 * item list, the adapter over that same list and the activity listener. onCreateView then inflates
 * the layout, attaches the text watcher and click handler, and fills the list. The list and
 * adapter from onCreate must exist before onCreateView adds to them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Search dialog over a mixed list: Integer entries for the fixed ids and the satellite, String
 * constellation names, and catalogue stars (AsteroidCalculator) from the event list.
 */
public class ObjectSearchDialog extends AppDialogFragment {
    public EditText searchText;
    public ListView listView;
    public LunarFeatureAdapter adapter;
    /**
     * The adapter holds this same list, so entries added here appear once notifyDataSetChanged
     * runs.
     */
    public ArrayList items;
    public boolean mAddStars;
    public boolean mAddConstellations;
    public boolean mAddSatellites;
    public MoonObjectListener listener;
    public SkyViewModel viewModel;
    public boolean useCallback;

    /**
     * Parameter order is stars, satellites, constellations. The Bundle keys must match the ones
     * read back in onCreate.
     */
    public static ObjectSearchDialog newInstance(boolean addStars, boolean addSatellites, boolean addConstellations, boolean useCallback) {
        ObjectSearchDialog f = new ObjectSearchDialog();
        Bundle args = new Bundle();
        args.putBoolean("mAddStars", addStars);
        args.putBoolean("mAddConstellations", addConstellations);
        args.putBoolean("mAddSatellites", addSatellites);
        args.putBoolean("useCallback", useCallback);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 0 is DialogFragment.STYLE_NORMAL; only the theme depends on the current background
        // name.
        setStyle(0, AppUtils.backgroundName.equals("small_moon") ? R.style.DaffDialogSmallMoonTheme : R.style.DaffDialogTheme);

        items = new ArrayList<>();
        adapter = new LunarFeatureAdapter((Activity) requireActivity(), items);
        // The host activity must implement MoonObjectListener, or this cast throws
        // ClassCastException.
        listener = (MoonObjectListener) getActivity();
        // These defaults apply only when a key is absent, since newInstance always writes all four
        // keys.
        mAddStars = requireArguments().getBoolean("mAddStars",true);
        mAddConstellations = requireArguments().getBoolean("mAddConstellations",true);
        mAddSatellites = requireArguments().getBoolean("mAddSatellites",false);
        useCallback = requireArguments().getBoolean("useCallback",true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_obj, container, false);
        listView = view.findViewById(R.id.lvObjects);
        searchText = view.findViewById(R.id.eSearchText);
        searchText.requestFocus();
        listView.setAdapter(adapter);

        requireDialog().setTitle(R.string.object_search);

        // the view model is kept in the activity's store under its class name (the androidx
        // default key, so any other default lookup of SkyViewModel in this activity gets this
        // same instance)
        viewModel = new ViewModelProvider(requireActivity()).get(SkyViewModel.class);

        searchText.addTextChangedListener(new SearchTextWatcher(2, this));

        listView.setOnItemClickListener(new ItemClickHandler(2, this));

        // The fixed ids always come first, followed by the satellite id, the constellation names
        // and the stars, in that order.
        Integer[] arrStar = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10};
        items.addAll(Arrays.asList(arrStar));

        if (mAddSatellites) {
            items.add(25544);
        }
        if (mAddConstellations) {
            InputStream inputStream = getResources().openRawResource(R.raw.const_lines);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            final BufferedReader reader = new BufferedReader(inputStreamReader);
            String constL = "";
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] constLine = line.split(";");
                    // A line without ';' is a name line, and constL holds the last name added, so
                    // a name that repeats the one just before it is skipped. For lines "Orion",
                    // "1;2", "Orion": the first Orion is added, "1;2" is ignored, and the second
                    // Orion equals constL and is skipped.
                    if (constLine.length == 1 && !constL.equals(constLine[0])) {
                        // Spaces become underscores to form a string resource name, so "Ursa
                        // Major" looks up Ursa_Major. A missing resource gives id 0, and getString
                        // then throws Resources.NotFoundException.
                        String tmpStr = constLine[0].replace(" ", "_");
                        Context context = requireActivity();

                        int resID = context.getResources().getIdentifier(tmpStr, "string", context.getPackageName());
                        String cName = context.getResources().getString(resID);
                        items.add(cName);
                        constL = constLine[0];
                    }
                }
            } catch (IOException e) {
                // A read error stops the loop but keeps the names already added.
                e.printStackTrace();
            } finally {
                // закрываем потоки
                try {
                    // Each close has its own try, so one failure does not skip the rest; closing
                    // the BufferedReader already closes the streams it wraps.
                    reader.close();
                } catch (IOException ignored) {}
                try {
                    inputStreamReader.close();
                } catch (IOException ignored) {}
                try {
                    inputStream.close();
                } catch (IOException ignored) {}
            }
        }
        if (mAddStars) {
            int N = DaffMoonApp.instance.getEventList().size();
            for (int i = 0; i < N; i++) {
                // Every event-list entry is cast to AsteroidCalculator (a catalogue star). Entries
                // with a null name are left out.
                if (((AsteroidCalculator) DaffMoonApp.instance.getEventList().get(i)).name != null)
                    items.add(DaffMoonApp.instance.getEventList().get(i));
            }
        }
        // Called once after all additions, so the adapter redraws from the complete list.
        adapter.notifyDataSetChanged();
        return view;
    }
}
