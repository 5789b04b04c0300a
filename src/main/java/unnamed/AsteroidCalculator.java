package unnamed;

public class AsteroidCalculator {
}
