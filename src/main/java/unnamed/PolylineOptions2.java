/*
 * Options for drawing a polyline: points, width, colour, z-index, flags, end caps, joint type,
 * dash pattern and styled spans, each with a default. writeToParcel writes them as numbered fields
 * 2 to 13 between begin-header and end-header calls. Along the way it converts caps to parcelables
 * and rebuilds every span before writing the list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PolylineOptions2 extends ParcelableBase {
    public static final Parcelable.Creator<PolylineOptions2> CREATOR = new ParcelCreator(2);
    public final List points;
    public float width = 10.0f;
    /**
     * -16777216 equals 0xFF000000 written as a signed int.
     */
    public int color = -16777216;
    public float zIndex = 0.0f;
    public boolean visible = true;
    public boolean geodesic = false;
    public boolean clickable = false;
    public LineCap startCap = new DefaultCap();
    public LineCap endCap = new DefaultCap();
    public int jointType = 0;
    public List pattern = null;
    public List spans = new ArrayList();

    public PolylineOptions2(ArrayList points, float width, int color, float zIndex, boolean visible, boolean geodesic, boolean clickable, LineCap startCap, LineCap endCap, int jointType, ArrayList pattern, ArrayList arrayList) {
        this.points = points;
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
        this.clickable = clickable;
        // Null caps keep the DefaultCap instances from the field initializers, and null spans keep
        // the empty list. This lets writeToParcel call toParcelable and iterate without null
        // checks; pattern, by contrast, may stay null.
        if (startCap != null) this.startCap = startCap;
        if (endCap != null) this.endCap = endCap;
        this.jointType = jointType;
        this.pattern = pattern;
        if (arrayList != null) {spans = arrayList;}
    }

    public PolylineOptions2() {
        this.points = new ArrayList();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = DisplayUtils.beginWriteHeader(parcel, 20293);
        DisplayUtils.writeListField(parcel, 2, points);
        DisplayUtils.writeHeaderWithSize(parcel, 3, 4);
        parcel.writeFloat(width);
        int colorValue = color;
        DisplayUtils.writeHeaderWithSize(parcel, 4, 4);
        parcel.writeInt(colorValue);
        DisplayUtils.writeHeaderWithSize(parcel, 5, 4);

        parcel.writeFloat(zIndex);
        DisplayUtils.writeHeaderWithSize(parcel, 6, 4);
        // Booleans are written as 4-byte ints, 1 for true and 0 for false, each after a header
        // declaring size 4.
        parcel.writeInt(visible ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(parcel, 7, 4);
        parcel.writeInt(geodesic ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(parcel, 8, 4);
        parcel.writeInt(clickable ? 1 : 0);
        DisplayUtils.writeParcelableField(parcel, 9, this.startCap.toParcelable(), flags);
        DisplayUtils.writeParcelableField(parcel, 10, this.endCap.toParcelable(), flags);
        DisplayUtils.writeHeaderWithSize(parcel, 11, 4);
        parcel.writeInt(this.jointType);
        DisplayUtils.writeListField(parcel, 12, this.pattern);
        List list = this.spans;
        int s = list.size();
        ArrayList arrayList = new ArrayList(s);
        Iterator iterator = list.iterator();

        // each span is copied with this polyline's width and visibility
        while (iterator.hasNext()) {
            SpanSegment spanscopy = (SpanSegment) iterator.next();
            float fa = spanscopy.style.width;
            int firstColor;
            int secondColor;
            {
                StrokeInfo copy = spanscopy.style;
                // Both colours, the stamp and the segment count come from the span's own style and
                // are carried over unchanged.
                Pair colorsPair = new Pair(copy.firstColor, copy.secondColor);
                firstColor = (Integer) colorsPair.first;
                secondColor = (Integer) colorsPair.second;
            }
            StampInfo type = spanscopy.style.stamp;
            StrokeInfo copy2 = new StrokeInfo(this.width, firstColor, secondColor, this.visible, type);
            double dist = spanscopy.segments;
            arrayList.add(new SpanSegment(copy2, dist));
        }

        // The rebuilt list is written instead of this.spans, so parceling leaves the stored spans
        // unmodified.
        DisplayUtils.writeListField(parcel, 13, arrayList);
        DisplayUtils.endWriteHeader(parcel, headerStart);
    }
}
