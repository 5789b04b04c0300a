package unnamed;

/** The single shared instance of the app's global calculation state. */
public final class GlobalState {
    public static final GlobalState instance = new GlobalState();

    private GlobalState() {
    }
}
