/*
 * Abstract base for menu popups: subclasses supply anchoring, offsets, gravity and dismiss
 * handling, while this class handles list clicks and offers a shared width measurement.
 * onItemClick unwraps a header-wrapped adapter to reach the MenuAdapter, then forwards the clicked
 * MenuItem and this popup to its h.q. The c, f and i overrides are fixed: c and f return false and
 * i does nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Base abstract class for popup menus.
 */
public abstract class MenuItemPopup implements ShowableMenu, MenuPresenter, AdapterView.OnItemClickListener {
    public Rect anchorBounds;

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setAnchorView(View anchor);

    public abstract void setMenu(MenuBuilder menu);

    public abstract void setVerticalOffset(int verticalOffset);

    public abstract void setHorizontalOffset(int horizontalOffset);

    public abstract void setOnDismissListener
            (PopupWindow.OnDismissListener onDismissListener);

    public abstract void setOverlapAnchor(boolean overlapAnchor);

    public abstract void setDropDownGravity(int gravity);

    @Override
    public final boolean c(MenuItemImpl item) {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked item is read from the outer adapter, so with a HeaderViewListAdapter the
        // position includes header rows; only the cast target is unwrapped.
        Adapter outerAdapter = (ListAdapter) parent.getAdapter();
        MenuAdapter adapter = (MenuAdapter)
                (outerAdapter instanceof HeaderViewListAdapter
                        ? ((HeaderViewListAdapter) outerAdapter).getWrappedAdapter()
                        : outerAdapter);
        // The third argument is 4 for a CascadingMenuPopup and 0 for every other subclass.
        adapter.h.q((MenuItem) outerAdapter.getItem(position),
                this, !(this instanceof CascadingMenuPopup) ? 0 : 4);
    }

    @Override
    public final boolean f(MenuItemImpl item) {
        return false;
    }

    @Override
    public final void i(Context context, MenuBuilder menu) {
    }

    /**
     * Measures every item unconstrained and returns the widest, capped at maxWidth. Example:
     * widths 40, 120 and 90 with maxWidth 200 give 120; with maxWidth 100 the loop stops at the
     * second item and returns 100. An empty adapter returns 0.
     */
    public static int measureContentWidth(ListAdapter adapter,
                                          Context context, int maxWidth) {
        int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int itemTypeCount = adapter.getCount();
        int widestView = 0;
        int lastItemViewType = 0;
        View itemView = null;
        FrameLayout dummyParent = null;
        for (int i = 0; i < itemTypeCount; i++) {
            int positionType = adapter.getItemViewType(i);
            // A view is reused as convertView only while consecutive items share a view type. A
            // type change drops it, so getView builds a fresh one.
            if (positionType != lastItemViewType) {
                lastItemViewType = positionType;
                itemView = null;
            }
            // Created lazily on the first item and then shared as the parent for all items.
            if (dummyParent == null) {
                dummyParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, dummyParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth >= maxWidth) {
                return maxWidth;
            }
            if (itemWidth > widestView) {
                widestView = itemWidth;
            }
        }
        return widestView;
    }
}
