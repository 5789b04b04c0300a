package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Keeps the computed yearly samples of the distance and diameter charts across configuration
 * changes, with their extremes and unit labels.
 */
public class PlanetDiamViewModel extends ViewModel {
    public final ArrayList<DiagramPoint> points = new ArrayList<>();
    public double maxValue;
    public double minValue;
    public String xUnits = "";
    public String yUnits = "";

    /** maxValue becomes the largest point value (0 when there are no points). */
    public void computeMax() {
        if (points.isEmpty()) {
            maxValue = 0;
            return;
        }
        double max = -Double.MAX_VALUE;
        for (DiagramPoint p : points)
            max = Math.max(max, p.value);
        maxValue = max;
    }

    /** minValue becomes the smallest point value (0 when there are no points). */
    public void computeMin() {
        if (points.isEmpty()) {
            minValue = 0;
            return;
        }
        double min = Double.MAX_VALUE;
        for (DiagramPoint p : points)
            min = Math.min(min, p.value);
        minValue = min;
    }
}
