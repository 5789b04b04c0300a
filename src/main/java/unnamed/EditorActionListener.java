/*
 * Starts the map picker's location search from the keyboard by calling ButtonClickListener.search
 * on the activity.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;

/** The search field of the map location picker: the keyboard's search (or enter) key searches. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final LocationGoogleMapActivity activity;

    public EditorActionListener(LocationGoogleMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for plain IME actions. Checking ACTION_DOWN makes one Enter press
        // search once rather than on both down and up. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            ButtonClickListener.search(activity);
            return true;
        }
        return false;
    }
}
