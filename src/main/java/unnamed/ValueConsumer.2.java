package unnamed;

/**
 * Receives one value per call to onValue.
 */
public interface ValueConsumer {
    public void onValue(Object value);
}
