package unnamed;

import androidx.annotation.NonNull;

/**
 * Callback that receives a {@link Result}.
 */
public interface ResultCallback2 {

  /**
   * Called when a {@link Result} instance is available.
   *
   * @param result The Result instance
   */
  void onResult(@NonNull Result result);
}
