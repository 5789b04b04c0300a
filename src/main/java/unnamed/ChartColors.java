package unnamed;

/**
 * Colours of the twilight chart: the zones by twilight phase (8 night, 1 and 7 astronomical
 * twilight, 2 and 6 nautical, 3 and 5 civil, 4 day) and the golden/blue hour bars by their
 * boundary kind (1, 2, 5, 6 blue hour; 3, 4, 7, 8 golden hour, as EventCalculator numbers them).
 */
public final class ChartColors {
    private ChartColors() {}

    public static int zoneColor(int phase) {
        switch (phase) {
            case 1:
            case 7:
                return 0xFF1B2A52; // astronomical twilight
            case 2:
            case 6:
                return 0xFF27407A; // nautical twilight
            case 3:
            case 5:
                return 0xFF3B64A8; // civil twilight
            case 4:
                return 0xFF4F8FD0; // day
            default:
                return 0xFF0B1126; // night
        }
    }

    public static int eventColor(int kind) {
        switch (kind) {
            case 1:
            case 2:
            case 5:
            case 6:
                return 0xFF7FB2FF; // blue hour
            default:
                return 0xFFFFC061; // golden hour
        }
    }
}
