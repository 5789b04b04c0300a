/*
 * A callback contract for a screen that shows planet chart and table data. It sets items,
 * selection, messages and clearing. Its building and adding operations return a TaskSource, which
 * the caller receives instead of a finished result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PlanetChartCallback {

    void setItems(List entries);

    TaskSource buildChart(List entries, SettingsHolder settings, HashMap translationMap);

    TaskSource buildTable(ArrayList entries, HashMap translationMap);

    TaskSource addEntry(int index, int yearsBySRSTimeSpan,
                        String hours, String minutes);

    void setSelection(int index);

    void clear();

    void showMessage(int yearsBySRSTimeSpan, String removeTailDigits);

    TaskSource buildSummary(HashMap planetaryConjunctionResults);

    void updateEntry(int index, int yearsBySRSTimeSpan,
                     String hours, String minutes);
}
