/*
 * Wraps a platform View.AccessibilityDelegate and forwards each accessibility callback to it. Most
 * methods pass straight through. getAccessibilityNodeProvider wraps a non-null provider in a
 * TaggedHolder, and onInitializeAccessibilityNodeInfo unwraps a NodeInfoCompat.
 * performAccessibilityAction first runs actions stored in the host view's tags, then asks the
 * delegate, and finally tries a clickable span. Each instance creates one
 * AccessibilityDelegateBridge that holds a reference back to it.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Helper for accessing {@link View.AccessibilityDelegate}.
 */
public class AccessibilityDelegateCompat {

    /**
     * Shared by every instance built with the no-argument constructor, so all such instances
     * forward to the same platform default behavior.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE =
            new View.AccessibilityDelegate();

    public final View.AccessibilityDelegate delegate;
    /**
     * Built once in the constructor from this instance and never replaced.
     */
    public final AccessibilityDelegateBridge bridge;

    /** Constructs a new instance with the specified {@link View.AccessibilityDelegate}. */
    public AccessibilityDelegateCompat(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        bridge = new AccessibilityDelegateBridge(this);
    }

    /** Constructs a new instance with a default {@link View.AccessibilityDelegate}. */
    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    /** Equivalent to calling {@link View#sendAccessibilityEvent(int)}. */
    public void sendAccessibilityEvent(View host, int eventType) {
        delegate.sendAccessibilityEvent(host, eventType);
    }

    /** Equivalent to {@link View#onInitializeAccessibilityEvent(AccessibilityEvent)}. */
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(host, event);
    }

    /** Equivalent to calling {@link View#dispatchPopulateAccessibilityEvent(AccessibilityEvent)}. */
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    /**
     * Equivalent to calling {@link View#onPopulateAccessibilityEvent(AccessibilityEvent)}.
     */
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onPopulateAccessibilityEvent(host, event);
    }

    /**
     * Equivalent to calling {@link View#onRequestSendAccessibilityEvent(ViewGroup,
     * View, AccessibilityEvent)}.
     */
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                   AccessibilityEvent event) {
        return delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    /** Equivalent to calling {@link View#sendAccessibilityEventUnchecked(AccessibilityEvent)}. */
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        delegate.sendAccessibilityEventUnchecked(host, event);
    }

    /**
     * Equivalent to calling {@link
     * View.AccessibilityDelegate#getAccessibilityNodeProvider(View)}.
     *
     * @return the wrapped provider or {@code null}
     */
    public TaggedHolder getAccessibilityNodeProvider(View host) {
        // A null provider from the delegate is returned as null rather than being wrapped.
        AccessibilityNodeProvider provider = delegate.getAccessibilityNodeProvider(host);
        if (provider != null) {
            return new TaggedHolder(1, provider);
        }
        return null;
    }

    /**
     * Equivalent to calling {@link
     * View.AccessibilityDelegate#onInitializeAccessibilityNodeInfo(View, AccessibilityNodeInfo)}.
     */
    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat info) {
        // The platform delegate receives the platform node info held in info.unwrapped.
        delegate.onInitializeAccessibilityNodeInfo(host, info.unwrapped);
    }

    /**
     * Equivalent to calling {@link
     * View.AccessibilityDelegate#performAccessibilityAction(View, int,
     * Bundle)}.
     */
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Resolution order is: the first ActionEntry in the host's action tag whose id matches,
        // then the wrapped delegate, then, for the clickable-span action only, a span stored in
        // the host's span tag. A host without the action tag is treated as having no entries.
        List<ActionEntry> actions =
                (List<ActionEntry>) host.getTag(R.id.tag_accessibility_actions);
        if (actions == null) {
            actions = Collections.emptyList();
        }

        boolean handled = false;
        for (int i = 0; i < actions.size(); i++) {
            ActionEntry installedActionEntry = actions.get(i);
            if (installedActionEntry.getActionId() == action) {
                Class commandArgClass = installedActionEntry.commandClass;
                ViewCommand command = installedActionEntry.command;
                if (command != null) {
                    // The argument object is made with its class's no-argument constructor and
                    // given the raw Bundle. If construction throws, the error is logged and the
                    // command still runs with a null argument. If only setBundle throws, the
                    // command gets the created object without its bundle.
                    ViewCommand.CommandArguments commandArg = null;
                    if (commandArgClass != null) {
                        try {
                            commandArg = (ViewCommand.CommandArguments) commandArgClass.getDeclaredConstructor().newInstance();
                            commandArg.setBundle(args);
                        } catch (Exception e) {
                            Log.e(
                                    "A11yActionCompat",
                                    "Failed to execute command with argument class ViewCommandArgument: "
                                            + commandArgClass.getName(),
                                    e);
                        }
                    }
                    // A matching entry with a null command leaves handled false, so the delegate
                    // is tried next.
                    handled = command.execute(host, commandArg);
                }
                // Only the first entry with a matching action id is used.
                break;
            }
        }

        if (!handled) {
            // Runs only when no installed command returned true.
            handled = delegate.performAccessibilityAction(host, action, args);
        }

        // Fall back to clicking a clickable span that is still part of the host's text.
        if (!handled && action == R.id.accessibility_action_clickable_span && args != null) {
            // The span id comes from the arguments and defaults to -1 when absent. Spans are held
            // by weak reference, so a span that has been collected ends the attempt with clicked
            // false.
            int clickableSpanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray<WeakReference<ClickableSpan>> spanReferences =
                    (SparseArray<WeakReference<ClickableSpan>>)
                            host.getTag(
                                    R.id.tag_accessibility_clickable_spans);
            boolean clicked = false;
            if (spanReferences != null) {
                WeakReference<ClickableSpan> reference = spanReferences.get(clickableSpanId);
                if (reference != null) {
                    ClickableSpan span = reference.get();
                    if (span != null) {
                        // The span is clicked only if it is still among the ClickableSpans of the
                        // host's current accessibility text. A span that was removed from the
                        // text, or text that is not Spanned, leaves clicked false.
                        CharSequence text = host.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] spans = null;
                        if (text instanceof Spanned) {
                            spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                        }
                        for (int i = 0; spans != null && i < spans.length; i++) {
                            if (span.equals(spans[i])) {
                                span.onClick(host);
                                clicked = true;
                                break;
                            }
                        }
                    }
                }
            }
            // handled was false on entry here, so the result is true only if the span was found
            // and clicked.
            handled = clicked;
        }

        return handled;
    }
}
