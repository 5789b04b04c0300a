/*
 * Handles clicks with one listener class, choosing the behaviour by the integer mode fixed at
 * construction and casting the stored target to the type that mode expects. Mode 0 clears the
 * delegate's text field, and mode 5 switches that field between masked and plain display while
 * keeping the caret in place. Both then ask the delegate to refresh its icon. Modes 1 and 4 pass
 * the click on to a method of the target.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ImagePreviewActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;
import com.selverel.android.moon_phase.dialogs.TimePickerSec;
import com.selverel.android.moon_phase.utils.SupportBannerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Library cases moved verbatim out of DispatchClickListener's onClick() (left out of the build):
 * 0 and 5 material's TextInputLayout clear-text and password-toggle end icons, 1 a scheduled
 * action handler (ActionHandler, coroutine/scheduler internals), 4 a deferred action (not the sky
 * tab's DeferredAction). No file of the app creates these kinds. The fields and constructor are
 * DispatchClickListener's.
 */
final class DispatchClickListenerLibrary implements View.OnClickListener {
    /**
     * Its runtime type must match what the mode's case casts to, or the click fails with a
     * ClassCastException.
     */
    public final Object target;
    public final int mode;

    /**
     * Nothing is checked here, so a mismatched mode and target only shows up on the first click.
     */
    public DispatchClickListenerLibrary(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0, 1, 4 or 5 matches no case, and the click is ignored.
        switch (mode) {
            case 0: {
                ClearTextIconDelegate delegate = (ClearTextIconDelegate) target;
                EditText editText = delegate.editText;
                // With no field attached, the click does nothing at all, not even an icon refresh.
                if (editText != null) {
                    Editable text = editText.getText();
                    // If the clicked view holds focus, focus is moved to the text field before its
                    // contents are cleared.
                    if (view.hasFocus()) {
                        delegate.editText.requestFocus();
                    }
                    // Clearing the Editable in place keeps the same text object in the field
                    // rather than setting a new one.
                    if (text != null) {
                        text.clear();
                    }
                    // The refresh runs after the clear so the icon reflects the now-empty text.
                    delegate.refreshIconState();
                }
                return;
            }
            case 1:
                ((ActionHandler) target).handleAction();
                return;
            case 4:
                ((DeferredAction) target).execute();
                throw null;
            case 5: {
                PasswordToggleDelegate delegate = (PasswordToggleDelegate) target;
                TextView editText = delegate.editText;
                if (editText != null) {
                    // The caret position is read before the transformation is swapped so it can be
                    // put back afterwards.
                    int selectionEnd = editText.getSelectionEnd();
                    TextView current = delegate.editText;
                    // Only a PasswordTransformationMethod counts as hidden; null or any other
                    // method counts as visible, so a click then masks the text.
                    boolean passwordHidden = current != null
                            && current.getTransformationMethod() instanceof PasswordTransformationMethod;
                    if (passwordHidden) {
                        delegate.editText.setTransformationMethod(null);
                    } else {
                        delegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A negative value means there was no selection, so there is nothing to
                    // restore.
                    if (selectionEnd >= 0) {
                        delegate.editText.setSelection(selectionEnd);
                    }
                    delegate.refreshIconState();
                }
                return;
            }
        }
    }
}
