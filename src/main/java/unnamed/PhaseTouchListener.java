package unnamed;

import android.content.Context;

/**
 * SwipeTouchListener for the copies of the Moon/Sun tabs that take a ViewEventListener: a swipe to
 * the right reaches onViewAttached (one day back), a swipe to the left onViewDetached (one day on).
 */
public class PhaseTouchListener extends SwipeTouchListener {
    public PhaseTouchListener(Context context, ViewEventListener listener) {
        super(context, new SwipeListener() {
            @Override
            public void moveToPreviousDay(android.view.View view) {
                listener.onViewAttached(view);
            }

            @Override
            public void moveToNextDay(android.view.View view) {
                listener.onViewDetached(view);
            }
        });
    }
}
