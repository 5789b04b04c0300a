package unnamed;

/**
 * Two merged holders under one name. Its theme half is {@link ThemeUtils} (the colours, drawables
 * and styling of the chosen background theme, inherited). Its event half finds the planet events
 * of the event lists; each search is AppHelper's (inherited through ThemeUtils), under the name
 * EventCalculator uses, with the search's failures passed on as the exceptions EventCalculator
 * handles: a search that finds no event in its range (or its tables) as NoSolutionException, a
 * failed ephemeris calculation as EphemerisException, a body the search does not take as
 * IterationException. Times are Julian centuries from J2000, as in the body models.
 */
public abstract class EventSolver extends ThemeUtils {

    /** Next perihelion (least distance from the Sun) from startTime. */
    public static double findPerihelion(AbstractBodyModel body, double startTime) throws NoSolutionException, EphemerisException {
        try {
            return getNextOuterMaxElong(body, startTime);
        } catch (CalcException e) {
            throw ephemerisFailure(e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new NoSolutionException();
        }
    }

    /** Next aphelion (greatest distance from the Sun) from startTime. */
    public static double findAphelion(AbstractBodyModel body, double startTime) throws NoSolutionException, EphemerisException {
        try {
            return findNextDateBounded(body, startTime);
        } catch (CalcException e) {
            throw ephemerisFailure(e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new NoSolutionException();
        }
    }

    /**
     * Event kinds 1/2 of Mercury or Venus from startTime (getNextInnerConjunction, as in
     * SkyEventsThread): the next time the planet's Sun angle changes sign, into out, positive when
     * the planet and Sun position vectors are more than 90 degrees apart.
     */
    public static void findGreatestElongation(AbstractBodyModel body, SolarEphemeris sunCalc, SunPlanet sunBody, double startTime,
                                              TwilightTimes out) throws IterationException, EphemerisException {
        CrossingResult result = new CrossingResult();
        search(() -> {
            getNextInnerConjunction(body, sunCalc, sunBody, startTime, result);
            return result.time;
        });
        out.time = result.time;
        out.positive = result.flag;
    }

    /**
     * Event kind 6 of Mercury or Venus from startTime: the next minimum of AppHelper's elongation
     * (getNextInnerMaxWestElong, which SkyEventsThread also lists as kind 6).
     */
    public static double findSuperiorConjunction(AbstractBodyModel body, double startTime) throws IterationException, EphemerisException {
        return search(() -> getNextInnerMaxWestElong(body, startTime));
    }

    /**
     * Event kind 5 of Mercury or Venus from startTime: the next maximum of AppHelper's elongation
     * (getNextInnerMaxEastElong, which SkyEventsThread also lists as kind 5).
     */
    public static double findInferiorConjunction(AbstractBodyModel body, double startTime) throws IterationException, EphemerisException {
        return search(() -> getNextInnerMaxEastElong(body, startTime));
    }

    /**
     * Next stationary point (retrograde motion starting or ending) from startTime, by longitude
     * when byLongitude is true, otherwise by latitude. True, with out filled (positive when the
     * coordinate was growing before the turn), when the search converged.
     */
    public static boolean findStationaryPoint(AbstractBodyModel body, double startTime, boolean byLongitude, TwilightTimes out)
            throws NoSolutionException, EphemerisException {
        CrossingResult result = new CrossingResult();
        boolean found;
        try {
            found = findElongationExtremum(body, startTime, byLongitude, result);
        } catch (CalcException e) {
            throw ephemerisFailure(e);
        } catch (SearchException | CalcException2 e) {
            throw new NoSolutionException();
        }
        if (found) {
            out.time = result.time;
            out.positive = result.flag;
        }
        return found;
    }

    /** Next conjunction of an outer planet with the Sun from startTime. */
    public static double findConjunction(AbstractBodyModel body, SolarEphemeris sunCalc, SunPlanet sunBody, double startTime)
            throws IterationException, EphemerisException {
        return search(() -> getNextOuterConjunction(body, sunCalc, sunBody, startTime));
    }

    /** Next opposition of an outer planet from startTime. */
    public static double findOpposition(AbstractBodyModel body, SolarEphemeris sunCalc, SunPlanet sunBody, double startTime)
            throws IterationException, EphemerisException {
        return search(() -> getNextOuterOpposition(body, sunCalc, sunBody, startTime));
    }

    /**
     * Closest approach of two planets between startTime and endTime, into result. A closest
     * approach at or after endTime is no solution in the range; a failed ephemeris calculation
     * fails the search (SearchException, with the cause).
     */
    public static void findMutualConjunction(AbstractBodyModel first, AbstractBodyModel second, SolarEphemeris sunCalc, SunPlanet sunBody,
                                             double startTime, double endTime, ConjunctionResult result)
            throws NoSolutionException, SearchException {
        try {
            findEventTime(first, second, sunCalc, sunBody, startTime, endTime, result);
        } catch (CalcException e) {
            SearchException failure = new SearchException();
            failure.initCause(e);
            throw failure;
        } catch (NoConvergenceException e) {
            throw new NoSolutionException();
        }
    }

    /** The stored reminder of an event of a body, or null when there is none. */
    public static AlarmEvent findReminder(int planet, int eventType) {
        return loadReminder(planet, eventType);
    }

    /** A search of AppHelper's that fails with CalcException or CalcException2. */
    private interface Search {
        double run() throws CalcException, CalcException2;
    }

    /** Runs a search, its failures passed on as EphemerisException and IterationException. */
    private static double search(Search search) throws IterationException, EphemerisException {
        try {
            return search.run();
        } catch (CalcException e) {
            throw ephemerisFailure(e);
        } catch (CalcException2 e) {
            throw new IterationException();
        }
    }

    private static EphemerisException ephemerisFailure(CalcException e) {
        EphemerisException failure = new EphemerisException(e.getMessage());
        failure.initCause(e);
        return failure;
    }
}
