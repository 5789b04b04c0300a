/*
 * Immutable pair of key and value strings; CACHE is a static UnsetValues built with the argument
 * 20.
 */
package unnamed;

public final class StringPair {
    public static final UnsetValues CACHE = new UnsetValues(20);
    public final String key;
    public final String value;

    public StringPair(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
