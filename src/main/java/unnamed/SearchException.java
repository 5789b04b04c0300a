/*
 * A checked exception with no message, fields or behaviour of its own.
 */
package unnamed;

public final class SearchException extends Exception {
}
