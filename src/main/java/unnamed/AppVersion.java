/*
 * Wraps one fixed version number: ordering, equality and hashing all use the numeric code, while
 * toString returns a fixed dotted string that is not built from that code.
 */
package unnamed;

public final class AppVersion implements Comparable {
  public static final AppVersion CURRENT = new AppVersion();
  public final int code = 131594;

  @Override
  public final int compareTo(Object o) {
    AppVersion other = (AppVersion) o;
    // This throws NullPointerException when o is null, because the cast lets null through.
    other.getClass();
    return code - other.code;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    AppVersion other;
    if (o instanceof AppVersion) {
      other = (AppVersion) o;
    } else {
      other = null;
    }
    if (other == null) {
      return false;
    }
    return code == other.code;
  }

  @Override
  public final int hashCode() {
    return code;
  }

  @Override
  public final String toString() {
    return "2.2.10";
  }
}
