/*
 * A parcelable pair of a string list and a name. It is written as header-framed numbered fields
 * inside one outer header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StringListParcelable extends ParcelableBase {
  /**
   * The shared creator class is selected by index 27.
   */
  public static final Parcelable.Creator<StringListParcelable> CREATOR = new IndexedParcelableCreator(27);
  
  public final List items;
  
  public final String name;
  
  public StringListParcelable(String name, ArrayList items) {
    this.items = items;
    this.name = name;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // Opens the outer header, which endWriteHeader closes after all fields so that it spans them.
    int i = DisplayUtils.beginWriteHeader(parcel, 20293);
    List list = this.items;
    // A null list writes no field 1 at all, so a reader sees that field as missing rather than
    // empty.
    if (list != null) {
      int listHeader = DisplayUtils.beginWriteHeader(parcel, 1);
      parcel.writeStringList(list);
      DisplayUtils.endWriteHeader(parcel, listHeader);
    } 
    DisplayUtils.writeStringField(parcel, 2, this.name);
    DisplayUtils.endWriteHeader(parcel, i);
  }
}
