/*
 * Shows a dialog with computed data for one planet, chosen by an id passed in the fragment
 * arguments. onCreate builds the PlanetCalc and onCreateView inflates the layout, binds the info
 * panel and themes its header rows. onResume reloads settings, creates the calculator and draws
 * values for the host's current date and time. The host activity must implement MoonController and
 * extend BaseActivity, because both are cast.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.android.moon_phase.R;

public class PlanetInfoFragment extends AppDialogFragment {
    public int planetId;

    public View rootView;
    public EphemerisState calculator;
    public MoonInfoPanel infoViewBinder;
    public PlanetCalc planet;
    public MoonController callback;

    public PlanetInfoFragment() {}

    /**
     * The id goes into the arguments under "planet" so that it survives fragment recreation;
     * onCreate reads it back with the same key.
     */
    public static PlanetInfoFragment newInstance(int planetId) {
        PlanetInfoFragment f = new PlanetInfoFragment();

        Bundle b = new Bundle();
        b.putInt("planet", planetId);
        f.setArguments(b);

        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement MoonController.
        callback = (MoonController) getActivity();

        planetId = requireArguments().getInt("planet");
        planet = new PlanetCalc(planetId);

        setStyle(1, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_planet_info, container, false);

        infoViewBinder = new MoonInfoPanel(planetId, rootView, getActivity());

        // Each header row takes the background chosen in the current settings.
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trRiseSetHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trPhasesHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trEquinoxHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trSupermoonsHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trEclipsesHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trLunarNodesHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trCoordinates), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trOtherStarsHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trDistanceHeader), AppSettings.backgroundName);
        ThemeUtils.applyTheme(rootView.findViewById(R.id.trOtherHeader), AppSettings.backgroundName);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        BaseActivity ctx = (BaseActivity) requireActivity();
        // Preferences are reloaded on every resume, so settings changed elsewhere apply before the
        // calculation runs.
        AppSettings.loadPreferences(ctx);
        AstroUtils.configure(ctx, true);

        // A new calculator is made on each resume, and refresh does nothing until it exists.
        calculator = new EphemerisState();
        refresh(callback.getDateTime(), false);
    }

    public final void refresh(CalendarTime date, boolean updateNow) {
        // Calls that come before the first onResume are ignored.
        if (calculator == null) {
            return;
        }

        calculator.setTime(date);

        try {
            planet.calculate(calculator, updateNow);
            infoViewBinder.populate(date, planet);
        } catch (CalcException | CalcException2 ignored) {
            infoViewBinder.clearValues();
        }
    }
}
