package unnamed;

/** A holder for a mutable boolean flag. */
public final class FlagHolder {
  /**
   * Starts as false, the default for an unset boolean field.
   */
  public boolean enabled;
}
