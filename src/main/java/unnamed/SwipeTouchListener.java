package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling on a view into a day step for a SwipeListener; taps still reach the
 * view's click listener.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;
    public final SwipeListener listener;
    public View touchedView;

    public SwipeTouchListener(Context context, SwipeListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only a mainly horizontal move of at least 100 px counts as a swipe.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 100 && Math.abs(velocityX) > 100) {
                    if (dx > 0) {
                        SwipeTouchListener.this.listener.moveToPreviousDay(touchedView);
                    } else {
                        SwipeTouchListener.this.listener.moveToNextDay(touchedView);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchedView = view;
        // Returns false so that a plain tap still performs the view's click.
        detector.onTouchEvent(event);
        return false;
    }
}
