package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;

/**
 * One entry of the event lists EventCalculator fills (next event, events of the day, timetable,
 * twilight charts). time is the local clock hour shown, jd the moment in Julian centuries from
 * J2000 (the unit of the calculation windows). type is the body: 0 Moon, 1 Sun, 2 Mercury ...
 * 10 Pluto; -1 marks an entry whose title is its whole text.
 */
public class CalendarEvent {
    public double time;
    public double jd;
    public int type;
    /** The second body of a conjunction of two planets, -1 otherwise. */
    public int secondType = -1;
    /** Event kind of the planet events (1..10, see MoonUtils.getConjunctionName), or the index 1..8 of a golden/blue hour boundary. */
    public int kind;
    /** String resource of the event's name, 0 when the name comes from kind or title. */
    public int nameRes;
    public String title = "";
    public String timeText;
    public int iconRes;
    public String symbol;
    /** Twilight phase 1..8 in force at the event (set by the twilight labelling). */
    public int twilightPhase;
    /** 1 rise, 2 upper transit, 3 set; 0 for other events. */
    public int transitType;
    /** Moon distance at a full moon: 0 at apogee distance, 1 at perigee distance. */
    public double distanceRatio;
    public int dayState;
    public boolean hidden;
    /** Moon phase entries: local day of month, phase values, phase 0..3 and the crossing time. */
    public int day;
    public Position phasePosition;
    public int phase = -1;
    public double crossingTime;
    /** Set by the event screens (TypedMessageHandler): the drawn icon (a moon of the phase or the event's picture). */
    public Drawable icon;
    /** An event whose name resource is a text with formatting (AppUtils2.resolveText). */
    public boolean isSpecial;
    /** Full moons: the number of the full moon in the year, for its traditional name. */
    public int phaseType;
    /** Eclipse entries and their type (4 and 5 are kept in the main screen's list). */
    public boolean isEclipse;
    public int eclipseType;
    /** The row of the current moment chosen in the day summary. */
    public boolean isSelected;

    /** A twilight boundary of the Sun; twilightPhase is the phase it starts. */
    public CalendarEvent(double time, double jd, int nameRes, String timeText, int twilightPhase) {
        this(time, jd, 1, nameRes, timeText);
        this.twilightPhase = twilightPhase;
    }

    /** A golden or blue hour boundary of the Sun (kind 1..8 in the order of the day). */
    public CalendarEvent(double time, double jd, int nameRes, String timeText, int iconRes, int kind) {
        this(time, jd, 1, nameRes, timeText);
        this.iconRes = iconRes;
        this.kind = kind;
    }

    /** An event of a body with its name, icon and/or symbol. */
    public CalendarEvent(double time, double jd, int nameRes, int type, String timeText, int iconRes, String symbol) {
        this(time, jd, type, nameRes, timeText);
        this.iconRes = iconRes;
        this.symbol = symbol;
    }

    /** A planet event of the given kind (1..10); nameRes 0 names it by its kind. */
    public CalendarEvent(double time, double jd, int kind, int type, String timeText, int iconRes, String symbol, int nameRes) {
        this(time, jd, type, nameRes, timeText);
        this.kind = kind;
        this.iconRes = iconRes;
        this.symbol = symbol;
        if (nameRes == 0) {
            Context context = DaffMoonApp.appContext;
            title = context != null ? MoonUtils.getConjunctionName(context, kind) : "";
        }
    }

    /** A Moon phase (0 new, 1 first quarter, 2 full, 3 third quarter). */
    public CalendarEvent(int day, double time, double jd, String timeText, Position phasePosition, int phase, double crossingTime) {
        this(time, jd, 0, PHASE_NAMES[phase & 3], timeText);
        this.day = day;
        this.phasePosition = phasePosition;
        this.phase = phase;
        this.crossingTime = crossingTime;
    }

    /** A conjunction of two planets (body codes first and second). */
    public CalendarEvent(double time, double jd, String timeText, int first, int second) {
        this(time, jd, first, R.string.conjunction, timeText);
        this.secondType = second;
    }

    /** An entry whose name is its whole text, such as the current moment. */
    public CalendarEvent(double time, double jd, String timeText, int nameRes) {
        this(time, jd, -1, nameRes, timeText);
        // The current-moment entry is the one the lists drop or select (hidden = "is current").
        this.hidden = nameRes == R.string.current_moment;
    }

    /** The phase in force at the start of a list (name, phase 1..8, time text of 0:00). */
    public CalendarEvent(String name, int twilightPhase, String timeText) {
        this.type = -1;
        this.title = name;
        this.twilightPhase = twilightPhase;
        this.timeText = timeText;
    }

    private CalendarEvent(double time, double jd, int type, int nameRes, String timeText) {
        this.time = time;
        this.jd = jd;
        this.type = type;
        this.nameRes = nameRes;
        this.timeText = timeText;
        Context context = DaffMoonApp.appContext;
        if (nameRes != 0 && context != null) {
            title = context.getString(nameRes);
        }
    }

    private static final int[] PHASE_NAMES = {R.string.new_moon, R.string.first_quarter, R.string.full_moon, R.string.third_quarter};
}
