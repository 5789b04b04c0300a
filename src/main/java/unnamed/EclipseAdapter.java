/*
 * Binds a list of solar and lunar eclipse records to list_eclipse cards and handles taps on them.
 * getView fills a recycled EclipseViewHolder from either an EclipseSettings (solar) or an
 * EclipseState (lunar) item. It calls getVisibilityState to judge local visibility from the body's
 * altitude at the first and fourth contact times. Each clickable view carries a tag that onClick
 * reads back: the visibility icon carries its holder, the others carry the list item. From that,
 * onClick opens a detail dialog, shows a visibility toast or launches a simulation activity. Cards
 * whose end time lies close to the activity's nextEventJd get a lighter background.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.EclipsesActivity;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;

import java.util.ArrayList;

public final class EclipseAdapter extends ArrayAdapter implements View.OnClickListener {
    /**
     * Classifies visibility at the stored observer location. The body's refracted altitude is
     * found at p1Time and at p4Time, and v1 and v4 record whether each is above the horizon. The
     * pair picks the code: 4 when both are up, 1 when neither is, 3 when only the start is up, 2
     * when only the end is. Type 0 uses the Moon and type 1 uses the SolarEphemeris. Any other
     * type, or a CalcException from the ephemeris, gives 5, which getVisibilityIcon maps to no
     * icon.
     */
    public static int getVisibilityState(int type, double p1Time, double p4Time) {
        int v1, v4;
        Vector3 pos = new Vector3(0);
        Vector3 pos2 = new Vector3(0);
        Vector32 eq = new Vector32();
        // Each contact time passes through centuriesToMjd and toTerrestrialTime. dT1 is used only
        // for the p1Time conversions and dT4 only for the p4Time ones.
        double dT1 = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(p1Time)); // delta_T
        double dT4 = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(p4Time));

        switch (type) {
            case 0: // lunar eclipse
                MoonCalculator moonCalculator = new MoonCalculator();
                moonCalculator.computeGeocentricMoon(p1Time, pos);
                // Observer latitude and longitude are in degrees and are multiplied by pi/180 to
                // give radians. The chain is: geocentric position into pos, topocentric shift into
                // pos2 using pos.distance, horizontal coordinates into eq, then refraction applied
                // to eq.
                DialogUtils.toTopocentric(pos, pos2, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, pos.distance, dT1);
                DialogUtils.toHorizontal(pos2, dT1, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, eq);
                DialogUtils.applyRefraction(eq);
                v1 = 0;
                // Only a strictly positive altitude counts as visible, so a body exactly on the
                // horizon counts as not visible.
                if (eq.altitude > 0) v1 = 1;
                // pos, pos2 and eq are reused for the fourth contact. Their first-contact values
                // are overwritten, which is why v1 must be taken before this point.
                moonCalculator.computeGeocentricMoon(p4Time, pos);
                DialogUtils.toTopocentric(pos, pos2, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, pos.distance, dT4);
                DialogUtils.toHorizontal(pos2, dT4, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, eq);
                DialogUtils.applyRefraction(eq);
                v4 = 0;
                if (eq.altitude > 0) v4 = 1;
                break;
            case 1: // solar eclipse
                SolarEphemeris sunEphemeris = new SolarEphemeris();
                try {
                    // Both contacts go through fillMoonPosition on this ephemeris object; either
                    // call may throw CalcException.
                    sunEphemeris.fillMoonPosition(p1Time, pos);
                    DialogUtils.toTopocentric(pos, pos2, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, pos.distance, dT1);
                    DialogUtils.toHorizontal(pos2, dT1, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, eq);
                    DialogUtils.applyRefraction(eq);
                    v1 = 0;
                    if (eq.altitude > 0) v1 = 1;
                    sunEphemeris.fillMoonPosition(p4Time, pos);
                    DialogUtils.toTopocentric(pos, pos2, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, pos.distance, dT4);
                    DialogUtils.toHorizontal(pos2, dT4, MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295, eq);
                    DialogUtils.applyRefraction(eq);
                    v4 = 0;
                    if (eq.altitude > 0) v4 = 1;
                } catch (CalcException ex) {
                    // A failure at either contact discards v1 and returns 5 straight away.
                    return 5;
                }
                break;
            // Only types 0 and 1 are handled.
            default:
                return 5;
        }

        // Example: a body up at p1Time but below the horizon by p4Time gives v1 = 1 and v4 = 0, so
        // the third test returns 3. The four tests cover every pair of v1 and v4.
        if (v1 > 0 && v4 > 0) return 4;
        if (v1 <= 0 && v4 <= 0) return 1;
        if (v1 > 0 && v4 <= 0) return 3;
        if (v1 <= 0 && v4 > 0) return 2;
        return 1;
    }

    public final LayoutInflater inflater;
    /**
     * activity and host refer to the same EclipsesActivity. host is read for nextEventJd, activity
     * for resources, fragments and starting screens.
     */
    public final EclipsesActivity activity;
    public final EclipsesActivity host;
    /**
     * The same list passed to the ArrayAdapter constructor. getCount and getItem read it directly.
     */
    public ArrayList items;

    public EclipseAdapter(EclipsesActivity activity, ArrayList objects) {
        super(activity, R.layout.list_eclipse, objects);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        items = objects;
        host = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Codes 2 and 3 share one icon. Code 5 or any other unlisted code yields null, which clears
     * the ImageView's image.
     */
    public final Drawable getVisibilityIcon(int visibilityState) {
        if (visibilityState == 4)
            return activity.getDrawable(R.drawable.ic_visibility_green);
        if (visibilityState == 1)
            return activity.getDrawable(R.drawable.ic_action_action_visibility_off);
        if (visibilityState == 2)
            return activity.getDrawable(R.drawable.ic_action_action_visibility);
        if (visibilityState == 3)
            return activity.getDrawable(R.drawable.ic_action_action_visibility);
        return null;
    }

    /**
     * Maps solar type codes to names: 1 is no eclipse, 2 partial, 4 and 6 total, 3 and 5 annular.
     * Any other code gives an empty string.
     */
    public final String getEclipseTypeName(int eclipseType) {
        if(eclipseType == 1)
            return activity.getString(R.string.no_eclipse);
        else if(eclipseType == 2)
            return activity.getString(R.string.partial_eclipse);
        else if((eclipseType == 6) || (eclipseType == 4))
            return activity.getString(R.string.total_eclipse);
        else if((eclipseType == 5) || (eclipseType == 3))
            return activity.getString(R.string.annular_eclipse);
        else return "";
    }

    /**
     * Reuses convertView when one is supplied. A new view is inflated only when none is given; its
     * child views are looked up once and stored in an EclipseViewHolder set as the view's tag, so
     * later binds skip findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EclipseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_eclipse, parent, false);
            LinearLayout listRoot = convertView.findViewById(R.id.llListRoot);
            // The root background is set only at inflation, while the card background is set again
            // on every bind.
            listRoot.setBackgroundColor(AppHelper.themeDividerColor(AppUtils.backgroundName));

            holder = new EclipseViewHolder();
            holder.cardLayout = convertView.findViewById(R.id.llCard);
            holder.dateView = convertView.findViewById(R.id.tvEclipseDate);
            holder.globalNameView = convertView.findViewById(R.id.tvEclipseNameGlobal);
            holder.localNameView = convertView.findViewById(R.id.tvEclipseNameLocal);
            holder.signView = convertView.findViewById(R.id.ivEclipseSign);
            holder.generalNameView = convertView.findViewById(R.id.tvEclipseNameGeneral);
            holder.localRow = convertView.findViewById(R.id.trLocal);
            holder.globalView = convertView.findViewById(R.id.tvGlobal);
            holder.visibilityView = convertView.findViewById(R.id.ivVisibility);
            holder.moreView = convertView.findViewById(R.id.tvMore);
            holder.playView = convertView.findViewById(R.id.ivPlayEclipse);
            convertView.setTag(holder);
        } else {
            // A recycled view brings back the holder stored when it was inflated, along with
            // whatever values the previous item left in it.
            holder = (EclipseViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        // Tags and listeners are set on every bind because a recycled view may have shown a
        // different item. The visibility icon is tagged with the holder, so onClick can read the
        // visibilityState computed below; the other views are tagged with the item itself.
        holder.visibilityView.setTag(holder);
        holder.visibilityView.setOnClickListener(this);
        holder.moreView.setTag(item);
        holder.signView.setTag(item);
        holder.generalNameView.setTag(item);
        holder.globalView.setTag(item);
        holder.globalNameView.setTag(item);
        holder.localNameView.setTag(item);
        holder.playView.setTag(item);

        holder.moreView.setOnClickListener(this);
        holder.signView.setOnClickListener(this);
        holder.generalNameView.setOnClickListener(this);
        holder.globalView.setOnClickListener(this);
        holder.globalNameView.setOnClickListener(this);
        holder.localNameView.setOnClickListener(this);
        holder.playView.setOnClickListener(this);

        // The default card drawable is restored first. Without this, a recycled card highlighted
        // for another item would keep the light background even when the check below fails.
        holder.cardLayout.setBackgroundResource(
                AppHelper.themeCardDrawable(AppUtils.backgroundName));

        if (item instanceof EclipseSettings) {
            EclipseSettings solarItem = (EclipseSettings) item;
            // Only these five fields are copied into the holder; the remaining values are read
            // straight from solarItem.
            holder.globalType = solarItem.globalType;
            holder.globalP4T = solarItem.globalP4T;
            holder.localType = solarItem.localType;
            holder.localP1T = solarItem.localP1T;
            holder.localP4T = solarItem.localP4T;

            // Global types 3 to 6 share the solar_total image, type 2 uses solar_partial, and any
            // other type shows the plain sun image.
            if ((holder.globalType == 6) || (holder.globalType == 5) || (holder.globalType == 3) || (holder.globalType == 4))
                holder.signView.setImageResource(R.drawable.solar_total);
            else if (holder.globalType == 2)
                holder.signView.setImageResource(R.drawable.solar_partial);
            else
                holder.signView.setImageResource(R.drawable.sun2);

            holder.generalNameView.setText(activity.getString(R.string.solar_eclipse));
            String nc = "";
            // Types 3 and 4 add the non-central note on a second line after the type name; other
            // types add nothing.
            if ((solarItem.globalType == 4) || (solarItem.globalType == 3))
                nc = activity.getString(R.string.non_central);
            MathUtils.setConcatenatedText(holder.globalNameView, getEclipseTypeName(solarItem.globalType),
                    nc.isEmpty() ? "" : "\n" + nc);
            // The date starts as the global maximum and is replaced by the local maximum when a
            // local eclipse exists.
            holder.dateView.setText(MoonTimeUtil.formatDate(solarItem.globalMaxT, "d LLLL yyyy", false));

            nc = "";
            if ((solarItem.localType == 4) || (solarItem.localType == 3))
                nc = activity.getString(R.string.non_central);
            MathUtils.setConcatenatedText(holder.localNameView, getEclipseTypeName(solarItem.localType),
            nc.isEmpty() ? "" : "\n" + nc);

            if (solarItem.localType != 1) // in case it is not global eclipse
            {
                holder.dateView.setText(MoonTimeUtil.formatDate(solarItem.localMaxT, "d LLLL yyyy", false));
                // Solar visibility uses the local first and fourth contacts. With localType 1 the
                // state is set to 1 without any ephemeris work.
                holder.visibilityState = getVisibilityState(1, holder.localP1T, holder.localP4T);
            }

            else
                holder.visibilityState = 1;  /* no_visibility */
            holder.visibilityView.setImageDrawable(getVisibilityIcon(holder.visibilityState));
            // The play button shows for local types 2 to 6, the same set onClick requires before
            // starting the solar simulation.
            holder.playView.setVisibility(((solarItem.localType == 2)||(solarItem.localType == 6)||
                    (solarItem.localType == 4)||(solarItem.localType == 5)||
                    (solarItem.localType == 3))?
                    View.VISIBLE : View.GONE);
            holder.localRow.setVisibility(View.VISIBLE);
            holder.globalView.setVisibility(View.VISIBLE);

            holder.moreView.setOnClickListener(this);
            if (host.nextEventJd != null) {
                // A missing local or global eclipse contributes Double.MIN_VALUE, the smallest
                // positive double. Example: with localType 1 and globalP4T = x, Math.max gives x
                // whenever x is positive.
                double p4 = holder.localType != 1 ? holder.localP4T :
                        Double.MIN_VALUE;
                double gp4 = holder.globalType != 1 ? holder.globalP4T :
                        Double.MIN_VALUE;
                // The card is lightened when that end time lies strictly within
                // 5.4757015742642024e-05 of nextEventJd on either side. The comparisons unbox
                // nextEventJd, which is why the null check comes first.
                if ((Math.max(p4, gp4) + 5.4757015742642024e-05 > host.nextEventJd) && (Math.max(p4, gp4) - 5.4757015742642024e-05 < host.nextEventJd))
                    holder.cardLayout.setBackgroundResource(
                            AppHelper.themeCardLightDrawable(AppUtils.backgroundName));
            }
        }
        else if(item instanceof EclipseState){
            EclipseState eclipseItem = (EclipseState) item;
            holder.p1Time = eclipseItem.P1_T;
            holder.p4Time = eclipseItem.P4_T;
            // Lunar types 2, 3 and 4 have their own images; any other code shows the full-moon
            // image. In the name below, 1 reads as no eclipse and unlisted codes as an empty
            // string.
            switch (eclipseItem.eclipseType) {
                case 2:
                    holder.signView.setImageResource(R.drawable.lunar_penumbral);
                    break;
                case 3:
                    holder.signView.setImageResource(R.drawable.lunar_partial);
                    break;
                case 4:
                    holder.signView.setImageResource(R.drawable.lunar_total);
                    break;
                default:
                    holder.signView.setImageResource(R.drawable.full_moon2);
            }
            holder.generalNameView.setText(activity.getString(R.string.lunar_eclipse));
            holder.globalNameView.setText(
                    (eclipseItem.eclipseType == 1) ? activity.getString(R.string.no_eclipse) :
                            (eclipseItem.eclipseType == 2 ? activity.getString(R.string.penumbral_eclipse) :
                                    (eclipseItem.eclipseType == 3) ? activity.getString(R.string.partial_eclipse) :
                                            (eclipseItem.eclipseType == 4 ? activity.getString(R.string.total_eclipse) : "")));
            holder.dateView.setText(MoonTimeUtil.formatDate(eclipseItem.MaxT, "d LLLL yyyy", false));
            // Lunar cards have no local row or global label. Both must be hidden here because a
            // recycled solar card may have left them visible.
            holder.localRow.setVisibility(View.GONE);
            holder.globalView.setVisibility(View.GONE);

            // Unlike the solar branch, lunar visibility is always computed and the play button is
            // always shown.
            holder.visibilityState = getVisibilityState(0, holder.p1Time, holder.p4Time);
            holder.visibilityView.setImageDrawable(getVisibilityIcon(holder.visibilityState));
            holder.playView.setVisibility(View.VISIBLE);
            // Uses the same window test as the solar branch, applied to the fourth contact time
            // alone.
            if(host.nextEventJd != null)
                if((holder.p4Time + 5.4757015742642024e-05 > host.nextEventJd) && (holder.p4Time - 5.4757015742642024e-05 < host.nextEventJd))
                    holder.cardLayout.setBackgroundResource(
                            AppHelper.themeCardLightDrawable(AppUtils.backgroundName));
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; each branch reads the tag that getView attached to that view.
        int id = view.getId();
        // Opens a dialog fragment whose arguments are the item's fields written into a Bundle by
        // writeTo or saveTo. A tag of any other type does nothing.
        if (id == R.id.tvMore) {
            Object o = view.getTag();
            if (o instanceof EclipseSettings) {
                EclipseSettings solarItem = (EclipseSettings) o;
                SolarEclipseFragment solarEclipseFragment = new SolarEclipseFragment();
                Bundle args = new Bundle();
                solarItem.writeTo(args);
                solarEclipseFragment.setArguments(args);
                solarEclipseFragment.show(activity.getSupportFragmentManager(), "solar_eclipse_fragment");
            } else if (o instanceof EclipseState) {
                EclipseState eclipseItem = (EclipseState) o;
                LunarEclipseFragment lunarEclipseFragment = new LunarEclipseFragment();
                Bundle args = new Bundle();
                eclipseItem.saveTo(args);
                lunarEclipseFragment.setArguments(args);
                lunarEclipseFragment.show(activity.getSupportFragmentManager(), "lunar_eclipse_fragment");
            }
        } else if (id == R.id.ivVisibility) {
            // The tag here is the holder, not the item, so the toast reflects the visibilityState
            // from the most recent bind. AngleUtil2.ordinalOf turns that code into the case index
            // that selects the message.
            EclipseViewHolder holder = (EclipseViewHolder) view.getTag();
            int visibilityStringId = 0;
            switch (AngleUtil2.ordinalOf(holder.visibilityState)) {
                case 0:
                    visibilityStringId = R.string.eclipse_invisible;
                    break;
                case 1:
                    visibilityStringId = R.string.eclipse_at_rise;
                    break;
                case 2:
                    visibilityStringId = R.string.eclipse_at_set;
                    break;
                case 3:
                    visibilityStringId = R.string.eclipse_visible;
                    break;
            }
            Toast.makeText(activity, activity.getString(visibilityStringId), Toast.LENGTH_LONG).show();
        } else if (
                (id == R.id.ivEclipseSign) ||
                (id == R.id.tvEclipseNameGeneral) ||
                (id == R.id.tvGlobal) ||
                (id == R.id.tvEclipseNameGlobal) ||
                (id == R.id.tvEclipseNameLocal) ||
                (id == R.id.ivPlayEclipse)
        ){
            // Lunar items always start the simulation. Solar items start it only for localType 2
            // to 6, matching when the play button is shown. FLAG_ACTIVITY_SINGLE_TOP reuses a
            // simulation instance already at the top of the task instead of stacking another.
            Object o = view.getTag();
            if(o instanceof EclipseState) {
                EclipseState eclipseItem = (EclipseState) o;
                Intent intent = new Intent(activity, LunarEclipseSimulationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle args = new Bundle();
                eclipseItem.saveTo(args);
                // The simulation receives the item's Bundle plus a display name and the formatted
                // date of the greatest eclipse.
                args.putString("eclipseName", LunarEclipseFragment.eclipseTypeName(activity, eclipseItem.eclipseType));
                args.putString("greatestEclipseTimeDate",
                        MoonTimeUtil.formatDate(eclipseItem.MaxT, "d LLLL yyyy", false));
                intent.putExtra("bundle", args);
                activity.startActivity(intent);
            }
            else if (o instanceof EclipseSettings){
                EclipseSettings solarItem = (EclipseSettings) o;
                if ((solarItem.localType == 2)||(solarItem.localType == 6)||
                        (solarItem.localType == 4)||(solarItem.localType == 5)||
                        (solarItem.localType == 3))
                {
                    Intent intent = new Intent(activity, SolarEclipseSimulationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle args = new Bundle();
                    solarItem.writeTo(args);
                    args.putString("eclipseName", SolarEclipseFragment.getEclipseTypeName(activity,
                            solarItem.localType));
                    args.putString("greatestEclipseTimeDate",
                            MoonTimeUtil.formatDate(solarItem.localMaxT,
                                    "d LLLL yyyy", false));

                    // For solar items the sine of the Sun's altitude at the local maximum is added
                    // to the bundle. The Sun's right ascension and declination are filled into pos
                    // for localMaxT and turned into an hour angle with delta T. They are then
                    // combined with g and f, the cosine and sine of the observer latitude in
                    // radians.
                    Vector3 pos = new Vector3(0);
                    double JMax = solarItem.localMaxT;
                    double g = Math.cos(MoonTimeUtil.latitude * 0.017453292519943295),
                            f = Math.sin(MoonTimeUtil.latitude * 0.017453292519943295);
                    double dT = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(JMax));
                    new SolarEphemeris();
                    SolarEphemeris.fillSunPosition(JMax, pos);
                    // t is the hour angle for the observer longitude, found from delta T and
                    // pos.rightAscension.
                    double t = MoonTimeUtil.hourAngle(MoonTimeUtil.longitude * 0.017453292519943295, dT, pos.rightAscension);
                    // These products of pos.declination and observer latitude terms are combined with
                    // t in sinAltitude.
                    double k = Math.sin(pos.declination) * f,
                            z = Math.cos(pos.declination) * g;
                    double h = AngleUtil2.sinAltitude(t, z, k);
                    // Stored under MaxT_Local_SinAlt, alongside the item's fields, in the bundle
                    // handed to the simulation activity.
                    args.putDouble("MaxT_Local_SinAlt", h);

                    intent.putExtra("bundle", args);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
