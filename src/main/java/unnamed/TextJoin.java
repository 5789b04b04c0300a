package unnamed;

import android.widget.TextView;

/** Sets a view's text to value, separator and unit joined, e.g. "1.000000 au". */
public final class TextJoin {
    private TextJoin() {
    }

    public static void setText(final String value, final String separator, final String unit, final TextView view) {
        view.setText(value + separator + unit);
    }
}
