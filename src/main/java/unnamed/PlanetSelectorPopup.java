/*
 * Shows a floating list of PlanetSelectorItem rows and reports the id of the chosen row to any of
 * three listeners. Rows are added with addItem before show is called. Each item keeps the view
 * built for it, so a tap can find its children's views. Parent rows open and close their children
 * in place, and only leaf rows report a choice. The popup background is chosen from
 * AppSettings.backgroundName when the popup is constructed.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

/**
 * A themed popup list of PlanetSelectorItem rows (layout popup_view with the rows in llLayout).
 * A tap on a leaf row reports the row id to listener, itemListener and actionListener, whichever
 * are set, and then closes the popup; a tap on a row with children shows or hides them.
 */
public class PlanetSelectorPopup {
    public final Context context;
    public final LayoutInflater inflater;
    public final PopupWindow popupWindow;
    /** The same window as popupWindow. */
    public final PopupWindow popup;
    public final LinearLayout popupLayout;
    public final LinearLayout itemContainer;
    public ItemSelectedListener listener;
    public ItemSelectedListener itemListener;
    public ItemSelectedListener actionListener;

    public PlanetSelectorPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // Both fields refer to the one PopupWindow, so either name can be used.
        popup = popupWindow;
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        inflater = LayoutInflater.from(context);
        popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_view, null);
        itemContainer = popupLayout.findViewById(R.id.llLayout);
        int backgroundRes;
        // A null background name is treated as empty, which falls to the default star gradient.
        switch (AppSettings.backgroundName == null ? "" : AppSettings.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                backgroundRes = R.drawable.shape_button_popup_galaxy;
                break;
            case "winter":
                backgroundRes = R.drawable.shape_button_gradient_winter;
                break;
            case "small_moon":
                backgroundRes = R.drawable.shape_blue_sq_tab_header;
                break;
            default:
                backgroundRes = R.drawable.shape_button_gradient_stars;
                break;
        }
        popupLayout.setBackgroundResource(backgroundRes);
        // A fully transparent window background lets the layout's rounded shape background be the
        // only visible frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Appends the row and, depth first, its children (hidden until the parent is tapped).
     * smallText picks the small-margin row layouts. Returns the row's title view.
     */
    public TextView addItem(PlanetSelectorItem item, boolean smallText) {
        TextView textView;
        // Children are added straight after their parent by the recursive call, so they sit below
        // it in itemContainer. Items added through addChild start hidden and are inflated with
        // visibility GONE.
        if (!item.children.isEmpty()) {
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(smallText
                    ? R.layout.popup_item_small_marg_with_sub : R.layout.popup_item_with_sub, itemContainer, false);
            itemContainer.addView(itemLayout);
            textView = itemLayout.findViewById(R.id.tv_popup_item);
            ImageView expand = itemLayout.findViewById(R.id.ivExpand);
            expand.setImageResource(R.drawable.ic_baseline_expand_more_24);
            item.view = itemLayout;
            item.expandIcon = expand;
            if (item.hidden) {
                itemLayout.setVisibility(View.GONE);
            }
            for (PlanetSelectorItem child : item.children) {
                addItem(child, smallText);
            }
        } else {
            textView = (TextView) inflater.inflate(smallText
                    ? R.layout.popup_item_small_marg : R.layout.popup_item, itemContainer, false);
            itemContainer.addView(textView);
            item.view = textView;
            if (item.hidden) {
                textView.setVisibility(View.GONE);
            }
        }
        // The listener goes on the whole row view: the full layout for parent rows and the
        // TextView for leaf rows.
        item.view.setOnClickListener(v -> onItemClick(item));
        textView.setText(item.title);
        // An iconResId of 0 sets no left drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        return textView;
    }

    public void onItemClick(PlanetSelectorItem item) {
        if (!item.children.isEmpty()) {
            // Whether to open depends only on the first child's current visibility. For example,
            // with children GONE, open is true, every child becomes VISIBLE and the arrow changes
            // to expand_less; a second tap hides them again.
            boolean open = item.children.get(0).view.getVisibility() != View.VISIBLE;
            for (PlanetSelectorItem child : item.children) {
                child.view.setVisibility(open ? View.VISIBLE : View.GONE);
            }
            item.expandIcon.setImageResource(open
                    ? R.drawable.ic_baseline_expand_less_24 : R.drawable.ic_baseline_expand_more_24);
            return;
        }
        // Each set listener receives the same id, in this order.
        if (listener != null) {
            listener.onItemSelected(item.id);
        }
        if (itemListener != null) {
            itemListener.onItemSelected(item.id);
        }
        if (actionListener != null) {
            actionListener.onItemSelected(item.id);
        }
        // The popup closes only after a leaf is chosen, never after a parent row opens or closes
        // its children.
        popupWindow.dismiss();
    }

    /**
     * Shows the popup left-aligned with the anchor, above it when above is true, and flips to the
     * other side when it would not fit on the screen.
     */
    public void show(View anchor, boolean above) {
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupLayout);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The measured height decides whether the popup fits above or below the anchor.
        popupLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = popupLayout.getMeasuredHeight();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int y;
        if (above) {
            // Example: an anchor at screen y 500 and a popup 300 px high give y 200. With the
            // anchor at y 100, the result would be -200, so the popup opens below the anchor
            // instead.
            y = location[1] - popupHeight;
            if (y < 0) {
                y = location[1] + anchor.getHeight();
            }
        } else {
            y = location[1] + anchor.getHeight();
            // Example: with the anchor at y 1800 and 100 px high, a 300 px popup on a 2000 px
            // screen would start at 1900 and overflow. It moves above to y 1500, clamped at 0.
            if (y + popupHeight >= screenHeight) {
                y = Math.max(0, location[1] - popupHeight);
            }
        }
        // Gravity 0 puts the popup's left edge at the anchor's left edge in screen coordinates.
        popupWindow.showAtLocation(anchor, 0, location[0], y);
    }
}
