package unnamed;

/** The Sun seen from the Earth (SunPlanet) under the name the event lists use; id 4. */
public class SunBody extends SunPlanet {
    public SunBody() {
        id = 4;
    }
}
