/*
 * Holder that creates its own DefaultSource as dispatcher when constructed.
 */
package unnamed;

public final class DispatcherHolder extends Holder {

  public final Source dispatcher;

  public DispatcherHolder() {
    super();
    this.dispatcher = new DefaultSource();
  }
}
