package unnamed;

/**
 * What a tab or info fragment asks of the screen that hosts it: the shared selected moment and
 * its shift from the clock, day steps, and redrawing the date/time controls. The fragments' names
 * for the same calls are the default methods at the end.
 */
public interface MoonController {
    /** The selected moment (the main screen's DateTimeParts). */
    Object getLocalTime();

    /** Selected moment minus the clock, in milliseconds. */
    long getRealTimeDiff();

    /** Moves the selected moment one day back; the caller refreshes. */
    void prevDay();

    /** Moves the selected moment one day on; the caller refreshes. */
    void nextDay();

    void updateDateViews();

    void updateTimeViews();

    boolean isCompassAvailable();

    Object getExtraObject();

    /** An object waiting to be shown by the sky tab, or null. */
    Object getPendingPayload();

    void clearPendingPayload();

    default CalendarTime getDateTime() {
        return (CalendarTime) getLocalTime();
    }

    default void previousDay() {
        prevDay();
    }

    default void stepBackward() {
        prevDay();
    }

    default void stepForward() {
        nextDay();
    }

    /** Redraws the date and time controls after a step. */
    default void refreshControls() {
        updateDateViews();
        updateTimeViews();
    }

    default void updateDate() {
        updateDateViews();
        updateTimeViews();
    }

    /** Nothing is cached on the host side; the calling fragment redraws itself. */
    default void recalculate() {
    }

    /** Nothing is cached on the host side; the calling fragment redraws itself. */
    default void refreshFragments() {
    }

    /** Opens the sky tab on the body with the given number (0 Moon, 1 Sun, ...). */
    default void findOnSphere(int objectId) {
        if (this instanceof MoonObjectListener) {
            ((MoonObjectListener) this).showObjectInSky(objectId);
        }
    }
}
