package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Keeps the owner's text watcher and focus listener attached to whichever EditText the layout
 * currently holds.
 */
public final class EditTextAttacher {
    public final TextFieldOwner owner;

    public EditTextAttacher(TextFieldOwner owner) {
        this.owner = owner;
    }

    public final void setEditText(TextInputLayout newTextInputLayout) {
        TextFieldOwner textFieldOwner = this.owner;

        // The same watcher instance moves to the new EditText, so it can be removed later by
        // reference.
        EditTextWatcher currentWatcher = textFieldOwner.textWatcher;
        // Nothing to do when the layout still holds the same EditText
        if (textFieldOwner.editText == newTextInputLayout.getEditText()) {
            return;
        }

        TextView previousEditText = textFieldOwner.editText;
        if (previousEditText != null) {
            // Detach the watcher from the previous EditText
            previousEditText.removeTextChangedListener(currentWatcher);

            // The focus listener is cleared only if it is the current delegate's own, so a
            // listener set elsewhere stays.
            if (owner.editText.getOnFocusChangeListener() ==
                textFieldOwner
                    .currentDelegate()
                    .focusChangeListener()) {
                owner.editText.setOnFocusChangeListener(null);
            }
        }

        EditText editText = newTextInputLayout.getEditText();
        // The new EditText may be null. In that case no watcher is added, but the delegate is
        // still bound.
        textFieldOwner.editText = editText;

        if (editText != null) {
            editText.addTextChangedListener(currentWatcher);
        }

        // Update the current delegate with the new EditText
        textFieldOwner.currentDelegate().bindEditText(textFieldOwner.editText);
        // Update the end icons on the new EditText
        textFieldOwner.refreshDelegate(textFieldOwner.currentDelegate());
    }
}
