package unnamed;

/**
 * The Sun tab of the 3d_moon theme: the Sun's data panel of SunInfoFragment, refreshed by the main
 * screen through refresh like the theme's Moon tab (MoonGlFragment).
 */
public class Sun3dFragment extends SunInfoFragment {

    public final void refresh(CalendarTime localTime, boolean nearPlanet) {
        updateDisplay(localTime, nearPlanet);
    }
}
