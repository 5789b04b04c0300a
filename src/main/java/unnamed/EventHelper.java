package unnamed;

/** VenusCalculator under the name some screens use for it. */
public final class EventHelper extends VenusCalculator {
}
