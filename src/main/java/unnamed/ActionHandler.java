/*
 * Listener whose behavior is chosen by kind. Kind 1 ties start and finish callbacks to a shared
 * ScheduleRoot: the first start starts the root, and each finish counts the root's pending count
 * down, ending the root at zero. Kind 2 forwards a finish to the owner's runAnimations. Kind 0
 * drops a removed scheduler from the root's children and reports cancel and end once none stay
 * active. Kinds 0 and 1 cast owner to ScheduleRoot, so the owner must be one.
 */
package unnamed;

public final class ActionHandler extends ActionBase {
    public final int kind;
    public ActionScheduler owner;

    public ActionHandler(ActionScheduler owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Owner stays null here, so it must be assigned before any callback runs, since every kind
     * reads it.
     */
    public ActionHandler() {
        super();
        this.kind = 1;
    }

    @Override
    public void onStart(ActionScheduler sched) {
        switch (kind) {
            case 1:
                ScheduleRoot root = (ScheduleRoot) this.owner;
                // The started flag makes start run once, even when several children report a
                // start.
                if (!root.started) {
                    root.start();
                    root.started = true;
                }
                break;
        }
    }

    @Override
    public void onFinish(ActionScheduler sched) {
        switch (kind) {
            case 1:
                ScheduleRoot root = (ScheduleRoot) this.owner;
                // Pre-decrement yields the new count. With pendingCount 2, the first finish leaves
                // 1 and the second leaves 0, which ends the root; started is cleared so a later
                // start can run start again.
                int remaining = --root.pendingCount;
                if (remaining == 0) {
                    root.started = false;
                    root.end();
                }
                // The listener detaches itself after its single finish, so it never counts twice.
                sched.removeListener(this);
                break;
            case 2:
                this.owner.runAnimations();
                sched.removeListener(this);
                break;

        }
    }

    @Override
    public void onRemove(ActionScheduler sched) {
        switch (kind) {
            case 0: {
                ScheduleRoot root = (ScheduleRoot) this.owner;
                root.children.remove(sched);
                if (!root.hasActive()) {
                    // CANCEL goes out before ended is set and END goes out after, so listeners see
                    // the two states in that order.
                    root.notifyListeners(root, ReportCallback.CANCEL, false);
                    root.ended = true;
                    root.notifyListeners(root, ReportCallback.END, false);
                }
                break;
            }
        }
    }
}
