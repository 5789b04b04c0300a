/*
 * A Parcelable state written in a fixed order: two ints, two counted int arrays, three flags and
 * then the list. A reader has to take them back in exactly this order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SavedState2 implements Parcelable {
  public static final Creator<SavedState2> CREATOR = new IndexedParcelCreator(20);
  public int index;
  public int offset;
  public int kCount;
  public int[] kValues;
  public int mCount;
  public int[] mValues;
  public ArrayList items;
  public boolean flagA;
  public boolean flagB;
  public boolean flagC;

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(index);
    parcel.writeInt(offset);
    parcel.writeInt(kCount);
    // An array is written after its count only when the count is positive, so a reader takes the
    // count first and skips the array when it is zero or less.
    if (kCount > 0) {
      parcel.writeIntArray(kValues);
    }
    parcel.writeInt(mCount);
    if (mCount > 0) {
      parcel.writeIntArray(mValues);
    }
    // Booleans are written as ints, 1 or 0.
    parcel.writeInt(flagA ? 1 : 0);
    parcel.writeInt(flagB ? 1 : 0);
    parcel.writeInt(flagC ? 1 : 0);
    parcel.writeList(items);
  }
}
