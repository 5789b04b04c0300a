package unnamed;

/**
 * Hands the task and its completion holder to the executor's delegate,
 * wrapped in an ExecutorTask whose mode depends on the dispatch mode.
 */
public final class ExecutorDispatcher implements Runnable {

    public final int dispatchMode;

    public final ManagedExecutor executor;

    public final Runnable task;

    public final TaggedHolder completion;

    public ExecutorDispatcher(ManagedExecutor originalExecutor, Runnable actionContainer, TaggedHolder completionHandler, int dispatchMode){
        this.dispatchMode = dispatchMode;
        this.executor = originalExecutor;
        this.task = actionContainer;
        this.completion = completionHandler;
    }

    @Override
    public final void run() {
        // Dispatch mode 0 maps to task mode 0, mode 1 maps to 2, and any other value maps to 1.
        switch(this.dispatchMode) {
        case 0:
            this.executor.delegate.execute(new ExecutorTask(this.task, this.completion, 0));
            break;
        case 1:
            this.executor.delegate.execute(new ExecutorTask(this.task, this.completion, 2));
            break;
        default:
            this.executor.delegate.execute(new ExecutorTask(this.task, this.completion, 1));
        }

    }
}
