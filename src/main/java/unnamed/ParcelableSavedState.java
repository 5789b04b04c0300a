/*
 * Adds one nested Parcelable to the state written by the superclass f. writeToParcel appends it
 * after the superclass data, and the Parcel constructor reads it back in the same order, using
 * a21's class loader when none is given.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSavedState extends f {
    public Parcelable savedParcelable;

    public ParcelableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            classLoader = a21.class.getClassLoader();
        }
        savedParcelable = parcel.readParcelable(classLoader);
    }

    public ParcelableSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(savedParcelable, 0);
    }

    public static final Parcelable.Creator<ParcelableSavedState> CREATOR = new e(5);
}
