package unnamed;

import android.widget.TextView;

/** Text helpers for TextViews. */
public final class TextViewHelper {
    private TextViewHelper() {}

    /** Shows text followed by its suffix (e.g. a time and its AM/PM mark); an empty suffix adds nothing. */
    public static void setTextWithDescription(TextView view, String text, String description) {
        if (description == null || description.isEmpty()) {
            view.setText(text);
        } else {
            view.setText(text + " " + description);
        }
    }
}
