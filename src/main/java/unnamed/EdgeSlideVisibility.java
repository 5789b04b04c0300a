/*
 * Moves a panel along the axis of one of three edges, picked by an edge code, by overriding three
 * ColorPickerUtils hooks: the translation animation, the travel distance and the reported edge
 * code.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public final class EdgeSlideVisibility extends ColorPickerUtils {

    public final int edge;

    public EdgeSlideVisibility(int edge) {
        this.edge = edge;
    }

    @Override
    public final ViewPropertyAnimator getTranslationAnimator(View panel, int distance) {
        // Edge 0 moves down along Y by the distance, edge 1 moves left along X, and any other
        // value moves right along X.
        switch (edge) {
            case 0: return panel.animate().translationY(distance);
            case 1: return panel.animate().translationX(-distance);
            default: return panel.animate().translationX(distance);
        }
    }

    @Override
    public final int getSize(View panel, ViewGroup.MarginLayoutParams p) {
        int edgeSize;
        switch (edge) {
            // The distance is the measured size on that axis plus the margin on the matching side,
            // so the layout must be measured first.
            case 0: edgeSize = panel.getMeasuredHeight() + p.bottomMargin; break;
            case 1: edgeSize = panel.getMeasuredWidth() + p.leftMargin; break;
            default: edgeSize = panel.getMeasuredWidth() + p.rightMargin; break;
        }
        return edgeSize;
    }

    @Override
    public final int getViewEdge() {
        // Maps edge 0 to 1 and edge 1 to 2; any other edge gives 0.
        switch (edge) {
            case 0: return 1;
            case 1: return 2;
            default: return 0;
        }
    }
}
