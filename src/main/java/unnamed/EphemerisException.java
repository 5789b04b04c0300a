/*
 * Checked exception that carries only a message string.
 */
package unnamed;

public class EphemerisException extends Exception {
    public EphemerisException(String message) {
        super(message);
    }
}
