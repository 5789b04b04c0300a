/*
 * Unsupported-operation error that carries the PointItem whose value was absent; getMessage
 * prefixes that item with "Missing".
 */
package unnamed;

public final class MissingValueException extends UnsupportedOperationException {

    public final PointItem field;

    public MissingValueException(PointItem p) {
        this.field = p;
    }

    @Override
    public final String getMessage() {
        return "Missing " + this.field;
    }
}
