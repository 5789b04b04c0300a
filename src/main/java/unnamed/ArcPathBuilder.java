/*
 * Records a path as straight segments in points, alongside a list in arcs that holds turn arcs and
 * per-segment shadow operations, while tracking the current point and heading. lineTo may add a
 * turn arc to the new segment's angle before appending that segment's shadow. drawInto replays
 * only points onto a Path through a Matrix. reset empties both lists and restarts at (0, y) with a
 * new heading.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class ArcPathBuilder {
    
	public float startY;
	public float currentX;
	public float currentY;
	public float heading;
	public float endHeading;
	/**
	 * Holds LineOperation entries, which drawInto casts to PathTransform.
	 */
	public final ArrayList points;
	/**
	 * Holds ArcShadowOperation and LineShadowOperation entries in the order they were added.
	 */
	public final ArrayList arcs;

    public ArcPathBuilder() {
    	super();
        points = new ArrayList();
        arcs = new ArrayList();
        // Starts at (0, 0) facing 270 degrees, so endHeading is also 270.
        reset(0.0F, 270F, 0.0F);
    }

    // Adds an arc turning the heading to the given angle, unless that turn exceeds 180 degrees
    public final void turnTo(float angle)
    {
        if(heading == angle)
            return;
        float fullTurn = 360F;
        // Adding 360 before the modulo keeps a clockwise sweep positive, e.g. heading 270 and
        // angle 0 give (0 - 270 + 360) % 360 = 90.
        float sweep = (angle - heading + fullTurn) % fullTurn;
        if(sweep > 180F) {
            return;
        } else {
            // A zero-size shape at the current point, so the arc turns in place.
            ArcShape arcShape = new ArcShape(currentX, currentY, currentX, currentY);
            arcShape.startAngle = heading;
            arcShape.sweepAngle = sweep;
            ArcShadowOperation arcOperation = new ArcShadowOperation(arcShape);
            arcs.add(arcOperation);
            heading = angle;
            return;
        }
    }

    public final void drawInto(Matrix matrix, Path path)
    {
        // Only points is replayed here; nothing in arcs is drawn by this method.
        ArrayList list = points;
        int size = list.size();
        for(int index = 0; index < size; index++)
            ((PathTransform)list.get(index)).transformPath(matrix, path);
    }

    public final void lineTo(float x, float y)
    {
        LineOperation line = new LineOperation();
        line.x = x;
        line.y = y;
        points.add(line);
        LineShadowOperation lineShadow = new LineShadowOperation(line, currentX, currentY);
        float startAngle = 270F + lineShadow.getAngle();
        float endAngle = 270F + lineShadow.getAngle();
        // Adds a corner arc only when the turn is 180 degrees or less, but the heading below is
        // set either way.
        turnTo(startAngle);
        arcs.add(lineShadow);
        heading = endAngle;
        currentX = x;
        currentY = y;
    }

    public final void reset(float y, float startHeading, float headingSpan)
    {
        startY = y;
        currentX = 0.0F;
        currentY = startY;
        heading = startHeading;
        // Wraps the end heading into range, e.g. start 270 plus span 180 gives 90.
        endHeading = (headingSpan + startHeading) % 360F;
        points.clear();
        arcs.clear();
    }
}
