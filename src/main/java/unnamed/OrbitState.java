package unnamed;

/**
 * Heliocentric state of a body: position and velocity, each a Vector33 (AU, AU per century).
 */
public final class OrbitState {
    public Object position;
    public Object velocity;
}
