package unnamed;

import java.io.IOException;

/**
 * IOException subtype that always carries both a message and a cause.
 */
public final class IoFailureException extends IOException {

  /**
   * @param message The detail message.
   * @param cause The underlying cause.
   */
  public IoFailureException(String message, Throwable cause) {
    super(message, cause);
  }
}
