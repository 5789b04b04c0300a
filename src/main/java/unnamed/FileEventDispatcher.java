/*
 * Watches one path with FileObserver event mask 128. For each event it calls every registered
 * ResultFunction with the event's path string.
 */
package unnamed;

import android.os.FileObserver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileEventDispatcher extends FileObserver {
  public static final LinkedHashMap observersByPath = new LinkedHashMap<>();
  /**
   * Copy-on-write, so onEvent walks a snapshot and listeners can be added or removed during
   * dispatch without a ConcurrentModificationException.
   */
  public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
  public static final Object lock = new Object();

  public FileEventDispatcher(String str) {
    super(str, 128);
  }

  @Override
  public final void onEvent(int i, String str) {
    // Only the path is forwarded; the event code i is not passed on.
    Iterator it = this.listeners.iterator();
    while (it.hasNext()) {
      ((ResultFunction) it.next()).invoke(str);
    }
  }
}
