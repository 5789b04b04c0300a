/*
 * An interface with a value consumer, accept, and an await method that takes a Continuation.
 */
package unnamed;

public interface ResultHandler {
    void accept(Object obj);

    Object await(Continuation continuation);
}
