/*
 * Waiter list node; the no-argument constructor stores the current thread through
 * FutureBase.helper, while the sentinel's constructor stores none.
 */
package unnamed;

public final class WaiterNode {
    public volatile Thread thread;
    public volatile WaiterNode next;

    public static final WaiterNode sentinel = new WaiterNode(0);

    public WaiterNode() {
        FutureBase.helper.putThread(this, Thread.currentThread());
    }

    public WaiterNode(int v) {
    }
}
