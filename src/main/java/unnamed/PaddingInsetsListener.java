/*
 * Applies window insets to a view by adding the inset's left, top and right to fixed base
 * paddings. When the given height is non-negative, it also sets the view's height to that height
 * plus the top inset. The bottom padding is kept as it is.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

public final class PaddingInsetsListener implements WindowInsetsListener {
   public final View view;
   public final int height;
   public final int paddingLeft;
   public final int paddingTop;
   public final int paddingRight;

   public PaddingInsetsListener(View targetView, int height, int paddingLeft, int paddingTop, int paddingRight) {
      this.height = height;
      this.view = targetView;
      this.paddingLeft = paddingLeft;
      this.paddingTop = paddingTop;
      this.paddingRight = paddingRight;
   }

   @Override
    public final vr1 onApplyInsets(View view, vr1 insets) {
         Insets2 navigationBarInsets = insets.impl.getInsets(519);
         View targetView = this.view;
         int height = this.height;
         // A negative height leaves the layout height untouched; for example, height 56 with a top
         // inset of 24 becomes 80.
         if (height >= 0) {
            LayoutParams layoutParams = targetView.getLayoutParams();
            layoutParams.height = height + navigationBarInsets.top;
            // The params are set again so that the height change triggers a new layout.
            targetView.setLayoutParams(targetView.getLayoutParams());
         }

         targetView.setPadding(
            this.paddingLeft + navigationBarInsets.left,
            this.paddingTop + navigationBarInsets.top,
            this.paddingRight + navigationBarInsets.right,
            targetView.getPaddingBottom()
         );
      // The insets are returned unchanged, so they are passed on as received.
      return insets;
   }
}
