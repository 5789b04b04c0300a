package unnamed;

import android.view.View;

import com.selverel.android.moon_phase.R;

/**
 * Click on a row of a PopupMenuView (kind 1). A row with children shows or hides them and flips
 * its expand icon; a leaf row closes the popup and hands its id to the popup's listener, a
 * ValueHandler kept in colorStates, when one is set.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final PopupMenuView popup;
    public final int kind;
    public final PlanetSelectorItem item;

    public ItemClickListener(PopupMenuView popup, int kind, PlanetSelectorItem item) {
        this.popup = popup;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!item.children.isEmpty()) {
            boolean open = item.children.get(0).view.getVisibility() != View.VISIBLE;
            for (PlanetSelectorItem child : item.children) {
                child.view.setVisibility(open ? View.VISIBLE : View.GONE);
            }
            int icon = open ? R.drawable.ic_baseline_expand_less_24 : R.drawable.ic_baseline_expand_more_24;
            item.expandIcon.setImageResource(icon);
            // addItem keeps the shown icon in the tag.
            item.expandIcon.setTag(icon);
            return;
        }
        ((android.widget.PopupWindow) popup.popupWindow).dismiss();
        if (popup.colorStates instanceof ValueHandler) {
            ((ValueHandler) popup.colorStates).onClick(item.id);
        }
    }
}
