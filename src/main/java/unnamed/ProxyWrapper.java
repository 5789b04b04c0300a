/*
 * Subclass of MessageBuilder2 that adds nothing beyond passing config to its constructor.
 */
package unnamed;

public final class ProxyWrapper extends MessageBuilder2 {
    public ProxyWrapper(Message2 config) {
        super(config);
    }
}
