package unnamed;

/**
 * The Moon tab of the small_moon theme (tab 0 of MoonPhase): NatureMoonFragment, the Moon over a
 * night-trees picture (layout fragment_main_moon_blue_nat), under the name MoonPhase uses.
 */
public class MoonSmallFragment extends NatureMoonFragment {
}
