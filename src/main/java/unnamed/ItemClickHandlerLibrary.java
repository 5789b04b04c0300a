package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Library case moved verbatim out of ItemClickHandler's onItemClick (left out of the build): type 1,
 * a list picker dialog's item click (ItemPickerDialog, no app class; it closes through
 * DialogFragment's internal dismissInternal). No app file creates type 1. The fields and
 * constructor are ItemClickHandler's.
 */
final class ItemClickHandlerLibrary implements AdapterView.OnItemClickListener {
    public final int type;
    public final Object target;

    public ItemClickHandlerLibrary(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        switch (this.type) {
            case 1: {
                final ItemPickerDialog pickerDialog = (ItemPickerDialog)this.target;
                final Object itemAtPosition = adapterView.getItemAtPosition(n);
                pickerDialog.listener.onItemSelected(itemAtPosition);
                // The listener is notified before the dismiss, so the callback runs while the
                // dialog is still showing.
                pickerDialog.dismissInternal(false, false);
                break;
            }
            default:
                break;
        }
    }
}
