package unnamed;

import android.graphics.Insets;
import android.os.Handler;
import android.util.Log;

import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One class serves several interfaces, and kind picks the behavior in each method. A kind value
 * matters only to the methods that switch on it.
 */
public final class ConstantsAndHelpers implements PayloadTransformer, SettingsListener, ComponentProvider {
    public final int kind;

    public ConstantsAndHelpers(int type) {
        this.kind = type;
    }

    public ConstantsAndHelpers(AppQualityReporter reporter) {
        // The reporter is ignored; this instance always has kind 20.
        this.kind = 20;
    }

    @Override
    public void accept(DonationEvent event) {
        Handler handler = DonateConsumableActivity.mainHandler;
        // Only a null check: a null event throws NullPointerException.
        event.getClass();
    }

    @Override
    public Object apply(Object input) {
        // Kind 3 encodes a Report. Every other kind casts the input to EventModel, so a wrong type
        // throws ClassCastException.
        switch (kind) {
            case 3:
                Report report = (Report) input;
                ReportTransform.instance.getClass();
                String str = ReportJson.encoder.encode(report);
                Charset charset = Charset.forName("UTF-8");
                return str.getBytes(charset);
            default:
                String sessionJson = AppInfoProvider.config.encode((EventModel) input);
                sessionJson.getClass();
                // Logs SESSION_START for every event, whatever the event holds.
                Log.d("FirebaseSessions", "Session Event Type: SESSION_START");
                Charset charset2 = TextCharsets.UTF_8;
                byte[] bytes = sessionJson.getBytes(charset2);
                bytes.getClass();
                return bytes;
        }
    }

    @Override
    public Object provide(ComponentContext container) {
        // Kind 5 builds a VersionReporter, and 21 to 23 return scheduled executors. Any other kind
        // returns the main-thread executor.
        switch (kind) {
            case 5:
                Set versions = container.getAll(mc.class);
                TaggedHolder taggedHolder = TaggedHolder.sharedInstance;
                // Lazily creates the shared holder. It is checked again under the class lock so
                // concurrent callers store a single instance.
                if (taggedHolder == null) {
                    synchronized (TaggedHolder.class) {
                        taggedHolder = TaggedHolder.sharedInstance;
                        if (taggedHolder == null) {
                            taggedHolder = new TaggedHolder(0, (byte) 0);
                            TaggedHolder.sharedInstance = taggedHolder;
                        }
                    }
                }
                return new VersionReporter(versions, taggedHolder);
            case 21:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 22:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 23:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            default:
                BackgroundExecutor backgroundExecutor = ExecutorsRegistrar.a;
                return MainThreadExecutor.INSTANCE;
        }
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
