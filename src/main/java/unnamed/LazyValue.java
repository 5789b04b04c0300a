/*
 * Computes its value on the first getValue through the initializer and returns the stored value
 * after that. toString never forces creation; it shows a placeholder text until the value exists.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements Lazy, Serializable {
    public LazyInitializer initializer;
    public Object value;

    @Override
    public final Object getValue() {
        if (this.value == UnsetValues.UNINITIALIZED) {
            LazyInitializer init = this.initializer;
            Object created = init.create();
            this.value = created;
            // Dropping the initializer after its one use lets it and anything it holds be
            // collected.
            this.initializer = null;
            return created;
        } else {
            return this.value;
        }
    }

    @Override
    public final String toString() {
        return this.value != UnsetValues.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
