/*
 * Callbacks a menu presenter implements, so a menu can set it up, flag action items, refresh its
 * view and report item, submenu, change and close events.
 */
package unnamed;

import android.content.Context;

public interface MenuController {
    boolean collapseItemActionView(MenuItemModel menuItem);

    boolean flagActionItems();

    void initForMenu(Context context, MenuModel menu);

    void onCloseMenu(MenuModel menu, boolean closeAll);

    void onItemsChanged(StateListener stateListener);

    boolean onItemSelected(SubMenuModel subMenu);

    boolean onSubMenuSelected(MenuItemModel menuItem);

    void updateMenuView();
}
