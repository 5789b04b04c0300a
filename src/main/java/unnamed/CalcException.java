/*
 * A checked exception holding only a message, so callers must catch or declare it.
 */
package unnamed;

public class CalcException extends Exception {
    public CalcException(String message) {
        super(message);
    }
}
