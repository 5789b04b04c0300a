package unnamed;

/**
 * RemoveAdsActivity's payment status check: it hands on to the web check of ActionRunnable (kind 18),
 * whose answer goes to passed or refused.
 */
public final class ProgressTask implements Runnable {
    public final DataCallback passed;
    public final int kind;
    public final DataCallback refused;

    public ProgressTask(DataCallback passed, int kind, DataCallback refused) {
        this.passed = passed;
        this.kind = kind;
        this.refused = refused;
    }

    @Override
    public void run() {
        new ActionRunnable(passed, kind, refused).run();
    }
}
