/*
 * An abstract base whose subclasses supply a Result from provide.
 */
package unnamed;

public abstract class ValueProvider {

    public abstract Result provide();
}
