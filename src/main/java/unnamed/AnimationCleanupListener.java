/*
 * Cleans up after a view's translation animation. On cancel it puts back the X or Y translation
 * that was animated. On end it detaches itself from the animator, tells the host the holder has
 * finished, removes the holder from the host's pending collection and lets the host dispatch
 * completion.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class AnimationCleanupListener extends AnimatorListenerAdapter {
  public final AnimatorHost host;
  public final ViewHolder2 holder;
  public final int deltaX;
  public final View view;
  public final int deltaY;
  public final ViewPropertyAnimator animation;

  @Override
  public void onAnimationCancel(final Animator animator) {
    // Only an axis with a nonzero delta was animated, so only that axis is reset to 0.
    if (deltaX != 0) {
      view.setTranslationX(0.0F);
    }

    if (deltaY != 0) {
      view.setTranslationY(0.0F);
    }
  }

  @Override
  public void onAnimationEnd(final Animator animator) {
    // Detaching first keeps the view's shared ViewPropertyAnimator from calling this listener
    // again on its next animation.
    animation.setListener(null);
    host.endAnimation(holder);
    host.pending.remove(holder);
    this.host.dispatchFinished();
  }

  @Override
  public void onAnimationStart(final Animator animator) {
  }

  public AnimationCleanupListener(
      final AnimatorHost owner,
      final ViewHolder2 viewholder,
      final int deltaX,
      final View view,
      final int deltaY,
      final ViewPropertyAnimator animation) {
    super();
    this.host = owner;
    this.holder = viewholder;
    this.deltaX = deltaX;
    this.view = view;
    this.deltaY = deltaY;
    this.animation = animation;
  }
}
