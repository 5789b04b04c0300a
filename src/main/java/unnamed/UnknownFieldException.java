package unnamed;

/** Thrown when a field index is not known. */
public class UnknownFieldException extends SerialFormatException {
  /** Creates an {@link UnknownFieldException} with a index description message. */
  public UnknownFieldException(int index) {
    // For example, index 3 gives "An unknown field for index 3".
    super("An unknown field for index " + index);
  }

  /** Creates an {@link UnknownFieldException} with a custom message. */
  public UnknownFieldException(String message) {
    super(message);
  }
}
