package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.Serializable;
import java.util.List;

/**
 * A star of the catalogue (code and name), handed to the sky tab to be shown; also the place of the
 * catalogue's background work and of the object waiting to be shown in the sky tab.
 */
public class EventLoader implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The object the sky tab should show next, or null. */
    public static volatile Object pending;

    public final int code;
    public final String name;

    public EventLoader(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static void setPending(Object object) {
        pending = object;
    }

    /** Runs task on a background thread once the star catalogue is loaded. */
    public static void execute(Runnable task) {
        HandlerThread thread = new HandlerThread("StarCat-load");
        thread.start();
        new Handler(thread.getLooper()).post(new ActionRunnable(task, 23, thread));
    }

    /** Loads the star catalogue in the background, then runs callback on that thread. */
    public static void loadAll(Runnable callback) {
        execute(callback);
    }

    /** The entry of list with the given code, or null. */
    public static EventLoader findByCode(int code, List<?> list) {
        if (list != null) {
            for (Object o : list) {
                if (o instanceof EventLoader && ((EventLoader) o).code == code) {
                    return (EventLoader) o;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
