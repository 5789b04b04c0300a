package unnamed;

/** Reports a failed state check: Kotlin's error(), which never returns. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
