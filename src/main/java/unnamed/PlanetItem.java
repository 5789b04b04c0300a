package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * One row of the planets tab: the planet's horizontal position at the selected moment, its
 * rise/set lines and the dial drawn from them.
 */
public class PlanetItem {
    public final int planetId;
    public final int iconResId;
    public final String name;
    public final DialDrawable2 dial;

    public double altitude;
    public double azimuth;
    public boolean positionComputed;
    public final RiseSetResult riseSet = new RiseSetResult();
    public final ArrayList<RiseSetEvent> events = new ArrayList<>();
    /** Clock hours of the selected moment. */
    public double localHours;
    public double julianCenturies;
    public boolean aboveHorizon;
    public boolean forwardOrder;
    /** Dial bounds (centuries): the event before and after the selected moment. */
    public final double[] eventTimes = new double[2];

    public String firstLabel = "";
    public String secondLabel = "";
    public String firstTime = "";
    public String secondTime = "";
    public String firstDayNote = "";
    public String secondDayNote = "";
    public Double firstValue;
    public Double secondValue;

    public PlanetItem(int planetId, int iconResId, Context context, String name) {
        this.planetId = planetId;
        this.iconResId = iconResId;
        this.name = name;
        this.dial = new DialDrawable2(context, iconResId);
    }
}
