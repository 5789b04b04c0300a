/*
 * Re-filters a feature adapter on each text change, choosing whose adapter to use by kind; the
 * other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.selverel.android.moon_phase.activities.SearchSkyObjActivity;

/**
 * Filters an object list as the search text changes: kind 1 the list of SearchSkyObjActivity,
 * kind 2 the list of ObjectSearchDialog.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;

    public SearchTextWatcher(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        final LunarFeatureAdapter adapter;
        // Any kind other than 1 is treated as the dialog, so an owner of another type fails with
        // ClassCastException.
        if (kind == 1) {
            adapter = ((SearchSkyObjActivity) owner).lunarFeatureAdapter;
        } else {
            adapter = ((ObjectSearchDialog) owner).adapter;
        }
        // The adapter is read from the owner on every change, so one created after this watcher is
        // still used; while it is null, typing filters nothing.
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }
}
