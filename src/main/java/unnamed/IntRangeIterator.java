/*
 * Yields the integers from start to end, inclusive, in fixed steps, boxing each one that next
 * returns.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
  public final int step;
  public final int end;
  public boolean more;
  public int current;

  public IntRangeIterator(int start, int end, int step) {
    this.step = step;
    this.end = end;
    boolean inRange = false;
    if (step > 0 ? start <= end : start >= end) {
      inRange = true;
    }
    more = inRange;
    // An empty range, such as start 5, end 1, step 1, sets current to end and more to false, so
    // next throws at once.
    current = !inRange ? end : start;
  }

  @Override
  public final boolean hasNext() {
    return more;
  }

  @Override
  public final Object next() {
    int current = this.current;
    // Stopping depends on current reaching end exactly: start 1, end 5, step 2 gives 1, 3 and 5.
    if (current == end) {
      if (!more) {
        throw new NoSuchElementException();
      }
      more = false;
    } else {
      this.current = step + current;
    }
    return current;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
