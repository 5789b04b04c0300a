/*
 * A checked exception whose only content is the message passed to its constructor.
 */
package unnamed;

public class CalcException2 extends Exception {
    public CalcException2(String message) {
        super(message);
    }
}
