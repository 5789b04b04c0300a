/*
 * Mutable holder for a ViewModelStore, null until assigned.
 */
package unnamed;

public final class LazyHandle {
    public ViewModelStore handle;
}
