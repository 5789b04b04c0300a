/*
 * Keeps sessions by integer id alongside a lock shared by callers. getSession reads the map
 * without taking the lock, while runWithLock runs an action while holding it.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class SessionStoreView {
  public static final Logger2 TAG = new Logger2(5, "ExtractorSessionStoreView");

  public final HashMap sessions;
  public final ReentrantLock lock;
  public final BaseComponent cache;
  public final DoubleCheckProvider executorSupplier;
  public final ChannelDescriptor sessionIdStore;

  public SessionStoreView(
      BaseComponent cache,
      DoubleCheckProvider executorSupplier,
      ChannelDescriptor sessionIdStore) {
    this.cache = cache;
    this.executorSupplier = executorSupplier;
    this.sessionIdStore = sessionIdStore;
    this.sessions = new HashMap();
    this.lock = new ReentrantLock();
  }

  public final Session getSession(int sessionId) {
    Integer key = sessionId;

    Session session = (Session) sessions.get(key);
    if (session == null) {
      // A missing id throws rather than returning null; for example, id 7 gives "Could not find
      // session 7 while trying to get it".
      throw new SessionNotFoundException(sessionId, String.format("Could not find session %d while trying to get it", key));
    }
    return session;
  }

  public final Object runWithLock(LockedAction action) {
    ReentrantLock lock = this.lock;
    try {
      lock.lock();
      // The action's result is returned, and the lock is released even if the action throws.
      // Because the lock is reentrant, the action may call runWithLock again.
      return action.call();
    } finally {
      lock.unlock();
    }
  }
}
