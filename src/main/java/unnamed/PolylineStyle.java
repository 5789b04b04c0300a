/*
 * Parcelable pairing a StrokeStyle with a positive double, written in a header-framed Parcel
 * layout.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PolylineStyle extends ParcelableBase {
    public static final Parcelable.Creator<PolylineStyle> CREATOR = new ParcelableCreator(8);
    public final StrokeStyle style;
    public final double width;

    public PolylineStyle(StrokeStyle strokeStyle, double d) {
        // Zero and negative values are rejected; throw null raises a NullPointerException if the
        // helper ever returns.
        if (d <= 0.0d) {
            ConstantsAndHelpers.throwIllegalArgumentMessage("A style must be applied to some segments on a polyline.");
            throw null;
        }
        this.style = strokeStyle;
        this.width = d;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int targetSize = DisplayUtils.beginWriteHeader(parcel, 20293);
        DisplayUtils.writeParcelableField(parcel, 2, style, i);
        // Field 3 is given a size of 8 bytes, which matches the single double written next.
        DisplayUtils.writeHeaderWithSize(parcel, 3, 8);
        parcel.writeDouble(this.width);
        // Closes the header opened above using the position it returned.
        DisplayUtils.endWriteHeader(parcel, targetSize);
    }
}
