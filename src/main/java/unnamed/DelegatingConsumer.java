/*
 * Adapts two unrelated callbacks to one Consumer, chosen by kind. Kind 0 passes each
 * ProfilingResult, with the stored tag, to ProfilingReporter.onProfilingResult. Any other kind
 * reads the accepted value as an Integer trigger, wraps it in SessionData and stores it as JSON in
 * the tag's session file. Target and accepted value must match the kind, or the casts fail.
 */
package unnamed;

import android.os.ProfilingResult;
import android.util.Log;

import java.io.IOException;
import java.util.function.Consumer;

public final class DelegatingConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final String tag;
    
    public DelegatingConsumer(final Object target, final String tag, final int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.tag = tag;
    }
    
    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                ProfilingReporter.onProfilingResult((ProfilingReporter) this.target, this.tag, (ProfilingResult) o);
                break;
            }
            default: {
                final SessionStore sessionStore = ((ProfilingController) this.target).sessionStore;
                final SessionData sessionData = new SessionData(new ProfilingTrigger((Integer) o));
                try {
                    final String json = JsonCodec.DEFAULT.encode(sessionData);
                    // A write failure is logged and dropped, so no IOException reaches the caller.
                    SessionStore.writeText(sessionStore.fileStore.getSessionFile(this.tag, "profiling-manager-info"), json);
                }
                catch (final IOException ex) {
                    Log.w("FirebaseCrashlytics", "Could not persist Profiling Manager info " + this.tag, (Throwable)ex);
                }
                break;
            }
        }
    }
}
