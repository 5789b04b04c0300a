/*
 * Base for dispatchers that are also context elements: subclasses supply dispatch, and the base
 * answers key lookups and key removal, reports whether dispatching is needed, and wraps itself in
 * a ParallelismLimitedDispatcher on request.
 */
package unnamed;

public abstract class CoroutineDispatcherBase extends ContextElement implements Result {

  public static final ElementKey KEY = new ElementKey(UnsetValues.KEY, new CastFunction(0));

  public CoroutineDispatcherBase() {
    super(UnsetValues.KEY);
  }

  @Override
  public final Result get(Provider key) {
    // Throws NullPointerException on a null key before any comparison.
    key.getClass();
    if (key instanceof ElementKey) {
      ElementKey abstractKey = (ElementKey) key;
      Provider element = this.contextKey;
      // An ElementKey matches when it is this element's contextKey or has that key as its baseKey;
      // then safeCast decides whether this instance qualifies.
      if (element != abstractKey && abstractKey.baseKey != element) {
        return null;
      }
      Result result = (Result) abstractKey.safeCast.apply(this);
      if (result != null) {
        return result;
      }
      return null;
    }
    if (UnsetValues.KEY == key) {
      return this;
    }
    return null;
  }

  @Override
  public final Transform withContext(Provider key) {
    key.getClass();
    if (key instanceof ElementKey) {
      ElementKey abstractKey = (ElementKey) key;
      Provider element = this.contextKey;
      if ((element == abstractKey || abstractKey.baseKey == element) && ((Result) abstractKey.safeCast.apply(this)) != null) {
        // A matching key removes this element and leaves EmptyContext; any other key returns this
        // unchanged.
        return EmptyContext.INSTANCE;
      }
    } else if (UnsetValues.KEY == key) {
      return EmptyContext.INSTANCE;
    }
    return this;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + '@' + ColorPickerUtils.hexAddress(this);
  }

  public abstract void dispatch(Transform context, Runnable block);

  public void dispatchInternal(Transform context, Runnable block) {
    dispatch(context, block);
  }

  public boolean isDispatchNeeded(Transform context) {
    // Only UnconfinedDispatcher instances, subclasses included, skip dispatching.
    return !(this instanceof UnconfinedDispatcher);
  }

  public CoroutineDispatcherBase limitedParallelism(int parallelism) {
    ColorPickerUtils.checkParallelism(parallelism);
    return new ParallelismLimitedDispatcher(this, parallelism);
  }
}
