/*
 * An abstract unit of work: subclasses implement execute, while onCancel does nothing unless
 * overridden.
 */
package unnamed;

public abstract class Task
{
    public abstract void execute();

    public void onCancel() { }
}
