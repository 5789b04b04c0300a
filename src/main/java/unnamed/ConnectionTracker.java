/*
 * Binds and unbinds Android service connections, and refuses to bind when the target component's
 * package is in the stopped state. bind looks up the component's application flags through the
 * package manager before calling bindService with flags 4225. unbind swallows
 * IllegalArgumentException, IllegalStateException and NoSuchElementException from unbindService,
 * so a failed unbind never reaches the caller.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    public static final Object lock = new Object();
    public static volatile ConnectionTracker instance;

    public final void unbind(Context context, b82 serviceConnection) {
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused) {
        }
    }

    public final boolean bind(Context context, String str, Intent intent, b82 serviceConnection, Executor executor) {
        boolean stopped;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 0x200000 marks an application that is in the stopped state
                stopped = (yt1.a(context).a.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package counts as not stopped, so the bind is still attempted and the
                // platform decides.
                stopped = false;
            }
            if (stopped) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        // The executor overload of bindService only exists from API 29, so older devices or a null
        // executor fall back to the plain call.
        return (executor == null || Build.VERSION.SDK_INT < 29) ? context.bindService(intent, serviceConnection, 4225) : context.bindService(intent, 4225, executor, serviceConnection);
    }
}
