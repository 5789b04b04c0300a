/*
 * Exposes one raw ArrayDeque as the only state behind its Queueable and Drainable roles.
 */
package unnamed;

import java.util.ArrayDeque;

public final class TaskQueue implements Queueable, Drainable {

    public ArrayDeque queue;

}
