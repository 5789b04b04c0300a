/*
 * Loads EmojiSupport inside a named trace section only when an instance already exists; endSection
 * sits in finally so the section closes even if loading throws.
 */
package unnamed;

import android.os.Trace;

public final class EmojiInitRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        try {
            Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
            if (EmojiSupport.instance != null) {
                EmojiSupport.get().load();
            }
        } finally {
            Trace.endSection();
        }
    }
}
