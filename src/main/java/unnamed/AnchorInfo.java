/*
 * Holds the starting point for a list layout pass: an adapter position, the pixel coordinate where
 * that item's edge should land, and which end the layout fills from. reset clears it to "no
 * anchor" markers. assignCoordinate pins the anchor to the padded start or end of the layout area.
 * assignFromView takes the anchor from an existing child and, if the layout area shrank since the
 * last pass, shifts the coordinate so the child's content stays in view. Both assign methods read
 * orientationHelper, so it must be set before either is called.
 */
package unnamed;

import android.view.View;

public final class AnchorInfo {
    public OrientationMetrics orientationHelper;
    public int mPosition;
    public int mCoordinate;
    public boolean mLayoutFromEnd;
    public boolean mValid;

    public AnchorInfo() {
        reset();
    }

    public final void reset() {
        // -1 means no adapter position and Integer.MIN_VALUE means no coordinate, so a fresh or
        // reset anchor carries neither.
        mPosition = -1;
        mCoordinate = Integer.MIN_VALUE;
        mLayoutFromEnd = false;
        mValid = false;
    }

    public final void assignCoordinate() {
        mCoordinate = mLayoutFromEnd
            ? orientationHelper.getEndAfterPadding()
            : orientationHelper.getStartAfterPadding();
    }

    public final void assignFromView(View child, int position) {
        // Change of the total space since the last layout, 0 if there was no previous layout
        final int spaceChange = Integer.MIN_VALUE == orientationHelper.lastTotalSpace
                ? 0
                : orientationHelper.getTotalSpace() - orientationHelper.lastTotalSpace;
        // Zero or growth (including the first layout, where spaceChange is 0): the child's edge is
        // taken as it stands, and a layout from the end also adds the growth so the gap to the end
        // is kept, e.g. growth 100 and child end 500 give coordinate 600.
        if (spaceChange >= 0) {
            mPosition = position;
            if (mLayoutFromEnd) {
                final int previousLayoutEnd = orientationHelper.getDecoratedEnd(child);
                mCoordinate = spaceChange + previousLayoutEnd;
            } else {
                mCoordinate = orientationHelper.getDecoratedStart(child);
            }
        } else {
            mPosition = position;
            if (mLayoutFromEnd) {
                // Distance from the child's end to the padded end in the earlier, larger layout,
                // e.g. end 1000, spaceChange -200, child end 900 give 300, so the coordinate
                // becomes 700.
                int prevLayoutEnd =
                    orientationHelper.getEndAfterPadding() - spaceChange - orientationHelper.getDecoratedEnd(child);
                mCoordinate = orientationHelper.getEndAfterPadding() - prevLayoutEnd;
                if (prevLayoutEnd > 0) {
                    int childSize = orientationHelper.getDecoratedMeasurement(child);
                    int estimatedChildStart = mCoordinate - childSize;
                    final int layoutStart = orientationHelper.getStartAfterPadding();
                    final int previousLayoutStart = orientationHelper.getDecoratedStart(child);
                    final int previousLayoutOffset = previousLayoutStart - layoutStart;
                    final int childStartDelta =
                            layoutStart + Math.min(previousLayoutOffset, 0);
                    estimatedChildStart -= childStartDelta;
                    // If the child's estimated start would land before the start edge, the
                    // coordinate is pushed back toward the end, but by no more than prevLayoutEnd.
                    if (estimatedChildStart < 0) {
                        mCoordinate += Math.min(prevLayoutEnd, -estimatedChildStart);
                    }
                }
            } else {
                final int startOffset = orientationHelper.getDecoratedStart(child);
                int startSpace = startOffset - orientationHelper.getStartAfterPadding();
                mCoordinate = startOffset;
                // Only a child that starts after the padded start can move up; if its previous end
                // ran past the end edge (negative margin), it is moved toward the start by at most
                // startSpace.
                if (startSpace > 0) {
                    int childSize = orientationHelper.getDecoratedMeasurement(child);
                    final int endSpacingChange =
                            orientationHelper.getEndAfterPadding() - spaceChange - orientationHelper
                                    .getDecoratedEnd(child);
                    final int previousLayoutEnd = orientationHelper.getEndAfterPadding()
                            - Math.min(0, endSpacingChange);
                    final int previousEndMargin = previousLayoutEnd - (startOffset + childSize);
                    if (previousEndMargin < 0) {
                        mCoordinate -= Math.min(startSpace, -previousEndMargin);
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "AnchorInfo{"
                + "mPosition=" + mPosition
                + ", mCoordinate=" + mCoordinate
                + ", mLayoutFromEnd=" + mLayoutFromEnd
                + ", mValid=" + mValid
                + '}';
    }
}
