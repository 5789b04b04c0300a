/*
 * An immutable set of six show/hide flags that can be written to a Parcel. Reading one back goes
 * through the shared ParcelableCreator, which is built with selector 13.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanFlags extends ParcelableBase {
    public static final Parcelable.Creator<BooleanFlags> CREATOR = new ParcelableCreator(13);

    public BooleanFlags(boolean showTitle, boolean showIcon, boolean showDate, boolean showTime, boolean showMoon, boolean showSun) {
        this.showTitle = showTitle;
        this.showIcon = showIcon;
        this.showDate = showDate;
        this.showTime = showTime;
        this.showMoon = showMoon;
        this.showSun = showSun;
    }

    public final boolean showTitle;
    public final boolean showIcon;
    public final boolean showDate;
    public final boolean showTime;
    public final boolean showMoon;
    public final boolean showSun;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Each flag is written as field id 1 to 6, declared 4 bytes wide and stored as the int 1
        // or 0. endWriteHeader gets the position returned by beginWriteHeader so it can close the
        // whole block.
        int start = DisplayUtils.beginWriteHeader(parcel, 20293);
        DisplayUtils.writeHeaderWithSize(parcel, 1, 4);
        parcel.writeInt(showTitle ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(parcel, 2, 4);
        parcel.writeInt(showIcon ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(parcel, 3, 4);
        parcel.writeInt(showDate ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(parcel, 4, 4);
        parcel.writeInt(showTime ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(parcel, 5, 4);
        parcel.writeInt(showMoon ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(parcel, 6, 4);
        parcel.writeInt(showSun ? 1 : 0);
        DisplayUtils.endWriteHeader(parcel, start);
    }
}
