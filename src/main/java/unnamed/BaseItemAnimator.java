/*
 * Base for item animators: subclasses run and report animations, while the shared code hands
 * finished items back to their RecyclerView. endAnimation undoes the holder's animation links and,
 * unless flag 16 is set, pulls a hidden view out of the parent before recycling its holder.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseItemAnimator {
    public ChildCallback owner;
    public long addDuration;
    public long removeDuration;
    public long moveDuration;
    public long changeDuration;

    public ArrayList pendingList;

    /**
     * Passes the holder to its RecyclerView's F only when it is not ignored, flag 4 is clear and a
     * RecyclerView owns it; otherwise nothing happens.
     */
    public static void recycleIfIdle(ItemHolder h) {
        int flags = h.flags;
        if (!h.shouldIgnore() && (flags & 4) == 0) {
            RecyclerView recyclerView = h.ownerRecyclerView;
            if (recyclerView != null) {
                recyclerView.F(h);
            }
        }
    }

    public abstract void runPendingAnimations();

    public abstract boolean isRunning();

    public final void endAnimation(ItemHolder item) {
        ChildCallback callback = this.owner;
        if (callback != null) {
            View view = item.itemView;
            RecyclerView recyclerView = callback.recyclerView;
            item.setRecyclable(true);
            if (item.shadowed != null && item.shadowing == null) {
                item.shadowed = null;
            }
            item.shadowing = null;
            if ((item.flags & 16) == 0) {
                ViewRecycler recycler = recyclerView.i;
                recyclerView.b0();
                EventBuilder eventBuilder = recyclerView.l;
                ChildBucket bucket = (ChildBucket) eventBuilder.bucket;
                ChildCallback childCallback = (ChildCallback) eventBuilder.callback;
                int indexOfChild = childCallback.recyclerView.indexOfChild(view);
                boolean removed = false;
                // Index -1 means the view is not a child of the callback's RecyclerView, so it is
                // only unhidden. A child counts as removed only when its bucket bit is set; then
                // the bit, the hidden mark and the child all go.
                if (indexOfChild == -1) {
                    eventBuilder.unhideView(view);
                    removed = true;
                } else if (bucket.get(indexOfChild)) {
                    bucket.remove(indexOfChild);
                    eventBuilder.unhideView(view);
                    childCallback.removeViewAt(indexOfChild);
                    removed = true;
                }
                if (removed) {
                    ItemHolder child = RecyclerView.I(view);
                    recycler.unscrap(child);
                    recycler.recycle(child);
                }
                // removed decides both the argument to c0 and whether a still-detached view is
                // removed by hand below.
                recyclerView.c0(!removed);
                if (!removed && item.isDetached()) {
                    recyclerView.removeDetachedView(view, false);
                }
            }
        }
    }

    public abstract void animateRemove(ItemHolder item);

    public abstract boolean animateChange(ItemHolder oldHolder, ItemHolder newHolder,
                                          ConversionResult preInfo, ConversionResult postInfo);
}
