/*
 * Carries a degree/minute/second picker's values through a Parcel so the view can get them back
 * after it is recreated. The public constructor wraps the parent view's state with the current
 * values. writeToParcel appends the four values after the parent's data, and CREATOR rebuilds an
 * instance by reading them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state of a picker: the degree, minute, second and hemisphere on top of the view's own
 * state.
 */
public final class GeoPickerSavedState extends View.BaseSavedState {
    public final int degree;
    public final int minute;
    public final int second;
    public final boolean northEast;

    public GeoPickerSavedState(Parcelable superState, int degree, int minute, int second, boolean northEast) {
        super(superState);
        this.degree = degree;
        this.minute = minute;
        this.second = second;
        this.northEast = northEast;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every value that follows.
     */
    private GeoPickerSavedState(Parcel in) {
        super(in);
        degree = in.readInt();
        minute = in.readInt();
        second = in.readInt();
        // The hemisphere flag travels as an int, so any non-zero value reads back as true.
        northEast = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(degree);
        dest.writeInt(minute);
        dest.writeInt(second);
        dest.writeInt(northEast ? 1 : 0);
    }

    public static final Parcelable.Creator<GeoPickerSavedState> CREATOR = new Parcelable.Creator<GeoPickerSavedState>() {
        @Override
        public GeoPickerSavedState createFromParcel(Parcel in) {
            return new GeoPickerSavedState(in);
        }

        @Override
        public GeoPickerSavedState[] newArray(int size) {
            return new GeoPickerSavedState[size];
        }
    };
}
