package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state of a picker: the degree and the minute on top of the view's own state.
 */
public final class GeoPickerSavedState extends View.BaseSavedState {
    public final int degree;
    public final int minute;

    public GeoPickerSavedState(Parcelable superState, int degree, int minute) {
        super(superState);
        this.degree = degree;
        this.minute = minute;
    }

    private GeoPickerSavedState(Parcel in) {
        super(in);
        degree = in.readInt();
        minute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(degree);
        dest.writeInt(minute);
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
