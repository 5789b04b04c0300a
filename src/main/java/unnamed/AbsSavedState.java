/*
 * Base Parcelable that carries the state saved by a superclass. EMPTY_STATE stands for "no
 * superclass state". The object constructor stores it as null, the parcel constructor turns a null
 * read back into EMPTY_STATE, and writeToParcel writes whatever value is stored.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Base class for persistent state implementations. */
public abstract class AbsSavedState implements Parcelable {

    public final Parcelable superState;
    public static final EmptyState EMPTY_STATE = new EmptyState();

    /** Constructor called by implementing classes to save their superclass state. */
    public AbsSavedState(Parcelable superState) {
        // A null superState is rejected. Callers with nothing to save pass EMPTY_STATE instead.
        if (superState == null) {
            ErrorUtils.throwIllegalArgumentMessage("superState must not be null");
            throw null;
        }
        this.superState = (superState == EMPTY_STATE) ? null : superState;
    }

    /**
     * Constructor used to read the persisted state.
     */
    public AbsSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        this.superState = superState == null ? EMPTY_STATE : superState;
    }

    public AbsSavedState() {
        superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
    }

    public static final Parcelable.Creator<AbsSavedState> CREATOR =
        new SavedStateCreator(0);

}
