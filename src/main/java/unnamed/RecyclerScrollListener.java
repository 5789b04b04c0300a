/*
 * Calls onScrollStopped once each time a RecyclerView comes to rest after actually moving.
 * onScrolled marks the movement, and onScrollStateChanged fires the callback on reaching idle and
 * clears the flag.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    public final ScrollCallback listener;
    public boolean scrolling;

    public RecyclerScrollListener(ScrollCallback listener) {
        this.listener = listener;
        scrolling = false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The flag stops idle transitions without any movement from firing the callback.
        if (newState== RecyclerView.SCROLL_STATE_IDLE && scrolling) {
            scrolling = false;
            listener.onScrollStopped();
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Calls with zero deltas do not count as scrolling.
        if (dx != 0 || dy != 0)
            scrolling = true;
    }
}
