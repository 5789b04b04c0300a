package unnamed;

/** A twilight or altitude crossing: its time and whether the body is rising (positive). */
public final class TwilightTimes {
    public double time;
    public boolean positive;
}
