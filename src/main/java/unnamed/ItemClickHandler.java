package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

/**
 * The type decides which class target is cast to. Type 0 expects a ReminderManagerActivity and any
 * other type an ObjectSearchDialog (type 1, a library picker's case, is in ItemClickHandlerLibrary). A mismatched target throws
 * ClassCastException on the first click.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int type;
    public final Object target;

    public ItemClickHandler(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        switch (this.type) {
            case 0: {
                final ReminderManagerActivity reminderManagerActivity = (ReminderManagerActivity) this.target;
                // The item is read from the list's own adapter at the clicked position and opened
                // for editing.
                final AlarmEvent alarmEvent = (AlarmEvent) reminderManagerActivity.eventListView.getAdapter().getItem(position);
                reminderManagerActivity.showReminderDialog(reminderManagerActivity.context,
                        reminderManagerActivity.getString(R.string.edit_reminder_title ), alarmEvent);
                break;
            }
            default: {
                final ObjectSearchDialog objectPicker = (ObjectSearchDialog)this.target;
                final Object pickedObject = adapterView.getItemAtPosition(position);
                if (objectPicker.useCallback) {
                    objectPicker.listener.selectSkyObject(pickedObject);
                }
                else {
                    // store the pick in the first or second object slot
                    final SkyViewModel viewModel = objectPicker.viewModel;
                    final int slot = viewModel.target;
                    // A slot outside 0..1 stores nothing, but the picker is still dismissed below.
                    if (slot >= 0 && slot <= 1) {
                        if (slot == 0) {
                            viewModel.firstObject.setValue(pickedObject);
                        }
                        else {
                            viewModel.secondObject.setValue(pickedObject);
                        }
                    }
                }
                objectPicker.dismiss();
            }
        }
    }
}
