package unnamed;

/** Two bodies whose close approaches (appulses) are searched for. */
public class PlanetPair {
    public Planet first;
    public Planet second;
}
