package unnamed;

/** Receives a single value. */
public interface ValueConsumer2 {
  /**
   * The value comes as a plain Object, so implementations cast it themselves.
   */
  void accept(Object value);
}
