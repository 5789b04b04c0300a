/*
 * Singleton dispatcher that hands every dispatched block to the shared dispatcher from
 * DispatcherProvider and always reports that dispatch is needed.
 */
package unnamed;

public final class DirectDispatcher extends CoroutineDispatcherBase {
   public static final DirectDispatcher INSTANCE;;
   public static final DelegateDispatcher delegate;;

   @Override
    public final void dispatchInternal(Transform context, Runnable block) {
      // The getClass calls act as null checks: a null context or block throws NullPointerException
      // before anything is delegated.
      context.getClass();
      block.getClass();
      delegate.dispatchInternal(context, block);
   }

   @Override
   public final boolean isDispatchNeeded(Transform context) {
      context.getClass();
      delegate.getClass();
      return !false;
   }

   static {
      DirectDispatcher dispatcher = new DirectDispatcher();
      INSTANCE = dispatcher;
      delegate = DispatcherProvider.dispatcher;
   }
}
