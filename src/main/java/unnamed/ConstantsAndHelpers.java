package unnamed;

import android.graphics.Insets;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One class serves several interfaces, and kind picks the behavior in each method. A kind value
 * matters only to the methods that switch on it. (Those methods are library code and stand in
 * ConstantsAndHelpersLibrary; the static helpers here are the app's.)
 */
public final class ConstantsAndHelpers {
    public final int kind;

    public ConstantsAndHelpers(int type) {
        this.kind = type;
    }

    /**
     * These read the fields of android.graphics.Insets, which exists from API 29.
     */
    public static int getLeftInset(Insets insets) {
        return insets.left;
    }

    public static int getTopInset(Insets insets) {
        return insets.top;
    }

    public static int getRightInset(Insets insets) {
        return insets.right;
    }

    public static int getBottomInset(Insets insets) {
        return insets.bottom;
    }

    /**
     * These helpers never return. The message is the prefix followed by the values with no
     * separator: prefix "bad: " and 5 give "bad: 5", and a null value prints "null".
     */
    public static void throwIllegalState(Object first, Object second, String prefix) {
        throw new IllegalStateException(prefix + first + second);
    }

    public static void throwIllegalArgument(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwIllegalArgumentDetailed(String prefix, Object first, Object second, Object third) {
        throw new IllegalArgumentException(prefix + first + second + third);
    }

    public static void throwIOException(Object value, String prefix) throws IOException {
        throw new IOException(prefix + value);
    }

    public static void throwIllegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
