/*
 * Fixed-capacity stack of pooled objects. acquire pops the most recently stored item or returns
 * null when empty, and release pushes an item, silently dropping it when full. addUnique pushes
 * only if the same reference is not already held.
 */
package unnamed;

public class ObjectPool {

    public final Object[] items;

    public int size;

    public ObjectPool() {
        this.items = new Object[256];
    }

    /**
     * Capacity is fixed at construction, 256 by default; a non-positive size fails immediately.
     */
    public ObjectPool(int maxCapacity) {
        if (maxCapacity <= 0) {
            Checks.fail("The max pool size must be > 0");
            throw null;
        }

        this.items = new Object[maxCapacity];
    }

    public Object acquire() {
        if (this.size > 0) {
            final int lastIndex = this.size - 1;

            final Object[] items = this.items;
            final Object instance = items[lastIndex];
            instance.getClass();

            // The slot is cleared so the pool no longer references the handed-out object.
            items[lastIndex] = null;
            this.size--;
            return instance;
        }

        return null;
    }

    public void release(PoolItem instance) {
        if (this.size < this.items.length) {
            this.items[this.size] = instance;
            this.size++;
        }
    }

    public boolean addUnique(Object instance) {
        instance.getClass();

        Object[] items = this.items;
        for (int i = 0, count = this.size; i < count; i++) {
            if (items[i] == instance) {
                Logger.error("Already in the pool!");
                return false;
            }
        }

        if (this.size < items.length) {
            items[this.size] = instance;
            this.size++;
            return true;
        }

        return false;
    }
}
