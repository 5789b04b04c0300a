package unnamed;

/** Receives the result of an EventsLoadTask on the main thread, with the adapter to fill. */
public interface TaskResultListener {
    void onTaskResult(Object taskResult, Object adapter);
}
