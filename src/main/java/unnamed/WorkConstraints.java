/*
 * An immutable set of conditions for running work: a required network type, charging, device idle,
 * battery and storage states, and content URI triggers with their two delays. A NetworkRequest is
 * also kept inside a holder. NONE is the instance with no requirements. equals and hashCode use
 * the same fields, and they compare the NetworkRequest inside the holder rather than the holder
 * itself.
 */
package unnamed;

import android.net.NetworkRequest;
import android.os.Build;

import java.util.LinkedHashSet;
import java.util.Set;

public final class WorkConstraints {
  /**
   * NONE comes from the no-argument constructor: network NOT_REQUIRED, all booleans false, both
   * delays -1 and the empty trigger set.
   */
  public static final WorkConstraints NONE = new WorkConstraints();
  public final NetworkRequestHolder networkRequestHolder;
  public final NetworkType requiredNetworkType;
  public final boolean requiresCharging;
  public final boolean requiresDeviceIdle;
  public final boolean requiresBatteryNotLow;
  public final boolean requiresStorageNotLow;
  public final long contentTriggerUpdateDelayMillis;
  public final long contentTriggerMaxDelayMillis;
  public final Set contentUriTriggers;

  /**
   * The copy assigns references only, so the copy and the original share the same holder and the
   * same trigger set object.
   */
  public WorkConstraints(final WorkConstraints other) {
    requiresCharging = other.requiresCharging;
    requiresDeviceIdle = other.requiresDeviceIdle;
    networkRequestHolder = other.networkRequestHolder;
    requiredNetworkType = other.requiredNetworkType;
    requiresBatteryNotLow = other.requiresBatteryNotLow;
    requiresStorageNotLow = other.requiresStorageNotLow;
    contentUriTriggers = other.contentUriTriggers;
    contentTriggerUpdateDelayMillis = other.contentTriggerUpdateDelayMillis;
    contentTriggerMaxDelayMillis = other.contentTriggerMaxDelayMillis;
  }

  /**
   * The trigger set is taken as a LinkedHashSet, so it iterates, and prints in toString, in
   * insertion order.
   */
  public WorkConstraints(
      final NetworkRequestHolder networkRequestHolder,
      final NetworkType requiredNetworkType, final boolean requiresCharging,
      final boolean requiresDeviceIdle, final boolean requiresBatteryNotLow,
      final boolean requiresStorageNotLow, final long contentTriggerUpdateDelayMillis,
      final long contentTriggerMaxDelayMillis, final LinkedHashSet contentUriTriggers) {
    this.networkRequestHolder = networkRequestHolder;
    this.requiredNetworkType = requiredNetworkType;
    this.requiresCharging = requiresCharging;
    this.requiresDeviceIdle = requiresDeviceIdle;
    this.requiresBatteryNotLow = requiresBatteryNotLow;
    this.requiresStorageNotLow = requiresStorageNotLow;
    this.contentTriggerUpdateDelayMillis = contentTriggerUpdateDelayMillis;
    this.contentTriggerMaxDelayMillis = contentTriggerMaxDelayMillis;
    this.contentUriTriggers = contentUriTriggers;
  }

  public WorkConstraints() {
    networkRequestHolder = new NetworkRequestHolder(null);
    requiredNetworkType = NetworkType.NOT_REQUIRED;
    requiresCharging = false;
    requiresDeviceIdle = false;
    requiresBatteryNotLow = false;
    requiresStorageNotLow = false;
    // Both delays default to -1. equals compares them as plain longs, so a -1 delay is not equal
    // to a 0 delay.
    contentTriggerUpdateDelayMillis = -1L;
    contentTriggerMaxDelayMillis = -1L;
    contentUriTriggers = EmptyCollections.EMPTY_SET;
  }

  /**
   * @return the {@link NetworkRequest} held for this object, or null if none is set.
   */
  public final NetworkRequest getNetworkRequest() {
    return (NetworkRequest) networkRequestHolder.networkRequest;
  }

  /**
   * @return true if content URI triggers are set; always true below API 24.
   */
  public final boolean hasContentUriTriggers() {
    // Example: NONE has an empty set, so on API 24 or later this returns false, while below 24 it
    // returns true whatever the set holds.
    return Build.VERSION.SDK_INT < 24 || !contentUriTriggers.isEmpty();
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final WorkConstraints that = (WorkConstraints) o;
    if (requiresCharging != that.requiresCharging) return false;
    if (requiresDeviceIdle != that.requiresDeviceIdle) return false;
    if (requiresBatteryNotLow != that.requiresBatteryNotLow) return false;
    if (requiresStorageNotLow != that.requiresStorageNotLow) return false;
    if (contentTriggerUpdateDelayMillis != that.contentTriggerUpdateDelayMillis) return false;
    if (contentTriggerMaxDelayMillis != that.contentTriggerMaxDelayMillis) return false;
    // The requests are compared through getNetworkRequest. Two different holder objects that hold
    // equal requests therefore still count as equal.
    if (!ViewUtils.areEqual(getNetworkRequest(), that.getNetworkRequest())) return false;
    if (requiredNetworkType != that.requiredNetworkType) return false;
    return ViewUtils.areEqual(contentUriTriggers, that.contentUriTriggers);
  }

  @Override
  public final int hashCode() {
    int result = requiredNetworkType.hashCode();
    result = 31 * result + (requiresCharging ? 1 : 0);
    result = 31 * result + (requiresDeviceIdle ? 1 : 0);
    result = 31 * result + (requiresBatteryNotLow ? 1 : 0);
    result = 31 * result + (requiresStorageNotLow ? 1 : 0);
    // Each long is folded by XOR-ing its high 32 bits into its low 32 bits before the int cast.
    // For -1L this gives 0xFFFFFFFF00000000, which casts to 0, so a delay of -1 hashes the same as
    // a delay of 0.
    result = 31 * result
        + (int) (contentTriggerUpdateDelayMillis ^ (contentTriggerUpdateDelayMillis >>> 32));
    result = 31 * result
        + (int) (contentTriggerMaxDelayMillis ^ (contentTriggerMaxDelayMillis >>> 32));
    result = 31 * result + contentUriTriggers.hashCode();
    final NetworkRequest r = getNetworkRequest();
    // A null network request adds 0 to the hash.
    result = 31 * result + (r != null ? r.hashCode() : 0);
    return result;
  }

  @Override
  public final String toString() {
    // The network request is not included in the text.
    return "Constraints{"
        + "requiredNetworkType=" + requiredNetworkType
        + ", requiresCharging=" + requiresCharging
        + ", requiresDeviceIdle=" + requiresDeviceIdle
        + ", requiresBatteryNotLow=" + requiresBatteryNotLow
        + ", requiresStorageNotLow=" + requiresStorageNotLow
        + ", contentTriggerUpdateDelayMillis=" + contentTriggerUpdateDelayMillis
        + ", contentTriggerMaxDelayMillis=" + contentTriggerMaxDelayMillis
        + ", contentUriTriggers=" + contentUriTriggers
        + ", }";
  }
}
