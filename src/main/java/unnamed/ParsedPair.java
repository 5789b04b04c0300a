/*
 * Copies a DatabaseManager's value and label into typed fields, casting each one once.
 */
package unnamed;

public final class ParsedPair {
    public final PairElement first;
    public final String label;

    public ParsedPair(DatabaseManager manager) {
        this.first = (PairElement) manager.value;
        this.label = (String) manager.label;
    }
}
