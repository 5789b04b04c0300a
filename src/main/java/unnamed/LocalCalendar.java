package unnamed;

import java.util.Calendar;

/** The local date-time (LocalDateTime) under the name the event lists use. */
public class LocalCalendar extends LocalDateTime {
    public LocalCalendar() {
        super();
    }

    public LocalCalendar(Calendar calendar) {
        super(calendar);
    }

    public LocalCalendar(LocalDateTime other) {
        super(other);
    }

    /** The clock time as hours of the day, such as 13.5 for 13:30. */
    public double hoursOfDay() {
        return getHours();
    }
}
