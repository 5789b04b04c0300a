/*
 * Resolves, once per instance, the enter or exit animation for the fragment of a
 * FragmentOperation. createAnimation picks the pop or normal resource id from the fragment's
 * animation info, depending on whether the operation ends VISIBLE. It falls back to defaults
 * derived from the transition code, then loads the resource as an Animation or an Animator and
 * wraps it in an AnimationHolder. The result, null included, is cached with resolved set, so later
 * calls return it without reading the fragment again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selverel.android.moon_phase.R;

public final class FragmentAnimationLoader extends OperationInfo {
    /**
     * When true, popEnterAnim/popExitAnim are used instead of enterAnim/exitAnim.
     */
    public final boolean isPop;
    public AnimationHolder cachedAnimation;
    /**
     * Once true, createAnimation ignores its context argument and returns cachedAnimation, even
     * when that is null.
     */
    public boolean resolved;

    public FragmentAnimationLoader(FragmentOperation operation, boolean isPop) {
        super(operation);
        this.isPop = isPop;
    }

    public final AnimationHolder createAnimation(Context context) {
        if (resolved) {
            return cachedAnimation;
        }
        FragmentOperation operation = (FragmentOperation) this.operation;
        BaseFragment fragment = operation.fragment;
        // Any final state other than VISIBLE is treated as an exit.
        boolean isEnter = operation.finalState == OperationState.VISIBLE;

        FragmentAnimationInfo params = fragment.animationInfo;
        int nextAnim;
        // A fragment without animation info gets transit 0 and nextAnim 0, so nothing is loaded
        // and null is cached.
        int transit = params == null ? 0 : params.nextTransition;

        if (isPop) {
            nextAnim =
                    isEnter
                            ? (params == null ? 0 : params.popEnterAnim)
                            : (params == null ? 0 : params.popExitAnim);
        } else {
            nextAnim =
                    isEnter
                            ? (params == null ? 0 : params.enterAnim)
                            : (params == null ? 0 : params.exitAnim);
        }

        // The ids and transit were already copied into locals, so the selection below is
        // unaffected by this call.
        fragment.setAnimations(0, 0, 0, 0);

        // Clear the visible removing tag of the fragment view
        View visibleRemovingView = fragment.container;
        if (visibleRemovingView != null
                && visibleRemovingView.getTag(R.id.visible_removing_fragment_view_tag) != null) {
            fragment.container.setTag(R.id.visible_removing_fragment_view_tag, null);
        }

        AnimationHolder result = null;
        ViewGroup container = fragment.container;

        // When the container has a LayoutTransition, no animation is loaded and null is cached.
        if (container == null || container.getLayoutTransition() == null) {
            // Fall back to the default animation of the transition
            if (nextAnim == 0 && transit != 0) {
                // Defaults apply only when no explicit id was set. Example: nextAnim 0, transit
                // 8194, exit gives fragment_close_exit. An unrecognised nonzero transit sets -1,
                // which is nonzero and so still reaches the loading step.
                if (transit == 4097) {
                    nextAnim = isEnter ? R.animator.fragment_open_enter
                            : R.animator.fragment_open_exit;
                } else if (transit == 8194) {
                    nextAnim = isEnter ? R.animator.fragment_close_enter
                            : R.animator.fragment_close_exit;
                } else if (transit == 4099) {
                    nextAnim = isEnter ? R.animator.fragment_fade_enter
                            : R.animator.fragment_fade_exit;
                } else if (transit == 4100) {
                    nextAnim = isEnter
                            ? SupportUtils.resolveAnimationAttribute(context,
                            android.R.attr.activityOpenEnterAnimation)
                            : SupportUtils.resolveAnimationAttribute(context,
                            android.R.attr.activityOpenExitAnimation);
                } else if (transit == 8197) {
                    nextAnim = isEnter
                            ? SupportUtils.resolveAnimationAttribute(context,
                            android.R.attr.activityCloseEnterAnimation)
                            : SupportUtils.resolveAnimationAttribute(context,
                            android.R.attr.activityCloseExitAnimation);
                } else {
                    nextAnim = -1;
                }
            }

            if (nextAnim != 0) {
                // Only resources whose type name is anim are first tried as a view Animation; all
                // other types go straight to AnimatorInflater.
                boolean isAnim = "anim".equals(context.getResources().getResourceTypeName(
                        nextAnim));
                boolean successfulAnim = false;
                // A missing resource is rethrown rather than retried as an Animator. Other runtime
                // failures leave successfulAnim false, so the Animator path runs next.
                if (isAnim) {
                    // Try parsing the resource as an animation
                    try {
                        Animation animation = AnimationUtils.loadAnimation(context, nextAnim);
                        if (animation != null) {
                            result = new AnimationHolder(21, animation);
                        }
                        successfulAnim = true;
                    } catch (Resources.NotFoundException e) {
                        throw e;
                    } catch (RuntimeException ignored) {
                        // Ignored, we'll try animator next
                    }
                }
                if (!successfulAnim) {
                    // If it wasn't an Animation, try it as an Animator
                    try {
                        Animator animator = AnimatorInflater.loadAnimator(context, nextAnim);
                        if (animator != null) {
                            result = new AnimationHolder(animator);
                        }
                    } catch (RuntimeException e) {
                        // For an anim resource both loaders have now failed, so the Animator error
                        // propagates. For other types the Animation loader gets a last try, and
                        // its exceptions propagate unchanged.
                        if (isAnim) {
                            // Not an animator, so throw the original RuntimeException
                            throw e;
                        }
                        // Try parsing in standard Animation format
                        Animation animation = AnimationUtils.loadAnimation(context, nextAnim);
                        if (animation != null) {
                            result = new AnimationHolder(21, animation);
                        }
                    }
                }
            }
        }

        cachedAnimation = result;
        // Cache the fact that we've loaded the animation
        resolved = true;
        return result;
    }
}
