/*
 * Static pass-throughs to ViewGroup.suppressLayout and getChildDrawingOrder, both public only from
 * Android API 29.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewGroupHelper {
  public static void setSuppressLayout(ViewGroup viewGroup, boolean suppressed) {
    viewGroup.suppressLayout(suppressed);
  }

  public static int getChildDrawingOrderAt(ViewGroup viewGroup, int order) {
    return viewGroup.getChildDrawingOrder(order);
  }
}
