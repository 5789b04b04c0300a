/*
 * Final CopyableBase subclass with an empty constructor and one taking another CopyableBase.
 */
package unnamed;

public final class BaseWrapper extends CopyableBase {
    public BaseWrapper() {
        super();
    }

    public BaseWrapper(final CopyableBase baseWrapper) {
        super(baseWrapper);
    }
}
