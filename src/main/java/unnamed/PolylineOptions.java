/*
 * Describes a polyline (points, spans, width, color, joint type, z-index, flags, start cap and
 * pattern) and writes it to a Parcel as numbered fields inside one framed object, which CREATOR
 * rebuilds.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends ParcelableBase {
    public final List points;
    public final ArrayList spans;
    public final float width;
    public int color;
    public int jointType;
    public final float zIndex;
    public final boolean geodesic;
    public final boolean visible;
    public final boolean clickable;
    public final int startCap;
    public final List pattern;

    public static final Parcelable.Creator<PolylineOptions> CREATOR = new MapParcelCreator(0);

    /**
     * Stores the given lists as they are, without copying them.
     */
    public PolylineOptions(ArrayList points, ArrayList spans, float width, int color, int jointType, float zIndex, boolean geodesic, boolean visible, boolean clickable, int startCap, ArrayList pattern) {
        this.points = points;
        this.spans = spans;
        this.width = width;
        this.color = color;
        this.jointType = jointType;
        this.zIndex = zIndex;
        this.geodesic = geodesic;
        this.visible = visible;
        this.clickable = clickable;
        this.startCap = startCap;
        this.pattern = pattern;
    }

    /**
     * Defaults: width 10, color -16777216 (0xFF000000, opaque black as ARGB), geodesic true,
     * visible and clickable false, empty points and spans, and a null pattern.
     */
    public PolylineOptions() {
        this.width = 10.0f;
        this.color = -16777216;
        this.jointType = 0;
        this.zIndex = 0.0f;
        this.geodesic = true;
        this.visible = false;
        this.clickable = false;
        this.startCap = 0;
        this.pattern = null;
        this.points = new ArrayList();
        this.spans = new ArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginWriteHeader returns the start position that endWriteHeader uses at the end to close
        // the object; every field must be written between the two.
        int objectStart = ParcelWriter.beginWriteHeader(dest, 20293);
        ParcelWriter.writeListField(dest, 2, this.points);
        ArrayList arrayList = this.spans;
        // A null spans list is left out entirely, so field 3 is absent rather than empty.
        if (arrayList != null) {
            int spansStart = ParcelWriter.beginWriteHeader(dest, 3);
            dest.writeList(arrayList);
            ParcelWriter.endWriteHeader(dest, spansStart);
        }
        // Each fixed-size field gets a header with its id and a length of 4 bytes, followed by
        // exactly one 4-byte value; booleans are written as int 1 or 0. Field ids 2 to 12 identify
        // the values for the reader, so they must stay stable.
        ParcelWriter.writeHeaderWithSize(dest, 4, 4);
        dest.writeFloat(this.width);
        int value = this.color;
        ParcelWriter.writeHeaderWithSize(dest, 5, 4);
        dest.writeInt(value);
        value = this.jointType;
        ParcelWriter.writeHeaderWithSize(dest, 6, 4);
        dest.writeInt(value);
        ParcelWriter.writeHeaderWithSize(dest, 7, 4);
        dest.writeFloat(this.zIndex);
        ParcelWriter.writeHeaderWithSize(dest, 8, 4);
        dest.writeInt(this.geodesic ? 1 : 0);
        ParcelWriter.writeHeaderWithSize(dest, 9, 4);
        dest.writeInt(this.visible ? 1 : 0);
        ParcelWriter.writeHeaderWithSize(dest, 10, 4);
        dest.writeInt(this.clickable ? 1 : 0);
        ParcelWriter.writeHeaderWithSize(dest, 11, 4);
        dest.writeInt(this.startCap);
        ParcelWriter.writeListField(dest, 12, this.pattern);
        ParcelWriter.endWriteHeader(dest, objectStart);
    }
}
