/*
 * Holds the state of a small popup in one of two forms, chosen by the constructor, with every
 * field typed as Object and cast back at each use. The Context constructor inflates the tooltip
 * layout and prepares WindowManager.LayoutParams for a sub-panel window that is translucent, sized
 * to its content and neither focusable nor touchable. The other constructor stores a message, a
 * StorageAccess and a CalendarStyle. In that form, show records a coordinate in the metadata
 * holder and queues at most one pending action on the style's task queue.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class TooltipPopup {
    public final Object anchorLocation;
    public final Object context;
    public final Object layoutParams;
    public final Object location;
    public Object messageView;
    public final Object tempRect;
    public final Object view;

    public TooltipPopup(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        tempRect = new Rect();
        location = new int[2];
        anchorLocation = new int[2];
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
        messageView = (TextView) ((View) view).findViewById(R.id.message);
        ((WindowManager.LayoutParams) layoutParams).setTitle(TooltipPopup.class.getSimpleName());
        ((WindowManager.LayoutParams) layoutParams).packageName = context.getPackageName();
        ((WindowManager.LayoutParams) layoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        ((WindowManager.LayoutParams) layoutParams).width = -2; // WindowManager.LayoutParams.WRAP_CONTENT
        ((WindowManager.LayoutParams) layoutParams).height = -2; // WindowManager.LayoutParams.WRAP_CONTENT
        ((WindowManager.LayoutParams) layoutParams).format = PixelFormat.TRANSLUCENT;
        ((WindowManager.LayoutParams) layoutParams).windowAnimations = R.style.Animation_AppCompat_Tooltip;
        ((WindowManager.LayoutParams) layoutParams).flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public TooltipPopup(String messageText, StorageProvider windowProvider, CalendarStyle style) {
        this.layoutParams = new MetadataHolder(this, false);
        this.tempRect = new MetadataHolder(this, true);
        this.location = new SizedBuffer(7, (byte) 0);
        this.anchorLocation = new AtomicMarkableReference<>(null, false);
        this.messageView = messageText;
        this.context = new StorageAccess(windowProvider);
        this.view = style;
    }

    public void show(String xyChaosCoordinate) {
        MetadataHolder holder = (MetadataHolder) tempRect;
        // Nothing is scheduled when setValue reports no change; otherwise the current reference is
        // marked true while the holder's lock is still held, so the check and the mark happen
        // together.
        synchronized (holder) {
            MetadataMap currentChaos = (MetadataMap) ((AtomicMarkableReference) holder.current).getReference();
            if (!currentChaos.setValue(xyChaosCoordinate)) {
                return;
            }
            AtomicMarkableReference markable = (AtomicMarkableReference) holder.current;
            markable.set((MetadataMap) markable.getReference(), true);
        }
        ClickAction action = new ClickAction(3, holder);
        AtomicReference slot = (AtomicReference) holder.pendingTask;
        // schedule the action only if no other one is pending
        do {
            // Only the caller whose compareAndSet fills the empty slot submits the action; the
            // loop retries only while the slot still reads null, and leaves without submitting
            // once another action occupies it.
            if (slot.compareAndSet(null, action)) {
                ((TaskQueue) ((CalendarStyle) ((TooltipPopup) holder.owner).view).taskQueue).submit(action);
                return;
            }
        } while (slot.get() == null);
    }
}
