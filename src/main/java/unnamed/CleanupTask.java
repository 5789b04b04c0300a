/*
 * Undoes a registration when run, with kind choosing the branch: kind 0 removes a pending callback
 * from a holder's handler, and any other value detaches a file-watcher listener from the shared
 * map of dispatchers keyed by canonical root path. The map is read and changed only while holding
 * FileEventDispatcher.lock.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CleanupTask implements Disposable {
    public final int            kind;
    public final Object         first;
    public final Object         second;

    public CleanupTask (Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run () {
        switch (kind) {
            case 0: {
                HandlerHolder handlerHolder = (HandlerHolder) first;
                PendingCallback callback = (PendingCallback) second;
                handlerHolder.handler.removeCallbacks(callback);
                return;
            }
            default: {
                String rootCanonical = (String) first;
                FileWatcherListener listener = (FileWatcherListener) second;
                synchronized (FileEventDispatcher.lock) {
                    LinkedHashMap<String, FileEventDispatcher> observersByPath = FileEventDispatcher.observersByPath;
                    FileEventDispatcher watcherAroundRoot = observersByPath.get(rootCanonical);
                    if (watcherAroundRoot != null) {
                        watcherAroundRoot.listeners.remove(listener);
                        // The dispatcher stops watching and leaves the map only when its last
                        // listener is removed, so other listeners on the same root keep it
                        // running.
                        if (watcherAroundRoot.listeners.isEmpty()) {
                            observersByPath.remove(rootCanonical);
                            watcherAroundRoot.stopWatching();
                        }
                    }
                }
                return;
            }
        }
    }
}
