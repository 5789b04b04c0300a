/*
 * Static helpers for views. Most call the same-named View method directly (tint list and mode,
 * transition name, Z, elevation, nested scroll). The window-insets helpers instead coordinate
 * through view tags: an insets listener and an animation callback are kept under separate tags,
 * and a compat-dispatch tag blocks direct installation on the view.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.R;

public abstract class ViewCompatHelper {

  /** Forwards the insets to the listener stored under the animation callback tag, if any. */
  public static void callInsetsAnimationCallback(WindowInsets insets, View v) {
    View.OnApplyWindowInsetsListener listener = (View.OnApplyWindowInsetsListener) v.getTag(R.id.tag_window_insets_animation_callback);
    if (listener != null) {
        listener.onApplyWindowInsets(v, insets);
    }
  }

  /**
   * If the compat insets unwrap to platform WindowInsets, the view works out the part it keeps
   * locally into outLocalInsets and the remainder is rewrapped through g for this view.
   */
  public static WindowInsetsCompat computeSystemWindowInsets(View v, WindowInsetsCompat insets, Rect outLocalInsets) {
    WindowInsets unwrapped = insets.toWindowInsets();
    if (unwrapped != null) {
      return WindowInsetsCompat.g(v, v.computeSystemWindowInsets(unwrapped, outLocalInsets));
    }
    // With no platform insets to compute from, nothing is applied locally, so outLocalInsets is
    // cleared and the input is returned unchanged.
    outLocalInsets.setEmpty();
    return insets;
  }

  @Nullable
  public static ColorStateList getBackgroundTintList(@NonNull View view) {
      return view.getBackgroundTintList();
  }

  public static PorterDuff.Mode getBackgroundTintMode(View view) {
    return view.getBackgroundTintMode();
  }

  @Nullable
  public static String getTransitionName(View v) {
    return v.getTransitionName();
  }

  public static float getZ(View v) {
    return v.getZ();
  }

  public static void setBackgroundTintList(@NonNull View v, @Nullable ColorStateList tintList) {
      v.setBackgroundTintList(tintList);
  }

  public static void setBackgroundTintMode(View view, PorterDuff.Mode mode) {
    view.setBackgroundTintMode(mode);
  }

  public static void setElevation(View v, float elevation) {
    v.setElevation(elevation);
  }

  /**
   * A null listener stays null instead of being wrapped.
   */
  public static void setOnApplyWindowInsetsListener(@NonNull final View view, final WindowInsetsListener listener) {
      CompatWindowInsetsListener compatListener = listener != null ? new CompatWindowInsetsListener(view, listener) : null;
      // Below API 30 the wrapper, or null, is also recorded under tag_on_apply_window_listener.
      if (Build.VERSION.SDK_INT < 30) {
        view.setTag(R.id.tag_on_apply_window_listener, compatListener);
      }
      // While tag_compat_insets_dispatch is set, the platform listener is left as it is.
      if (view.getTag(R.id.tag_compat_insets_dispatch) != null) return;
      if (compatListener != null) {
        view.setOnApplyWindowInsetsListener(compatListener);
      } else {
        // When clearing, the listener stored under the animation-callback tag is installed instead
        // (possibly null), so that callback still receives insets.
        View.OnApplyWindowInsetsListener listener2 = (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        view.setOnApplyWindowInsetsListener(listener2);
      }
  }

  public static void stopNestedScroll(View v) {
      v.stopNestedScroll();
  }
}
