/*
 * Pairs a ValueCallback with an AppUtils value in two final fields.
 */
package unnamed;

public final class ThemeStatePair {

    public final ValueCallback first;
    public final AppUtils second;

    public ThemeStatePair(ValueCallback first, AppUtils second) {
        this.first = first;
        this.second = second;
    }
}
