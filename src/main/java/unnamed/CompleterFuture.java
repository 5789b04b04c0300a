/*
 * Settable future whose describeTag reports the owner's completer tag, or a fixed message when
 * owner.completerRef yields null.
 */
package unnamed;

public final class CompleterFuture extends SettableFutureBase {
  public final GuardedFuture owner;

  public CompleterFuture(GuardedFuture owner) {
    this.owner = owner;
  }

  @Override
  public final String describeTag() {
    FutureCompleter completer = owner.completerRef.get();
    return completer == null
        ? "Completer object has been garbage collected, future will fail soon"
        : "tag=[" + completer.tag + "]";
  }
}
