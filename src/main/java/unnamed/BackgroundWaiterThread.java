/*
 * A thread that drops itself to priority 19 and then waits on its own monitor indefinitely. A
 * notify only restarts the wait, and only an interrupt ends the thread.
 */
package unnamed;

import android.os.Process;

public final class BackgroundWaiterThread extends Thread
{
    public BackgroundWaiterThread(ThreadGroup group, String name)
    {
        super(group, name);
    }

    @Override
    public final void run()
    {
        Process.setThreadPriority(19);
        synchronized (this) {
            try {
                do {
                    wait();
                } while (true);
            } catch (InterruptedException ie) {
                // an interrupt ends the thread
            }
        }
    }
}
