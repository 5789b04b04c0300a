/*
 * A final MessageBuilder2 that adds nothing and only forwards its message to the parent
 * constructor.
 */
package unnamed;

public final class DefaultSubscriber extends MessageBuilder2 {
    public DefaultSubscriber(final Message2 message) {
        super(message);
    }
}
