/*
 * A read-only view of a slice of a parent CompactImmutableList. It shares the parent's backing
 * array and only shifts indices by offset. Reads and nested slices are checked against this view's
 * own length, then mapped to parent positions.
 */
package unnamed;

public final class ImmutableSubList extends CompactImmutableList {
  public final transient int length;
  
  public final transient int offset;
  
  public final CompactImmutableList list;
  
  public ImmutableSubList(CompactImmutableList parent, int offset, int length) {
    this.list = parent;
    this.offset = offset;
    this.length = length;
  }
  
  @Override
  public final Object[] getArray() {
    return this.list.getArray();
  }
  
  @Override
  public final int getStartIndex() {
    return this.list.getStartIndex() + this.offset;
  }
  
  @Override
  public final int getEndIndex() {
    // Example: parent start 2, offset 3, length 4 gives array indices 5 up to, but not including,
    // 9.
    return this.list.getStartIndex() + this.offset + this.length;
  }
  
  @Override
  public final CompactImmutableList subList(int fromIndex, int toIndex) {
    DisplayUtils.checkFromToIndex(fromIndex, toIndex, this.length);
    int i = this.offset;
    // Slices the parent directly with shifted bounds, so nested sublists do not chain views.
    return this.list.subList(fromIndex + i, i + toIndex);
  }
  
  @Override
  public final Object get(int index) {
    // The check uses this slice's length, not the parent size, so index 4 of a length-4 slice
    // fails even if the parent has more elements.
    DisplayUtils.checkIndex(index, this.length);
    index += this.offset;
    return this.list.get(index);
  }
  
  @Override
  public final int size() {
    return this.length;
  }
}
