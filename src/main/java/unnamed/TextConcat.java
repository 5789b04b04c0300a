package unnamed;

import android.widget.TextView;

/** Sets a view's text to two parts written one after the other, e.g. a time and its am/pm suffix. */
public final class TextConcat {
    private TextConcat() {
    }

    public static void setText(final TextView view, final String first, final String second) {
        view.setText(first + second);
    }
}
