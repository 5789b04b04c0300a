/*
 * Records a key with two clashing values. duplicateKeyError builds the exception but does not
 * throw it; for example, key a with values 1 and 2 gives "Multiple entries with same key: a=1 and
 * a=2".
 */
package unnamed;

public final class DuplicateKeyInfo {
  public final Object key;
  public final Object firstValue;
  public final Object secondValue;

  public DuplicateKeyInfo(Object key, Object firstValue, Object secondValue) {
    this.key = key;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }

  public final IllegalArgumentException duplicateKeyError() {
    return new IllegalArgumentException("Multiple entries with same key: " + this.key + "=" + this.firstValue + " and " + this.key + "=" + this.secondValue);
  }
}
