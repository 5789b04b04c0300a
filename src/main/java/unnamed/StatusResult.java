/*
 * Parcelable wrapper around a Play services Status, written as one header-framed object holding
 * the status as field 1. CREATOR is a ParcelableCreator with kind 25.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusResult extends b0 {
    public static final Parcelable.Creator<StatusResult> CREATOR = new ParcelableCreator(25);

    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned here must be passed to endWriteHeader after all fields are
        // written.
        int headerPosition = DisplayUtils.beginWriteHeader(dest, 20293);
        DisplayUtils.writeParcelableField(dest, 1, status, flags);
        DisplayUtils.endWriteHeader(dest, headerPosition);
    }
}
