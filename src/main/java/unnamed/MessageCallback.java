package unnamed;

/**
 * Callback interface for receiving messages.
 */
public interface MessageCallback {

    void onMessage(InboundMessage message);

}
