/*
 * Builds each planets-tab row from a PlanetItem, reusing a recycled row view when there is one.
 * The row shows the item's name, its altitude and azimuth, the two rise/set captions with their
 * times and day notes, and the item's dial drawable.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.List;
import java.util.Locale;

/** Rows of the planets tab (layout list_planet_info): name, altitude/azimuth, rise/set and dial. */
public class PlanetListAdapter extends ArrayAdapter<PlanetItem> {

    public PlanetListAdapter(Context context, List<PlanetItem> items) {
        super(context, R.layout.list_planet_info, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the list_planet_info layout, so only its texts and dial are
        // replaced; inflating with attachToRoot false leaves adding the row to the list.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_planet_info, parent, false);
        PlanetItem item = getItem(position);
        ((TextView) row.findViewById(R.id.tvPlanetName)).setText(item.name);
        // Altitude and azimuth use one decimal and the user's locale; until positionComputed is
        // set, the def_slash_time string is shown instead.
        String altAz = item.positionComputed
                ? String.format(Locale.getDefault(), "%.1f°  %.1f°", item.altitude, item.azimuth)
                : getContext().getString(R.string.def_slash_time);
        ((TextView) row.findViewById(R.id.tvAltAz)).setText(altAz);
        ((TextView) row.findViewById(R.id.tvFirstCaption)).setText(item.firstLabel);
        ((TextView) row.findViewById(R.id.tvFirstValue)).setText(item.firstTime);
        ((TextView) row.findViewById(R.id.tvFirstDay)).setText(item.firstDayNote);
        ((TextView) row.findViewById(R.id.tvSecondCaption)).setText(item.secondLabel);
        ((TextView) row.findViewById(R.id.tvSecondValue)).setText(item.secondTime);
        ((TextView) row.findViewById(R.id.tvSecondDay)).setText(item.secondDayNote);
        ImageView dialView = row.findViewById(R.id.ivDial);
        dialView.setImageDrawable(item.dial);
        // Redraws the dial even when a recycled row keeps the same drawable, whose state may have
        // changed since.
        dialView.invalidate();
        return row;
    }
}
