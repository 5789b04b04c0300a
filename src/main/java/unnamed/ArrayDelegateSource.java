/*
 * Keeps an array of DataSource delegates as a DataSourceGroup, stored as given.
 */
package unnamed;

public final class ArrayDelegateSource implements DataSourceGroup {
    public final DataSource[] delegates;

    public ArrayDelegateSource(DataSource[] delegates) {
        this.delegates = delegates;
    }
}
