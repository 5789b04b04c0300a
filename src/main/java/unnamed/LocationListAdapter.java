package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

/**
 * Rows of LocationCleanDialog: the text of one saved location and a remove button. The button's
 * tag is the row position; after a confirmation DialogClickHandler (action 8) deletes that row of
 * user_locations and removes it from items.
 */
public final class LocationListAdapter extends ArrayAdapter<String> {
    public final LocationCleanDialog dialog;
    public final ArrayList<String> items;

    @SuppressWarnings("unchecked")
    public LocationListAdapter(LocationCleanDialog dialog, ArrayList items) {
        super(dialog.requireContext(), R.layout.item_recent_location, items);
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_recent_location, parent, false);
        ((TextView) row.findViewById(R.id.tvLocName)).setText(items.get(position));
        View remove = row.findViewById(R.id.ibRemove);
        remove.setTag(position);
        remove.setOnClickListener(view -> {
            Context dialogContext = ThemeUtils.getDialogContext(getContext(), AppSettings.backgroundName);
            new AlertDialog.Builder(dialogContext)
                    .setMessage(R.string.qst_location_del)
                    .setPositiveButton(R.string.yes, new DialogClickHandler(this, 8, view))
                    .setNegativeButton(R.string.no, null)
                    .show();
        });
        return row;
    }
}
