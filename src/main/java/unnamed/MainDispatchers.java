package unnamed;

/**
 * Picks the delay support: the main dispatcher when the "kotlinx.coroutines.main.delay"
 * property is true, otherwise the fallback executor.
 */
public abstract class MainDispatchers {

  public static final DelaySupport MAIN_DISPATCHER;

  static {
    int processorCount = SystemPropsConfig.processorCount;
    String mainDelay = null;
    try {
      mainDelay = System.getProperty("kotlinx.coroutines.main.delay");
    } catch (SecurityException e) {
      // property not readable; treated as unset
    }
    DelaySupport delay;
    // An unset or unreadable property, or any value other than "true" in any letter case, selects
    // FallbackExecutor.
    if (mainDelay != null ? !Boolean.parseBoolean(mainDelay) : true) {
      delay = FallbackExecutor.INSTANCE;
    } else {
      TaskDispatcher defaultDispatcher = DispatcherDefaults.DEFAULT;
      MainHandlerDispatcher main = MainDispatcherHolder.dispatcher;
      delay = main;
      MainHandlerDispatcher immediate = main != null ? main.immediate : null;
      // Also falls back when the holder has no main dispatcher.
      if (delay == null) {
        delay = FallbackExecutor.INSTANCE;
      }
    }
    MAIN_DISPATCHER = delay;
  }
}
