/*
 * A stateless Source marker. Every Retry equals every other one, its hash comes from the class
 * name so equal instances hash alike, and it prints as "Retry".
 */
package unnamed;

public final class Retry extends Source {
    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && Retry.class == obj.getClass());
    }

    @Override
    public int hashCode() {
        return Retry.class.getName().hashCode();
    }

    @Override
    public String toString() {
        return "Retry";
    }
}
