/*
 * Fills a list of times with one card per time, showing the formatted local date and, when a body
 * object is supplied, that body's azimuth and altitude for the stored observer latitude and
 * longitude. The runtime type of data decides which position routine runs, and Moon rows also get
 * a small phase image. Each row's more button uses this adapter as its click listener and carries
 * the row holder as its tag, so onClick can open an action dialog for that row's time. Position
 * math writes into three buffers that the adapter owns and reuses for every row.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AstroCalcResultActivity;

import java.util.ArrayList;

/**
 * A single listener serves every row's more button, and the row is found through the button's tag,
 * not by position.
 */
public final class AstroCalcResultAdapter extends ArrayAdapter implements View.OnClickListener {
    public final LayoutInflater inflater;
    public final AstroCalcResultActivity activity;
    /**
     * This is the same list given to the superclass, and every element must be a Double time value
     * because getItem and getView cast it.
     */
    public final ArrayList items;
    /**
     * When null, rows show only the date; otherwise it must be a ConjunctionParams or a MoonCalc,
     * and anything else is cast to Planet.
     */
    public final Object data;
    public final String label;

    /**
     * Scratch buffers that each getView call overwrites, so their contents mean something only
     * within that call.
     */
    public final CoordBuffer coordsA;
    public final CoordBuffer coordsB;
    public final Vector32 horizontalCoords;

    public AstroCalcResultAdapter(AstroCalcResultActivity context, ArrayList items, Object data, String label) {
        super(context, R.layout.lv_nodes_item, items);
        this.inflater = LayoutInflater.from(context);
        this.activity = context;
        this.items = items;
        this.data = data;
        this.label = label;
        this.coordsA = new CoordBuffer(0);
        this.coordsB = new CoordBuffer(0);
        this.horizontalCoords = new Vector32();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (Double) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        View rowView = convertView;
        // A row is inflated only when there is no recycled view; the background colour set here
        // stays with the view when it is reused.
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.lv_astro_calc_data_item, parent, false);
            LinearLayout rootLayout = ((LinearLayout)rowView.findViewById(R.id.llListRoot));

            rootLayout.setBackgroundColor(ThemeUtils.getListBackgroundColor(AppSettings.backgroundName));

            holder = new EventViewHolder();

            holder.card = rowView.findViewById(R.id.llCard);
            holder.card.setBackgroundResource(ThemeUtils.getCardBackgroundResource(AppSettings.backgroundName));

