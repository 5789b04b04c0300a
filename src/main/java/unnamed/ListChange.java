/*
 * Value object for one list change made of type, start, count and payload; toString labels types
 * 1, 2, 4 and 8 as add, rm, up and mv.
 */
package unnamed;

public final class ListChange {

    public int type;

    public int start;

    public int count;

    public Object payload;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListChange)) return false;
        ListChange listChange = (ListChange) o;
        int type = this.type;
        if (type != listChange.type) return false;
        // A type 8 change whose start and count differ by one also matches the swapped pair, with
        // payload ignored. For example, start 3 and count 4 equals start 4 and count 3.
        if (type == 8 && Math.abs(this.count - this.start) == 1 && this.count == listChange.start && this.start == listChange.count) {
            return true;
        }
        if (this.count != listChange.count || this.start != listChange.start) return false;
        Object obj = this.payload;
        if (obj != null) {
            return obj.equals(listChange.payload);
        } else if (listChange.payload != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int s = this.start;
        int c = this.count;
        // Orders such a pair so both forms hash alike: 3,4 and 4,3 both give (8*31+3)*31+4 = 7785.
        if (this.type == 8 && Math.abs(c - s) == 1) {
            s = Math.min(this.start, this.count);
            c = Math.max(this.start, this.count);
        }
        return ((this.type * 31) + s) * 31 + c;
    }

    @Override
    public final String toString() {
        return Integer.toHexString(System.identityHashCode(this)) + "[" + (this.type != 8 ? this.type != 4 ? this.type != 2 ? this.type != 1 ? "??" : "add" : "rm" : "up" : "mv") + ",s:" + this.start + "c:" + this.count + ",p:" + this.payload + "]";
    }
}
