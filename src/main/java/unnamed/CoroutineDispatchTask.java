/*
 * Runs a coroutine continuation as a scheduler task. run obtains the continuation from the
 * subclass, installs its thread context, computes the state with computeResult and resumes the
 * continuation with a success, a failure or a cancellation. getExceptionOrNull and
 * getSuccessfulResult split that state, and onCancelled is notified before a cancellation resume.
 * Any throwable escaping run is wrapped and reported through handleFatalException against the
 * continuation's context.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class CoroutineDispatchTask extends SchedulerTask {
    /**
     * Read in run: only modes 1 and 2 look up the job, so every other value skips the cancellation
     * check.
     */
    public int resumeMode;

    public CoroutineDispatchTask(int resumeMode) {
        super(0L, false);
        this.resumeMode = resumeMode;
    }

    /**
     * Returns the continuation resumed by this task.
     */
    public abstract ContinuationBase getContinuation();

    /**
     * Called with the cancellation cause when the job was cancelled before the continuation
     * was resumed.
     */
    public void onCancelled(CancellationException cause) {
    }

    /**
     * Returns the exceptional result of this computation, or null if it did not complete
     * exceptionally.
     */
    public Throwable getExceptionOrNull(Object state) {
        CompletedExceptionally temp;
        // A null state, or any state that is not CompletedExceptionally, yields null. Otherwise
        // its field a is returned; if that is null, run treats the state as a success.
        if (state instanceof CompletedExceptionally) {
            temp = (CompletedExceptionally) state;
        } else {
            temp = null;
        }
        Throwable cause;
        if (temp != null) {
            cause = temp.a;
        } else {
            cause = null;
        }
        return cause;
    }

    /**
     * Returns the successful result of this computation.
     */
    public Object getSuccessfulResult(Object state) {
        return state;
    }

    public abstract Object computeResult();

    @Override
    public final void run() {
        try {
            ContinuationBase uCont = getContinuation();
            // getContinuation must return a DispatchedContinuation. Any other type throws
            // ClassCastException, which the outer catch sends to handleFatalException.
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) uCont;
            ResumableContinuation ctx = dispatchedContinuation.l;
            Object countOrElement = dispatchedContinuation.n;
            CoroutineContext localContext = ctx.getContext();
            Object oldValue =
                    GlSupportChecker.updateThreadContext(localContext, countOrElement);
            // When updateThreadContext returns NO_THREAD_ELEMENTS, uCoroutine stays null and the
            // finally block always restores. Otherwise restoring depends on the result of
            // findTargetNode and its j0().
            UndispatchedCoroutine uCoroutine = oldValue != GlSupportChecker.NO_THREAD_ELEMENTS ?
                    AppSettings.findTargetNode(ctx, localContext, oldValue) : null;
            try {
                CoroutineContext continuationContext = ctx.getContext();
                Object result = computeResult();
                Throwable exception = getExceptionOrNull(result);
                Job job = null;
                // The job is fetched only for a non-exceptional result, so an exceptional state is
                // resumed as that failure whatever the job's state.
                if (exception == null) {
                    int i = resumeMode;
                    if (i == 1 || i == 2) {
                        job = (Job) continuationContext.n(ContextKeys.job);
                    }
                }
                // A job whose a() reports false takes priority. onCancelled receives the cause
                // from C() before the continuation is resumed with that cause as its failure.
                if (job != null && !job.a()) {
                    CancellationException cause = ((JobSupport) job).C();
                    onCancelled(cause);
                    ctx.resumeWith(new ResultFailure(cause));
                } else if (exception != null) {
                    ctx.resumeWith(new ResultFailure(exception));
                } else {
                    ctx.resumeWith(getSuccessfulResult(result));
                }
            } finally {
                // Runs even when resumeWith throws, so the context installed above is put back
                // before the exception reaches the outer catch.
                if (uCoroutine == null || uCoroutine.j0()) {
                    GlSupportChecker.restoreThreadContext(localContext, oldValue);
                }
            }
        } catch (Throwable e) {
            handleFatalException(e);
        }
    }

    /**
     * Wraps the throwable with this task's string form and passes it to
     * SupportUtils.handleException along with the context of the continuation.
     */
    public final void handleFatalException(Throwable exception) {
        CoroutinesInternalError finalException = new CoroutinesInternalError("Fatal exception in coroutines machinery for " + this
                + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", exception);
        SupportUtils.handleException(getContinuation().getContext(), finalException);
    }
}
