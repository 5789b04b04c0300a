package unnamed;

/** Fills the list an EventsLoadTask was started with; runs on the task's worker thread. */
public interface DataListener {
    void loadData(Object data);
}
