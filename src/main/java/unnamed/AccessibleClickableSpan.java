/*
 * A clickable text span that forwards a tap to an accessibility node instead of handling it
 * itself. The click calls performAction on the wrapped node with the stored action id, and passes
 * this span's id in a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleClickableSpan extends ClickableSpan {
  public final int accessibilityId;
  
  public final AccessibilityNodeInfoWrapper provider;
  
  public final int actionId;
  
  public AccessibleClickableSpan(int accessibilityId, AccessibilityNodeInfoWrapper nodeInfo, int actionId) {
    this.accessibilityId = accessibilityId;
    this.provider = nodeInfo;
    this.actionId = actionId;
  }
  
  @Override
  public final void onClick(View paramView) {
    Bundle bundle = new Bundle();
    // The span id travels in the action arguments, so the receiver of the action can tell which of
    // several spans sharing one action id was tapped.
    bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", accessibilityId);
    int action = actionId;
    provider.info.performAction(action, bundle);
  }
}
