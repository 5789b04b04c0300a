package unnamed;

/**
 * Body numbers of the app (0 Moon, 1 Sun, 2 Mercury, 3 Venus, 4 Earth, 5 Mars .. 10 Pluto) and
 * their place in R.array.planet_arr, which lists Moon, Sun, Mercury .. Pluto without the Earth.
 */
public final class PlanetTypes {
    private PlanetTypes() {}

    public static int toArrayIndex(int planetType) {
        return planetType < 4 ? planetType : planetType - 1;
    }
}
