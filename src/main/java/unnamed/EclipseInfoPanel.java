package unnamed;

/**
 * The screen of an eclipse animation (LunarEclipseSimulationActivity,
 * SolarEclipseSimulationActivity) as its drawing thread reports to it: the stage label, the
 * formatted time and the time in milliseconds. The drawing threads that speak Callback3 (file =
 * stage, symbol = time text, offset = time) reach the same three methods.
 */
public interface EclipseInfoPanel extends Callback3 {
    void setStageText(String stage);

    void setTimeText(String time);

    void onTimeChanged(long timeMillis);

    @Override
    default void onFile(String file) {
        setStageText(file);
    }

    @Override
    default void onSymbol(String symbol) {
        setTimeText(symbol);
    }

    @Override
    default void onOffset(long offset) {
        onTimeChanged(offset);
    }
}
