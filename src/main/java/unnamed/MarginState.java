/*
 * Holds four margins plus start/end values that setRelative maps onto left and right by layout
 * direction.
 */
package unnamed;

public final class MarginState {
    public boolean hasExplicitMargins;
    public boolean isRtl;
    public int explicitLeft;
    public int explicitRight;
    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;

    public final void setRelative(int start, int end) {
        this.explicitLeft = start;
        this.explicitRight = end;
        this.hasExplicitMargins = true;
        if (this.isRtl) {
            // Integer.MIN_VALUE leaves that side unchanged. In RTL, start 10 and end 20 give left
            // 20 and right 10; the explicit values are stored either way.
            if (end != Integer.MIN_VALUE) {
                this.left = end;
            }
            if (start != Integer.MIN_VALUE) {
                this.right = start;
                return;
            }
            return;
        }
        if (start != Integer.MIN_VALUE) {
            this.left = start;
        }
        if (end != Integer.MIN_VALUE) {
            this.right = end;
        }
    }
}
