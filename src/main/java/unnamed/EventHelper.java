package unnamed;

/** VenusCalculator under the name some screens use for it (a VenusBody, as the event lists take it). */
public final class EventHelper extends VenusBody {
}
