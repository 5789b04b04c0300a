package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/** The colour grid of the widget configuration screens' colour pickers. */
public final class ColorPickerUtils {
    /** The colours offered: greys, then a hue circle at full and at half brightness. */
    private static Integer[] palette() {
        Integer[] colors = new Integer[48];
        for (int i = 0; i < 8; i++) {
            int v = Math.round(i * 255f / 7f);
            colors[i] = Color.rgb(v, v, v);
        }
        for (int i = 0; i < 20; i++) {
            colors[8 + i] = Color.HSVToColor(new float[] {i * 18f, 1f, 1f});
            colors[28 + i] = Color.HSVToColor(new float[] {i * 18f, 0.6f, 0.6f});
        }
        return colors;
    }

    /**
     * A grid of square swatches, cellSize pixels each; the adapter's items are the colours as
     * Integers (ColorItemClickListener reads them with getItemAtPosition).
     */
    public static AdapterView createColorGrid(Context context, int cellSize) {
        GridView grid = new GridView(context);
        grid.setColumnWidth(cellSize);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        grid.setVerticalSpacing(cellSize / 8);
        grid.setAdapter(new ArrayAdapter<Integer>(context, 0, palette()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = convertView != null ? convertView : new View(context);
                swatch.setLayoutParams(new AdapterView.LayoutParams(cellSize, cellSize));
                swatch.setBackgroundColor(getItem(position));
                return swatch;
            }
        });
        return grid;
    }
}
