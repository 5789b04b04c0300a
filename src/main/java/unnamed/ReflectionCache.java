/*
 * Shared static state: whether the SDK level is 27 or newer, a cached Method and a flag.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class ReflectionCache
{
    public static final boolean IS_SDK_27_OR_NEWER = Build.VERSION.SDK_INT >= 27;
    public static Method cachedMethod;
    public static boolean flag;
}
