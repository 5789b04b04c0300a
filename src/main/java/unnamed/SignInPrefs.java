/*
 * Reads strings from a private SharedPreferences file while holding a per-instance lock. A static
 * lock and a static field are provided for one shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

public final class SignInPrefs {
    public static final ReentrantLock INSTANCE_LOCK = new ReentrantLock();
    public static SignInPrefs instance;
    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences prefs;

    public SignInPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public final String getStoredString(String key) {
        String value;
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            // Returns null when the key is absent; the lock is released on both the normal path
            // and the exception path.
            value = prefs.getString(key, null);
            reentrantLock.unlock();
            return value;
        } catch (Throwable th) {
            reentrantLock.unlock();
            throw th;
        }
    }
}
