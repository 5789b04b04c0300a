package unnamed;

import android.view.ViewGroup;

/**
 * Base adapter: subclasses give the count, create holders and bind them. Each adapter owns its own
 * data observer, and stable IDs are off unless hasStableIds is set.
 */
public abstract class ItemAdapter {
    public final RecyclerDataObservable dataObserver = new RecyclerDataObservable();
    public boolean hasStableIds = false;

    /**
     * Every adapter reports exactly one view type.
     */
    public final int typeCount = 1;

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    public abstract int getItemCount();

    /**
     * Returns the stable ID for the item at <code>position</code>. The default
     * implementation returns -1.
     *
     * @param position Adapter position to query
     * @return the stable ID of the item at position
     */
    public long getItemId(int position) {
        return -1L;
    }

    /**
     * Creates a new {@link ItemHolder} whose view will be attached to the given parent.
     *
     * @param parent The ViewGroup the new view will be added to.
     * @return A new ViewHolder.
     * @see #bindViewHolder(ItemHolder, int)
     */
    public abstract ItemHolder createViewHolder(ViewGroup parent);

    /**
     * Updates the given holder to show the item at the specified position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    public abstract void bindViewHolder(ItemHolder holder, int position);
}
