/*
 * Plain data holder for three table rows, their label and value text views, a container layout,
 * and a latitude, longitude and elevation.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public final class MoonInfoTable {
    public TableRow firstRow, secondRow, thirdRow;
    public TextView leftLabel, leftValue;
    public TextView rightLabel, rightValue;
    public TextView secondLabel, secondValue;
    public TextView thirdValue;
    public TextView fourthLabel, fourthValue;
    public TextView fifthValue;
    public LinearLayout container;
    public double latitude, longitude, elevation;
}
