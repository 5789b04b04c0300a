/*
 * Bridges callback interfaces onto a TaskSource: success sets the result, failure sets the
 * exception, and the action callback cancels it. dispatch posts a DispatchTask on the executor,
 * with mode 0 when kind is 0 and mode 1 for any other kind.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskCallbackAdapter implements TaskListener, SuccessListener, ErrorReporter2, ActionCallback {
    public final int kind;
    public final Executor executor;
    public final Mapper callback;
    public final TaskSource taskSource;

    public TaskCallbackAdapter(Executor executor, Mapper mapper, TaskSource taskSource, int i) {
        this.kind = i;
        this.executor = executor;
        this.callback = mapper;
        this.taskSource = taskSource;
    }

    @Override
    public final void dispatch(TaskSource taskSource) {
        switch (kind) {
            case 0:
                this.executor.execute(new DispatchTask(this, taskSource, 0));
                return;
            default:
                this.executor.execute(new DispatchTask(this, taskSource, 1));
                return;
        }
    }

    @Override
    public void onAction() {
        this.taskSource.setCanceled();
    }

    @Override
    public void onFailure(Exception error) {
        this.taskSource.setException(error);
    }

    @Override
    public void onSuccess(Object result) {
        this.taskSource.setResult(result);
    }
}
