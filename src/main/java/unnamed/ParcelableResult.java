/*
 * Writes a Bundle, a PointItem array, an int version and an extra Parcelable into a Parcel as
 * fields 1 to 4 inside one outer header; CREATOR comes from ParcelableCreator(24).
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableResult extends ParcelableBase {
    public Bundle bundle;
    public PointItem[] items;
    public int version;
    public ParcelableExtra extra;

    public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelableCreator(24);

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = DisplayUtils.beginWriteHeader(out, 20293);
        // A null bundle writes nothing for field 1, while the other fields always go to their
        // helpers.
        if (this.bundle != null) {
            int sub = DisplayUtils.beginWriteHeader(out, 1);
            out.writeBundle(this.bundle);
            DisplayUtils.endWriteHeader(out, sub);
        }
        DisplayUtils.writeParcelableArrayField(out, 2, this.items, flags);
        // The header for field 3 carries the size 4, matching the single int written next.
        DisplayUtils.writeHeaderWithSize(out, 3, 4);
        out.writeInt(this.version);
        DisplayUtils.writeParcelableField(out, 4, this.extra, flags);
        DisplayUtils.endWriteHeader(out, start);
    }
}
