/*
 * Holds extras in an insertion-ordered map and bases equals, hashCode and toString on that map
 * alone. Any two CreationExtras2 instances, even of different subclasses, compare through
 * ViewUtils.areEqual on their maps.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CreationExtras2 {

  public CreationExtras2() {}

  public final LinkedHashMap extras = new LinkedHashMap();

  @Override
  public final boolean equals(Object obj) {
    return (obj instanceof CreationExtras2) && ViewUtils.areEqual(this.extras, ((CreationExtras2) obj).extras);
  }

  @Override
  public final int hashCode() {
    return this.extras.hashCode();
  }

  @Override
  public final String toString() {
    return "CreationExtras(extras=" + this.extras + ')';
  }
}
