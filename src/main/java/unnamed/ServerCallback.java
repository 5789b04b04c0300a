package unnamed;

/**
 * One outcome of the web payment-status check (ActionRunnable kind 18): run on the checking thread.
 */
public interface ServerCallback {
    void run();
}
