package unnamed;

/** A day cell of the month widget: a DayInfo with the ids of its image, its day text and its background. */
public class MoonDay extends DayInfo {
    public int imageViewId;
    public int dayTextId;
    public int backgroundId;
}
