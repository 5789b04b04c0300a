package unnamed;

import androidx.lifecycle.ViewModel;

/** Keeps a screen's running EventsLoadTask across recreation; cancels it when the screen ends. */
public class EventsViewModel extends ViewModel {
    public EventsLoadTask task;

    @Override
    protected void onCleared() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
