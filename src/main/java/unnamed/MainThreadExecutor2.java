/*
 * Provides a single shared instance, created at class load with the main Looper, that exposes an
 * IndexedFactory built with argument 7.
 */
package unnamed;

import android.os.Looper;

public final class MainThreadExecutor2
{

    public static final MainThreadExecutor2 instance = new MainThreadExecutor2(
	        new IndexedFactory(7), Looper.getMainLooper());
    public final IndexedFactory executor;

    public MainThreadExecutor2(IndexedFactory executor, Looper looper)
    {
        this.executor = executor;
    }

}
