/*
 * Encodes Firebase payload objects as UTF-8 bytes and supplies Firebase components, with the
 * behaviour chosen by the kind fixed at construction. apply and provide each switch on kind, and
 * any kind they do not list falls to their default branch. accept is the billing callback and
 * returns nothing. Apart from the shared TaggedHolder that provide may create, nothing changes
 * after construction.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Library members moved verbatim out of ConstantsAndHelpers (left out of the build): the Firebase
 * sessions/Crashlytics DataTransport payload encoders (apply), Firebase component factories
 * (provide), a no-op Play Billing callback (accept) and the AppQualityReporter constructor. kind
 * and the int constructor are ConstantsAndHelpers'.
 */
final class ConstantsAndHelpersLibrary implements PayloadTransformer, SettingsListener, ComponentProvider {
    public final int kind;

    public ConstantsAndHelpersLibrary(int type) {
        this.kind = type;
    }

    public ConstantsAndHelpersLibrary(AppQualityReporter reporter) {
        // Every instance built from a reporter gets kind 20, which matches no case in provide or
        // apply and so always takes their default branches.
        this.kind = 20;
    }

    @Override
    public void accept(DonationEvent event) {
        Handler handler = DonateConsumableActivity.mainHandler;
        // getClass() throws NullPointerException on a null event, so a null event fails here.
        event.getClass();
    }

    @Override
    public Object apply(Object input) {
        // Kind 3 turns a Report into JSON bytes. Every other kind, kind 20 among them, encodes a
        // session event.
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
                Log.d("FirebaseSessions", "Session Event Type: SESSION_START");
                Charset charset2 = TextCharsets.UTF_8;
                byte[] bytes = sessionJson.getBytes(charset2);
                bytes.getClass();
                return bytes;
        }
    }

    @Override
    public Object provide(ComponentContext container) {
        switch (kind) {
            case 5:
                Set versions = container.getAll(mc.class);
                TaggedHolder taggedHolder = TaggedHolder.sharedInstance;
                if (taggedHolder == null) {
                    // The holder is read again under the lock, so two threads that both saw null
                    // create only one instance.
                    synchronized (TaggedHolder.class) {
                        taggedHolder = TaggedHolder.sharedInstance;
                        if (taggedHolder == null) {
                            taggedHolder = new TaggedHolder(0, (byte) 0);
                            TaggedHolder.sharedInstance = taggedHolder;
                        }
                    }
                }
                return new VersionReporter(versions, taggedHolder);
            // Kinds 21, 22 and 23 take the registrar's executors a, c and b in that order. Kind 20
            // gets the main-thread executor.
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
}
