/*
 * Checked exception with no message or extra state; only its type carries meaning.
 */
package unnamed;

public final class NoSolutionException extends Exception {
}
