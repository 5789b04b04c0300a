/*
 * Carries one text string through view state saving; writeToParcel writes it after the parent's
 * state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class SavedState extends View.BaseSavedState {
    public String text;

    public SavedState(final Parcel source) {
        super(source);
    }

    public SavedState(final Parcelable source) {
        super(source);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(text);
    }

    /**
     * Android looks up this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR =
            new StateCreator(11);
}
