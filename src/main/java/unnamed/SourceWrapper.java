/*
 * Holder subtype carrying one Source fixed at construction.
 */
package unnamed;

public final class SourceWrapper extends Holder {
    public final Source source;

    public SourceWrapper(Source source) {
        this.source = source;
    }
}
