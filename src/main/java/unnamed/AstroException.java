/*
 * A checked exception that carries a message but no cause.
 */
package unnamed;

public class AstroException extends Exception {
    public AstroException(String message) {
        super(message);
    }
}
