/*
 * Lazily obtains a java.util.logging Logger for a name, using a volatile field and a lock for
 * double-checked initialization.
 */
package unnamed;

import java.util.logging.Logger;

public final class LazyLogger {
    public final Object lock;
    public final String name;
    public volatile Object logger;

    public LazyLogger(Class type) {
        this.lock = new MonitorLock();
        this.name = type.getName();
    }

    public Logger getLogger() {
        Object current = this.logger;
        if (current != null) {
            return (Logger) current;
        } else {
            String name1 = name;
            synchronized (lock) {
                // The field is re-read under the lock because another thread may have set it after
                // the unlocked read. Only the first thread to get here calls Logger.getLogger.
                current = logger;
                if (current == null) {
                    current = Logger.getLogger(name1);
                    logger = current;
                }

                return (Logger) current;
            }
        }
    }

    public LazyLogger(String name, LoggerOptions options, LoggerSource source, LoggerContext context) {
        this.name = name;
        this.lock = new Object();
    }
}
