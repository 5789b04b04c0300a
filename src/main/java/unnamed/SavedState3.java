/*
 * Saves a picker's hour and minute as ints alongside the parent view state, and restores them
 * through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state of a picker: the hour and the minute on top of the view's own state.
 */
public final class SavedState3 extends View.BaseSavedState {
    public final int hour;
    public final int minute;

    public SavedState3(Parcelable superState, int hour, int minute) {
        super(superState);
        this.hour = hour;
        this.minute = minute;
    }

    private SavedState3(Parcel in) {
        // Must read in the order writeToParcel writes: the parent's state first, then hour, then
        // minute.
        super(in);
        hour = in.readInt();
        minute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
     */
    public static final Parcelable.Creator<SavedState3> CREATOR = new Parcelable.Creator<SavedState3>() {
        @Override
        public SavedState3 createFromParcel(Parcel in) {
            return new SavedState3(in);
        }

        @Override
        public SavedState3[] newArray(int size) {
            return new SavedState3[size];
        }
    };
}
