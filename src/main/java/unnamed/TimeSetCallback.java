package unnamed;

/**
 * Receives the time confirmed in the time kind of PickerDialog (hour 0..23).
 */
public interface TimeSetCallback {
    void onTimeSet(int hour, int minute, int second);
}
