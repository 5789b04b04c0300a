package unnamed;

import android.view.View;

/** Receives the day steps of a horizontal swipe on a view (the Moon and Sun tabs' body image). */
public interface SwipeListener {
    /** A swipe to the right: one day back. */
    void moveToPreviousDay(View view);

    /** A swipe to the left: one day on. */
    void moveToNextDay(View view);
}
