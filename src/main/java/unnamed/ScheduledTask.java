/*
 * Wraps a Runnable as a task that carries the submit time and blocking flag held by the base
 * class. Running the task runs the block.
 */
package unnamed;

public final class ScheduledTask extends TaskBase {
    public final Runnable block;

    public ScheduledTask(Runnable runnable, long j, boolean z) {
        super(j, z);
        this.block = runnable;
    }

    @Override
    public final void run() {
        this.block.run();
    }

    @Override
    public final String toString() {
        // Produces text such as Task[MyRunnable@hex, 1200, Non-blocking]: the block's class name,
        // its hex address, the submit time and the blocking mode.
        StringBuilder builder = new StringBuilder("Task[");
        builder.append(this.block.getClass().getSimpleName());
        builder.append('@');
        builder.append(ColorPickerUtils.getHexAddress(this.block));
        builder.append(", ");
        builder.append(this.submitTime);
        builder.append(", ");
        builder.append(this.blocking ? "Blocking" : "Non-blocking");
        builder.append(']');
        return builder.toString();
    }
}
