package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Per-day rise and set results of each body for the shown month or year on the rise/set azimuth
 * screen; kept across configuration changes so they are computed only when something changes.
 */
public class PlanetRiseSetData extends ViewModel {
    public final ArrayList<DayRiseSet> sunList = new ArrayList<>();
    public final ArrayList<DayRiseSet> moonList = new ArrayList<>();
    public final ArrayList<DayRiseSet> mercuryList = new ArrayList<>();
    public final ArrayList<DayRiseSet> venusList = new ArrayList<>();
    public final ArrayList<DayRiseSet> marsList = new ArrayList<>();
    public final ArrayList<DayRiseSet> jupiterList = new ArrayList<>();
    public final ArrayList<DayRiseSet> saturnList = new ArrayList<>();
    public final ArrayList<DayRiseSet> uranusList = new ArrayList<>();
    public final ArrayList<DayRiseSet> neptuneList = new ArrayList<>();
    public final ArrayList<DayRiseSet> plutoList = new ArrayList<>();
}
