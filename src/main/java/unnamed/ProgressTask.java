package unnamed;

/**
 * Kind 18: the payment status check of RemoveAdsActivity against the web service
 * (AppSettings.webServiceUrl): a reply goes to passed, no reply (or no address) to refused.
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
        String reply = DownloadTask.fetch(AppSettings.webServiceUrl, null);
        if (reply != null && !reply.trim().isEmpty()) {
            passed.onData(reply);
        } else {
            refused.onData(null);
        }
    }
}
