/*
 * Holds one static integer identifier in a final class whose private constructor blocks instances.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static int view_tree_lifecycle_owner = 2131297958;

    private R$id() {
    }
}
