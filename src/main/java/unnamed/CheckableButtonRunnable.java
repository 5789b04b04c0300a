/*
 * A callback that redraws one of an IconLayout's two checkable icon buttons. accept ignores its
 * argument and calls invoke, which picks the button by the type chosen at construction. It then
 * refreshes that button from the matching state field, reusing its current content description.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public final class CheckableButtonRunnable implements Callback {
  public final int type;
  public final IconLayout owner;

  public CheckableButtonRunnable(IconLayout owner, int type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void accept(Object value) {
    invoke();
  }

  public final void invoke() {
    int i = type;
    IconLayout c = owner;

    // Only type 0 selects the main icon. Every other value, for example 1 or -1, falls to default
    // and refreshes the secondary icon.
    switch (i) {
      default:
        CheckableImageButton button = c.secondaryIcon;
        IconButtons.refresh(button, c.secondaryIconState, button.getContentDescription());
        break;
      case 0:
        button = c.mainIcon;
        IconButtons.refresh(button, c.mainIconState, button.getContentDescription());
    }
  }

}
