/*
 * Shows a dialog with details for one planet, chosen by an index passed through the fragment
 * arguments. newInstance stores the index. onCreate reads it back and builds the BodyRiseSetCalc.
 * onCreateView inflates the layout and wraps it in a MoonInfoPanel. onResume creates the
 * EphemerisState and runs the first refresh. refreshPlanet sets the observer's time, recalculates
 * and fills the panel; if the calculation throws, it clears the panel instead.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.android.moon_phase.R;

public class PlanetInfoDialogFragment extends AppDialogFragment {

  public int planetIndex;
  public BodyRiseSetCalc planetData;
  public EphemerisState observer;
  public MoonController host;
  public MoonInfoPanel planetView;
  public View rootView;

  public static PlanetInfoDialogFragment newInstance(int planetIndex) {
    PlanetInfoDialogFragment dialog = new PlanetInfoDialogFragment();
    Bundle args = new Bundle();
    args.putInt("planet", planetIndex);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity must implement MoonController, or this cast throws.
    host = (MoonController) getActivity();
    // Reads the index stored by newInstance. requireArguments throws IllegalStateException if the
    // fragment was created without arguments.
    planetIndex = requireArguments().getInt("planet");
    planetData = new BodyRiseSetCalc(planetIndex);
    // No title
    setStyle(1, 0);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.dialog_planet_info, container, false);
    planetView = new MoonInfoPanel(planetIndex, rootView, getActivity());

    // Each section header row gets the background named by the current AppUtils.backgroundName.
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trRiseSetHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trPhasesHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trEquinoxHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trSupermoonsHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trEclipsesHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trLunarNodesHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trCoordinates), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trOtherStarsHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trDistanceHeader), AppUtils.backgroundName);
    AppHelper.setSelectedBackground(rootView.findViewById(R.id.trOtherHeader), AppUtils.backgroundName);

    return rootView;
  }

  @Override
  public final void onResume() {
    super.onResume();
    BaseActivity activity = (BaseActivity) requireActivity();
    // Preferences and settings are reloaded before the observer is rebuilt and the planet is
    // recalculated.
    AppUtils.loadPreferences(activity);
    MoonTimeUtil.loadSettings(activity, true);
    observer = new EphemerisState();
    refreshPlanet(host.getDateTime(), false);
  }

  public final void refreshPlanet(CalendarTime calTime, boolean bTimeOnly) {
    // observer stays null until onResume, so a call made before then does nothing.
    if (observer == null)
      return;
    observer.setTime(calTime);
    try {
      planetData.calculate(observer, bTimeOnly);
      planetView.populate(calTime, planetData);
    } catch (CalcException | CalcException2 e) {
      planetView.clearValues();
      return;
    }
  }
}