            holder.dateView = rowView.findViewById(R.id.tvDate);
            holder.azView = rowView.findViewById(R.id.tvAz);
            holder.altView = rowView.findViewById(R.id.tvAlt);
            holder.moreButton = rowView.findViewById(R.id.ivMore);
            holder.phaseView = rowView.findViewById(R.id.ivPhase);
            // The button also gets the holder as its tag because onClick receives the button, not
            // the row.
            holder.moreButton.setOnClickListener(this);
            rowView.setTag(holder);
            holder.moreButton.setTag(holder);
        }
        else {
            holder = (EventViewHolder) rowView.getTag();
        }

        Double jd = (Double)items.get(position);
        DateParts di = MoonTimeUtil.toLocalDateParts(jd);
        // The pattern switches between 24-hour and 12-hour clocks, and the suffix computed from
        // the hour is appended in both cases.
        holder.dateView.setText(di.format (AppSettings.shouldUse24HourFormat() ?
                "d MMM yyyy\nHH:mm:ss" : "d MMM yyyy\nh:mm:ss") + AngleUtils.formatSuffix(di.hour, AppSettings.shouldUse24HourFormat()));
        // Kept on the holder so that onClick, which sees only the holder, can read the time shown
        // in this row.
        holder.date = jd;

        if (data != null) {
            // Row colours alternate by position; for example, position 3 gives 3 % 2 = 1 and the
            // odd colour. This replaces the card background resource set at inflation.
            if (position % 2 > 0) holder.card.setBackgroundColor(ThemeUtils.getOddRowColor(AppSettings.backgroundName));
            else holder.card.setBackgroundColor(ThemeUtils.getEvenRowColor(AppSettings.backgroundName));
            if (data instanceof ConjunctionParams) {
                // Visibility is reset on every bind because a recycled view may last have shown a
                // Moon row.
                holder.phaseView.setVisibility(View.GONE);
                try {
                    ((ConjunctionParams)data).computePosition(jd, coordsA, false);
                } catch (CalcException | CalcException2 e) {
                    // On failure the row is returned with its date, blank azimuth and altitude, and
                    // the row colour already set for its position.
                    holder.azView.setText("");
                    holder.altView.setText("");
                    return rowView;
                }
            }
            else if (data instanceof MoonCalc) {
                holder.phaseView.setVisibility(View.VISIBLE);
                ((MoonCalc)data).computePosition(jd, coordsA);
            }
            else {
                holder.phaseView.setVisibility(View.GONE);
                try {
                    ((Planet) data).computePosition(jd, coordsA);
                } catch (CalcException2 | CalcException e) {
                    holder.azView.setText("");
                    holder.altView.setText("");
                    return rowView;
                }
            }

            // jd is in Julian centuries (dynamical time); the horizontal transform takes the UT MJD.
            double mjd = AstroUtils.toUniversalTime(AstroUtils.centuriesToMjd(jd));
            double lstDeg = AstroUtils.normalize(AstroUtils.siderealTime(mjd));
            // Multiplying by π/180 turns degrees into the radian values passed to the transforms
            // below.
            double radLon = AstroUtils.observerLongitude * 0.017453292519943295;
            double radLat = AstroUtils.observerLatitude * 0.017453292519943295;
            // The conversion has two stages: coordsA is transformed into coordsB using its own
            // distance, and coordsB then becomes azimuth and altitude in horizontalCoords, which
            // normalizeAxes adjusts before display.
            DialogUtils.transform(coordsA, coordsB, radLat, radLon, coordsA.distance, mjd);
            DialogUtils.toHorizontal(coordsB, mjd, radLat, radLon, horizontalCoords);
            DialogUtils.normalizeAxes(horizontalCoords);
            // Both values use degree-minute-second patterns, and coordFormat equal to 1 sets each
            // pattern's third flag; altitude uses the signed variant.
            holder.azView.setText(AppSettings.formatCoordinateValue(horizontalCoords.azimuth, AppSettings.getDmsPattern(true, false, AppSettings.coordFormat == 1)));
            holder.altView.setText(AppSettings.formatCoordinateValue(horizontalCoords.altitude, AppSettings.getSignedDmsPattern(true, false, AppSettings.coordFormat == 1)));

            // The phase image is built from new position buffers, so the shared ones are left
            // untouched.
            if (data instanceof MoonCalc) {
                new ConjunctionParams();
                double jdValue = jd;
                CoordBuffer moonPos = new CoordBuffer(0);
                MoonCalc.computeEclipticPosition(jdValue, moonPos);
                CoordBuffer refPos = new CoordBuffer(0);
                ConjunctionParams.computeEclipticPosition(jdValue - 1.5818693436763253e-07, refPos);
                // Phase as a fraction of a full turn of the longitude difference
                double phaseAngle = AngleUtils.normalizeRadians(moonPos.longitude - refPos.longitude) / 6.283185307179586;
                double moonSize = MoonCalc.computeElongation(refPos, moonPos);
                double angle = AstroUtils.parallacticAngle(AstroUtils.hourAngle(radLon, mjd, moonPos.rightAscension), radLat, moonPos.declination);
                MoonImageRenderer renderer = new MoonImageRenderer(this.activity.getResources(), MoonUtils.getFullMoonDrawable(AppSettings.moonImageType), 64);
                // The fraction is turned back into radians; for example, a difference of π gives
                // 0.5 and then π again. Size and angle are truncated to whole numbers.
                Bitmap eventImage = renderer.render (phaseAngle * 2 * Math.PI, (int)moonSize, (int)angle, 0);
                holder.phaseView.setImageBitmap(eventImage);
                // A new renderer is built for every Moon row bound, so recycle is called right
                // after its image is set.
                renderer.recycle();
            }
        }
        return rowView;
    }

    @Override
    public final void onClick(View clickedView) {
        EventViewHolder holder = (EventViewHolder) clickedView.getTag();

        Context context = this.activity;
        String[] items = {
                context.getString(R.string.add_to_cal),
                context.getString(R.string.set_this_date)
        };
        // The strings are copied into the CharSequence array that setSingleChoiceItems takes, and
        // their order fixes the index passed to the handler.
        final CharSequence[] actions = new CharSequence[items.length];
        System.arraycopy(items, 0, actions, 0, items.length);

        // The strings are read from the plain activity; only the dialog uses the themed context.
        context = ThemeUtils.themedContext(context, AppSettings.backgroundName);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_action);
        // A checked index of -1 leaves no item selected, and the handler gets this adapter and the
        // clicked row's holder.
        builder.setSingleChoiceItems(actions, -1, new DialogClickHandler(AstroCalcResultAdapter.this, 0, holder));
        builder.show();
    }
}
