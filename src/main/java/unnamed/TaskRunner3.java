/*
 * Runs one of two actions chosen by field: 0 releases one use of a shared service connection and
 * unbinds when no other call holds it; any other value unlinks the death recipient from the bound
 * binder and clears the binder state.
 */
package unnamed;

public final class TaskRunner3 extends RunnableTask {
    public final int field;
    public final Object target;

    public TaskRunner3(int field, Object obj) {
        this.field = field;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object obj;
        switch (field) {
            case 0:
                obj = ((ServiceConnectionHolder) target).lock;
                synchronized (obj) {
                    // The count is decremented only when positive. From 2 it drops to 1 and the
                    // connection stays open; from 1 it drops to 0, and a count of 0 is left as it
                    // is, so both take the release path.
                    if (((ServiceConnectionHolder) target).callCount.get() > 0 && ((ServiceConnectionHolder) target).callCount.decrementAndGet() > 0) {
                        ((ServiceConnectionHolder) target).logger.debug("Leaving the connection open for other ongoing calls.");
                    } else {
                        // The service is unbound only while a binder is held, but clear() runs
                        // either way.
                        if (((ServiceConnectionHolder) target).binder != null) {
                            ((ServiceConnectionHolder) target).logger.debug("Unbind from service.");
                            ((ServiceConnectionHolder) target).context.unbindService(((ServiceConnectionHolder) target).connection);
                            ((ServiceConnectionHolder) target).bound = false;
                            ((ServiceConnectionHolder) target).binder = null;
                            ((ServiceConnectionHolder) target).connection = null;
                        }
                        ((ServiceConnectionHolder) target).clear();
                    }
                }
                return;
            default:
                // Here target is a BinderHolder, and the service holder is reached through it.
                ServiceConnectionHolder holder = (ServiceConnectionHolder) ((BinderHolder) target).holder;
                holder.logger.debug("unlinkToDeath");
                BinderProxy binder = (BinderProxy) holder.binder;
                binder.remote.unlinkToDeath(holder.deathRecipient, 0);
                holder.binder = null;
                holder.bound = false;
                return;
        }
    }
}
