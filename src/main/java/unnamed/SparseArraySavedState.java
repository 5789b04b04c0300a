/*
 * Saved-state Parcelable that carries a SparseArray of Parcelables along with the parent's saved
 * state. The parcel holds the parent state, then an entry count, then an int array of keys, then a
 * Parcelable array of values, in matching order. The Parcel constructor reads these in the same
 * sequence that writeToParcel writes them, so changing one side requires the same change on the
 * other.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SparseArraySavedState extends AbsSavedState {
  public static final Parcelable.Creator<SparseArraySavedState> CREATOR = new SavedStateCreator(3);
  public SparseArray sparseParcelables;

  public SparseArraySavedState(final Parcel in, final ClassLoader loader) {
    super(in, loader);

    // The count is read first because readIntArray needs an array of the written length. A parcel
    // written with zero entries comes back as an empty SparseArray, not null.
    final int size = in.readInt();
    final int[] pos = new int[size];
    in.readIntArray(pos);
    final Parcelable[] data = in.readParcelableArray(loader);

    sparseParcelables = new SparseArray<>(size);
    for (int i = 0; i < size; ++i) {
      sparseParcelables.append(pos[i], data[i]);
    }
  }

  /**
   * Here sparseParcelables stays null until assigned. writeToParcel treats null as zero entries.
   */
  public SparseArraySavedState(final Parcelable superState) {
    super(superState);
  }

  @Override
  public final void writeToParcel(final Parcel out, final int flags) {
    super.writeToParcel(out, flags);

    final int size = sparseParcelables != null ? sparseParcelables.size() : 0;
    out.writeInt(size);

    final int[] pos = new int[size];
    final Parcelable[] data = new Parcelable[size];

    // SparseArray keeps keys in ascending order, so keyAt(i) and valueAt(i) give matching pairs,
    // which are written as two parallel arrays.
    for (int i = 0; i < size; ++i) {
      pos[i] = sparseParcelables.keyAt(i);
      data[i] = (Parcelable) sparseParcelables.valueAt(i);
    }

    out.writeIntArray(pos);
    out.writeParcelableArray(data, flags);
  }
}
