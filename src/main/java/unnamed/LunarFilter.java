/*
 * Runs the search of LunarFeatureAdapter. performFiltering runs on the Filter's worker thread and
 * matches each entry of adapter.allItems by a name worked out from its type. publishResults runs
 * on the UI thread, puts the matches into displayedItems and refreshes the list.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filter of LunarFeatureAdapter: keeps the items of the full list whose shown name contains the
 * typed text (case-insensitive); kind 0 lunar features, kind 1 sky objects.
 */
public final class LunarFilter extends Filter {
    public final LunarFeatureAdapter adapter;
    public final int kind;

    public LunarFilter(final LunarFeatureAdapter adapter, final int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    /**
     * LunarFeature and EventLoader give their name field, and a String is its own name. An Integer
     * id of 25544 maps to the iss_zarya string, ids up to 10 go through DateUtils.getObjectName,
     * and any other id gets null. A null name never matches.
     */
    private String nameOf(final Object o) {
        if (o instanceof LunarFeature) {
            return ((LunarFeature) o).name;
        }
        if (o instanceof EventLoader) {
            return ((EventLoader) o).name;
        }
        if (o instanceof Integer) {
            final int id = (Integer) o;
            if (id == 25544) {
                return adapter.context.getString(com.selverel.android.moon_phase.R.string.iss_zarya);
            }
            return id <= 10 ? DateUtils.getObjectName(adapter.context, id) : null;
        }
        return o instanceof String ? (String) o : null;
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence constraint) {
        final FilterResults results = new FilterResults();
        final ArrayList all = adapter.allItems;
        // An empty or null query hands back the full list itself, restoring every item.
        if (constraint == null || constraint.length() == 0) {
            results.values = all;
            results.count = all.size();
            return results;
        }
        // The query and each name are lowercased with the same default locale, so "cop" matches
        // "Copernicus".
        final String query = constraint.toString().toLowerCase(Locale.getDefault());
        final ArrayList<Object> found = new ArrayList<>();
        for (final Object o : all) {
            final String name = nameOf(o);
            if (name != null && name.toLowerCase(Locale.getDefault()).contains(query)) {
                found.add(o);
            }
        }
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    protected final void publishResults(final CharSequence constraint, final FilterResults results) {
        adapter.displayedItems = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
