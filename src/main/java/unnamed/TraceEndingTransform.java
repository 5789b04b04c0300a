/*
 * Runs when a traced session finishes. It records the reason of a StopException and ends the
 * session's async trace section. The first stop reason is saved once in the holder's atomic field.
 * The trace section is then closed with a cookie taken from the session id. Newer platforms use a
 * direct call. Older platforms use a reflected Trace.asyncTraceEnd that is cached in a static
 * field. The result is always UnitResult.INSTANCE.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TraceEndingTransform implements ResultFunction {
    public final TraceHolder traceHolder;
    public final boolean enabled;
    public final String sectionName;
    public final TracedSession session;

    public TraceEndingTransform(TraceHolder holder, boolean enabled, String sectionName, TracedSession session) {
        this.traceHolder = holder;
        this.enabled = enabled;
        this.sectionName = sectionName;
        this.session = session;
    }

    @Override
    public final Object apply(Object input) {
        Throwable throwable = (Throwable) input;
        // A null input fails instanceof and skips this step.
        if (throwable instanceof StopException) {
            int errorCode = ((StopException) throwable).reason;
            // compareAndSet against -256 stores only the first reason. A later StopException finds
            // the field already changed and leaves it as it is.
            traceHolder.stopReason.compareAndSet(-256, errorCode);
        }

        if (enabled && sectionName != null) {
            String name = sectionName;
            TracedSession session = this.session;
            BaseExecutor executor = session.executor;
            TraceSink tracer = executor.tracer;
            // The cookie must match the one used to start the section, so both must come from the
            // same session id's hashCode.
            int cookie = session.id.hashCode();
            // Throws NullPointerException here if the executor has no tracer.
            tracer.getClass();
            // Section names are cut to 127 characters
            if (Build.VERSION.SDK_INT >= 29) {
                // Names longer than 127 characters are cut; a 200-character name keeps its first
                // 127.
                TraceSections.endAsyncSection(cookie, name.length() > 127 ? name.substring(0, 127) : name);
            } else {
                if (name.length() > 127) {
                    name = name.substring(0, 127);
                }
                // Older platforms reach asyncTraceEnd only through reflection
                try {
                    // The lookup runs once and is then reused. On platforms without the method,
                    // getMethod throws NoSuchMethodException, which is logged below.
                    if (TraceReflection.asyncTraceEndMethod == null) {
                        TraceReflection.asyncTraceEndMethod = Trace.class.getMethod("asyncTraceEnd", long.class, String.class, int.class);
                    }
                    Method endMethod = TraceReflection.asyncTraceEndMethod;
                    if (endMethod == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    endMethod.invoke(null, TraceReflection.traceTag, name, cookie);
                } catch (Exception e) {
                    // Exceptions thrown by asyncTraceEnd itself are passed on: a RuntimeException
                    // unchanged, any other cause wrapped.
                    if (e instanceof InvocationTargetException) {
                        Throwable cause = ((InvocationTargetException) e).getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                    // Lookup and access failures are only logged at verbose level. The section
                    // stays open, and the transform still returns normally.
                    Log.v("Trace", "Unable to call asyncTraceEnd via reflection", e);
                }
            }
        }

        return UnitResult.INSTANCE;
    }
}
