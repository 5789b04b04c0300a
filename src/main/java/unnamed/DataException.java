/*
 * Declares a checked exception with no fields, message or constructors of its own.
 */
package unnamed;

public final class DataException extends Exception {}
