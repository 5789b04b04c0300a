package unnamed;

/**
 * What the sky and orbit views report when the user taps: a body, a curve (orbit or path), an
 * asteroid or star, or empty space.
 */
public interface ObserverSettings {
    void selectAsteroid(AsteroidCalculator asteroid, boolean fromSearch);

    void selectBody(Integer bodyId, boolean fromSearch);

    void clearSelection();

    void selectCurve(Integer curveId, boolean fromSearch);
}
