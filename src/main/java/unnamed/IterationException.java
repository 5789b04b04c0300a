/*
 * Checked exception that carries no message, cause or fields of its own.
 */
package unnamed;

public final class IterationException extends Exception {
}
