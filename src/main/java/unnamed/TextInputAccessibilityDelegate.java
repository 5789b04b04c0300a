/*
 * Builds what accessibility services report for a TextInputLayout's edit field. It reads the
 * field's text, hint, helper text, error, placeholder and counter state from the layout, then sets
 * the node's text, hint, error, maximum length and reading order. The delegate returned by
 * getIconDelegate on layout.j is called last in both overrides so it can add its own part.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateBase {
    public final TextInputLayout textInputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // The base population runs first, and then the icon delegate adds to the same event.
        super.onPopulateAccessibilityEvent(host, event);
        textInputLayout.j.getIconDelegate().onPopulateAccessibilityEvent(event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        // The original delegate fills the node first, so the values set below override its text,
        // hint and error.
        originalDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        final TextInputLayout layout = textInputLayout;
        EditText editText = layout.getEditText();
        CharSequence text = editText != null ? editText.getText() : null;
        CharSequence hint = layout.getHint();
        CharSequence helperText = layout.getHelperText();
        CharSequence error = layout.getError();
        CharSequence placeholderText = layout.getPlaceholderText();
        int maxCharCount = layout.getCounterMaxLength();
        CharSequence counterOverflowDesc = layout.getCounterOverflowDescription();
        boolean showingText = !TextUtils.isEmpty(text);
        boolean hasHint = !TextUtils.isEmpty(hint);
        boolean isHintExpanded = layout.C0;
        boolean showingError = !TextUtils.isEmpty(error);
        boolean hasErrorText = showingError || !TextUtils.isEmpty(counterOverflowDesc);
        String hintString = hasHint ? hint.toString() : "";
        // Helper text is added to the hint only when its caption is showing (captionState 2, a
        // view exists, text non-empty), e.g. hint "Name" and helper "Required" give "Name,
        // Required".
        if (!TextUtils.isEmpty(helperText)) {
            IndicatorController helper = layout.r;
            if (helper.captionState == 2 && helper.helperTextView != null && !TextUtils.isEmpty(helper.helperText)) {
                hintString = TextUtils.isEmpty(hintString)
                        ? helperText.toString()
                        : hintString + ", " + helperText;
            }
        }
        StartIconLayout startLayout = layout.i;
        View startIconView = startLayout.iconView;
        // 0 is View.VISIBLE. A visible start icon labels the field and is read before it;
        // otherwise the field is read after the prefix view.
        if (startIconView.getVisibility() == 0) {
            info.nodeInfo.setLabelFor(startIconView);
            info.nodeInfo.setTraversalAfter(startIconView);
        } else {
            info.nodeInfo.setTraversalAfter(startLayout.prefixView);
        }
        // The order of choice is typed text, then the hint (with the placeholder added when C0 is
        // false), then the placeholder alone.
        if (showingText) {
            info.setText(text);
        } else if (!TextUtils.isEmpty(hintString)) {
            info.setText(hintString);
            if (!isHintExpanded && placeholderText != null) {
                info.setText(hintString + ", " + placeholderText);
            }
        } else if (placeholderText != null) {
            info.setText(placeholderText);
        }
        boolean showingHintText = !showingText;
        if (!TextUtils.isEmpty(hintString)) {
            // API 26 and later has a separate hint property. Older versions fold the hint into the
            // text, e.g. "abc, Name", or use the hint alone when the field is empty.
            if (Build.VERSION.SDK_INT >= 26) {
                info.setHintText(hintString);
            } else {
                info.setText(showingHintText ? hintString : ((Object) text) + ", " + hintString);
            }
            info.setShowingHintText(showingHintText);
        }
        // The maximum is reported only when the text is exactly at the counter limit, e.g. limit
        // 10 and 10 characters give 10. Any other case gives -1.
        if (text == null || maxCharCount != text.length()) {
            maxCharCount = -1;
        }
        info.nodeInfo.setMaxTextLength(maxCharCount);
        // The error text takes precedence over the counter-overflow description.
        if (hasErrorText) {
            info.nodeInfo.setError(showingError ? error : counterOverflowDesc);
        }
        layout.j.getIconDelegate().onInitializeAccessibilityNodeInfo(info);
    }
}
