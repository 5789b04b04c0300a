package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

/** Wraps platform {@link WindowInsets} behind an implementation chosen by API level. */
public final class WindowInsetsHolder {

  /**
   * Chosen once in the constructor and never replaced.
   */
  public final WindowInsetsImpl impl;

  /** Creates an instance backed by the base implementation. */
  public WindowInsetsHolder() {
    impl = new WindowInsetsImpl(this);
  }

  /** Wraps the given platform insets. */
  public WindowInsetsHolder(WindowInsets insets) {
    // Checked from the highest API level down, so each device gets the newest matching
    // implementation. Moving a branch up would shadow the ones below it.
    if (Build.VERSION.SDK_INT >= 34) {
      impl = new WindowInsetsCompatApi30(this, insets);
    } else if (Build.VERSION.SDK_INT >= 30) {
      impl = new InsetsImplApi30(this, insets);
    } else if (Build.VERSION.SDK_INT >= 29) {
      impl = new WindowInsetsWithGestures(this, insets);
    } else if (Build.VERSION.SDK_INT >= 28) {
      impl = new DisplayCutoutWindowInsets(this, insets);
    } else {
      impl = new WindowInsetsApi28Impl(this, insets);
    }
  }

  /**
   * Returns the left inset in pixels.
   *
   * @return The left inset
   */
  public int getLeft() {
    return impl.getInsets().left;
  }

  /**
   * Returns the top inset in pixels.
   *
   * @return The top inset
   */
  public int getTop() {
    return impl.getInsets().top;
  }

  /**
   * Returns the right inset in pixels.
   *
   * @return The right inset
   */
  public int getRight() {
    return impl.getInsets().right;
  }

  /**
   * Returns the bottom inset in pixels.
   *
   * @return The bottom inset
   */
  public int getBottom() {
    return impl.getInsets().bottom;
  }

  /**
   * Subtracts from each side and clamps at zero. For example, left 10 minus 4 gives 6, and left 10
   * minus 15 gives 0.
   */
  public static Insets2 subtractInsets(Insets2 a, int left, int top, int right, int bottom) {
    int newLeft = Math.max(0, a.left - left);
    int newTop = Math.max(0, a.top - top);
    int newRight = Math.max(0, a.right - right);
    int newBottom = Math.max(0, a.bottom - bottom);
    // Nothing changed: reuse the given instance.
    return ((newLeft == a.left)
            && (newTop == a.top)
            && (newRight == a.right)
            && (newBottom == a.bottom))
        ? a
        : Insets2.of(newLeft, newTop, newRight, newBottom);
  }

  /**
   * Wraps the given platform insets. If a view is given and attached to a window, its root window
   * insets, root view and system UI visibility are passed on to the implementation.
   *
   * @param view An optional view.
   * @param insets The platform window insets.
   * @return The wrapped insets.
   */
  public static WindowInsetsHolder toWindowInsetsCompat(
      View view, WindowInsets insets) {
    // A null insets argument throws NullPointerException.
    WindowInsetsHolder result = new WindowInsetsHolder(Objects.requireNonNull(insets));
    // Root insets, root view and visibility are only set for an attached view. Otherwise the
    // result carries just the insets.
    if ((view != null) && view.isAttachedToWindow()) {
      WeakHashMap map = ViewCompatStore.store;
      result.impl.setRootWindowInsets(WindowInsetsUtil.getRootWindowInsetsCompat(view));
      result.impl.setRootView(view.getRootView());
      result.impl.setSystemUiVisibility(view.getWindowSystemUiVisibility());
    }
    return result;
  }

  /** Consumed insets for the running API level. */
  public static WindowInsetsHolder CONSUMED =
      (Build.VERSION.SDK_INT >= 34)
          ? WindowInsetsCompatApi30.CONSUMED
          : ((Build.VERSION.SDK_INT >= 30)
              ? InsetsImplApi30.CONSUMED
              : WindowInsetsImpl.CONSUMED);

  /**
   * Returns the platform {@link WindowInsets} wrapped by this object, or null if the
   * implementation does not hold any.
   *
   * @return The wrapped {@link WindowInsets} or {@code null}.
   */
  public WindowInsets toWindowInsets() {
    // Only a WindowInsetsImplWrapper holds platform insets. Every other implementation yields
    // null.
    if (impl instanceof WindowInsetsImplWrapper) {
      return ((WindowInsetsImplWrapper) impl).insets;
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof WindowInsetsHolder)) {
      return false;
    }

    WindowInsetsHolder other = (WindowInsetsHolder) o;
    // Equality is delegated entirely to the implementations.
    return j$.util.Objects.equals(impl, other.impl);
  }

  @Override
  public int hashCode() {
    return (null == impl) ? 0 : impl.hashCode();
  }
}
