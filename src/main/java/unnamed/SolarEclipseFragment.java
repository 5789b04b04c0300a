/*
 * Shows one solar eclipse in a title-less dialog, with the global contact times in one table and
 * the observer's local contact times in another. Sunrise, sunset and new-moon rows are slotted
 * among the local contacts by time. onCreate reads eclipseData from the fragment arguments, and
 * onCreateView binds the views, picks the frame for the app theme and calls updateViews.
 * updateViews tags each contact row with its time and sets visibility by eclipse type. It then
 * finds the sun's rise and set around the local eclipse and colors each local event by whether the
 * sun is above the horizon at that time. Inserted rows are tracked in dateRows so the insertion
 * and trimming steps can keep the table in time order, while tapping a contact row opens a date
 * menu and the map button, the simulate button and onDownloadStateChanged start other screens or
 * show download progress.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.EclipseGoogleMapActivity;
import com.selverel.android.moon_phase.activities.EclipseSimpleMapActivity;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Fields are public and updated in place. updateViews both reads eclipseData and writes the sun
 * rise/set fields at the bottom of the class, so those fields always describe the most recent
 * updateViews call.
 */
public class SolarEclipseFragment extends AppDialogFragment implements View.OnClickListener {

    /**
     * Eclipse type codes, contact times, magnitudes and new-moon time, built once in onCreate and
     * then read by updateViews, onClick and onDownloadStateChanged. Its times are the values
     * MoonTimeUtil.centuriesToMjd and formatDateTimeWithYear accept.
     */
    public EclipseSettings eclipseData;

    public LinearLayout llGreatestEclipseDate, llRoot;
    public ImageView ivEclipseTypeGlobal;
    public ImageView ivEclipseTypeLocal;
    public TextView eclipseNameGlobalView, eclipseNameLocalView,
            eclipseNameGlobal2View, eclipseNameLocal2View,
            partialBegGlobalView, totalBegGlobalView,
            greatestEclipseGlobalView,
            totalEndGlobalView, partialEndGlobalView,
            partialBegValueGlobalView, totalBegValueGlobalView,
            greatestEclipseValueGlobalView,
            totalEndValueGlobalView, partialEndValueGlobalView,
            partialDurationGlobalView, partialDurationValueGlobalView,
            totalDurationGlobalView, totalDurationValueGlobalView,
            partialBegLocalView, totalBegLocalView,
            greatestEclipseLocalView,
            totalEndLocalView, partialEndLocalView,
            partialBegValueLocalView, totalBegValueLocalView,
            greatestEclipseValueLocalView,
            totalEndValueLocalView, partialEndValueLocalView,
            partialDurationLocalView, partialDurationValueLocalView,
            totalDurationLocalView, totalDurationValueLocalView,
            magnitudeGlobalView, magnitudeLocalView,
            magnitudeValueGlobalView, magnitudeValueLocalView,
            greatestEclipseDateView;
    public TableRow partialBegGlobalRow, totalBegGlobalRow,
            greatestGlobalRow,
            totalEndGlobalRow, partialEndGlobalRow,
            partialBegLocalRow, totalBegLocalRow,
            greatestLocalRow,
            totalEndLocalRow, partialEndLocalRow,
            partialDurationGlobalRow, totalDurationGlobalRow,
            partialDurationLocalRow, totalDurationLocalRow,
            magnitudeGlobalRow, magnitudeLocalRowView, beforeMagnGlobalRow,
            beforeMagnLocalRow;

    /**
     * Local contacts table. Every run-time row goes here, and the index arithmetic at the end of
     * updateViews relies on the fixed rows keeping their layout order.
     */
    public TableLayout tlDatesLocal;

    /**
     * Rows inserted into tlDatesLocal at run time (sun events, new moon, no-sun notes). The
     * insert-index scans walk it in insertion order, and the trimming in updateViews removes rows
     * from both the table and this list to keep the two in step.
     */
    public ArrayList<TableRow> dateRows;
    public ImageButton btMap, btSimulate;
    /**
     * Computes the sun's rise and set for one day in updateViews; created in onCreateView before
     * updateViews is called.
     */
    public SolarEphemeris eclipseCalculator;
    public ProgressBar pbDownloadMaps;

    /**
     * Made visible by updateViews when a local eclipse has no sunrise or sunset during it and the
     * sun is at or below the horizon at maximum.
     */
    public TableRow trNoSunNote;

    // sine of the apparent horizon altitude (-50 arcminutes)
    public final double sinMoonRadius = Math.sin(-0.01454441043328608);

    /**
     * Maps a numeric type to a drawable, and the non-central variants share the icon of their
     * central type. Returns 0 for type 1 or any unknown code, which updateViews reads as "no icon"
     * and then hides the image.
     */
    public static int getEclipseTypeIcon(int nEclipseType) {
        switch (nEclipseType) {
            case 2: // partial
                return R.drawable.solar_eclipse_partial;
            case 6: // total
            case 4: // non-central total
                return R.drawable.solar_eclipse_total;
            case 5: // annular
            case 3: // non-central annular
                return R.drawable.solar_eclipse_annular;
            default:
                return 0;
        }
    }

    /**
     * Uses the same grouping as getEclipseTypeIcon, but type 1 has its own text. Unknown codes
     * give an empty string, so the caption is blank instead of failing.
     */
    public static String getEclipseTypeName(Context activity, int nEclipseType) {
        switch (nEclipseType) {
            case 2: // partial
                return activity.getString(R.string.partial_eclipse2);
            case 6: // total
            case 4: // non-central total
                return activity.getString(R.string.total_eclipse2);
            case 5: // annular
            case 3: // non-central annular
                return activity.getString(R.string.annular_eclipse2);
            case 1: // no eclipse
                return activity.getString(R.string.no_eclipse2);
            default:
                return "";
        }
    }

    /**
     * Expects a row inflated from list_lunar_eclipse_date_row. If either tvCaption or tvValue is
     * missing, findViewById returns null and the call on it throws.
     */
    public static void setRowTextColor(TableRow tr, int color) {
        ((TextView) tr.findViewById(R.id.tvCaption)).setTextColor(color);
        ((TextView) tr.findViewById(R.id.tvValue)).setTextColor(color);
    }


    public static void setTextViewsColor(TextView tvCaption, TextView tvValue, int color) {
        tvCaption.setTextColor(color);
        tvValue.setTextColor(color);
    }

    /**
     * Reading the arguments here, before onCreateView, makes eclipseData ready when updateViews
     * runs. A new EclipseSettings is built on every creation, so the arguments bundle is its only
     * source.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        eclipseData = new EclipseSettings();
        eclipseData.readFrom(args);

        // 1: dialog without title
        setStyle(1, R.style.TranspDialogTheme);
    }

    /**
     * Binds every view to its field, themes the frame, wires clicks and fills the content through
     * updateViews. The finds must all come before updateViews, which writes to nearly every bound
     * view.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_solar_eclipse, container, false);

        llGreatestEclipseDate = v.findViewById(R.id.llGreatestEclipseDate);
        llRoot = v.findViewById(R.id.llRoot);

        ivEclipseTypeGlobal = v.findViewById(R.id.ivEclipseTypeGlobal);
        eclipseNameGlobalView = v.findViewById(R.id.tvEclipseNameGlobal);
        eclipseNameGlobal2View = v.findViewById(R.id.tvEclipseNameGlobal2);
        partialBegGlobalView = v.findViewById(R.id.tvPartialBegGlobal);
        partialBegValueGlobalView = v.findViewById(R.id.tvPartialBegValueGlobal);
        totalBegGlobalView = v.findViewById(R.id.tvTotalBegGlobal);
        totalBegValueGlobalView = v.findViewById(R.id.tvTotalBegValueGlobal);
        greatestEclipseGlobalView = v.findViewById(R.id.tvGreatestEclipseGlobal);
        greatestEclipseValueGlobalView = v.findViewById(R.id.tvGreatestEclipseValueGlobal);
        totalEndGlobalView = v.findViewById(R.id.tvTotalEndGlobal);
        totalEndValueGlobalView = v.findViewById(R.id.tvTotalEndValueGlobal);
        partialEndGlobalView = v.findViewById(R.id.tvPartialEndGlobal);
        partialEndValueGlobalView = v.findViewById(R.id.tvPartialEndValueGlobal);
        partialBegGlobalRow = v.findViewById(R.id.trPartialBegGlobal);
        totalBegGlobalRow = v.findViewById(R.id.trTotalBegGlobal);
        greatestGlobalRow = v.findViewById(R.id.trGreatestGlobal);
        totalEndGlobalRow = v.findViewById(R.id.trTotalEndGlobal);
        partialEndGlobalRow = v.findViewById(R.id.trPartialEndGlobal);
        partialDurationGlobalRow = v.findViewById(R.id.trPartialDurationGlobal);
        partialDurationGlobalView = v.findViewById(R.id.tvPartialDurationGlobal);
        partialDurationValueGlobalView = v.findViewById(R.id.tvPartialDurationValueGlobal);
        totalDurationGlobalRow = v.findViewById(R.id.trTotalDurationGlobal);
        totalDurationGlobalView = v.findViewById(R.id.tvTotalDurationGlobal);
        totalDurationValueGlobalView = v.findViewById(R.id.tvTotalDurationValueGlobal);
        beforeMagnGlobalRow = v.findViewById(R.id.trBeforeMagnGlobal);
        btMap = v.findViewById(R.id.btMap);
        magnitudeGlobalRow = v.findViewById(R.id.trMagnitudeGlobal);
        magnitudeGlobalView = v.findViewById(R.id.tvMagnitudeGlobal);
        magnitudeValueGlobalView = v.findViewById(R.id.tvMagnitudeValueGlobal);
        ivEclipseTypeLocal = v.findViewById(R.id.ivEclipseTypeLocal);
        eclipseNameLocalView = v.findViewById(R.id.tvEclipseNameLocal);
        eclipseNameLocal2View = v.findViewById(R.id.tvEclipseNameLocal2);
        partialBegLocalView = v.findViewById(R.id.tvPartialBegLocal);
        partialBegValueLocalView = v.findViewById(R.id.tvPartialBegValueLocal);
        totalBegLocalView = v.findViewById(R.id.tvTotalBegLocal);
        totalBegValueLocalView = v.findViewById(R.id.tvTotalBegValueLocal);
        greatestEclipseLocalView = v.findViewById(R.id.tvGreatestEclipseLocal);
        greatestEclipseValueLocalView = v.findViewById(R.id.tvGreatestEclipseValueLocal);
        totalEndLocalView = v.findViewById(R.id.tvTotalEndLocal);
        totalEndValueLocalView = v.findViewById(R.id.tvTotalEndValueLocal);
        partialEndLocalView = v.findViewById(R.id.tvPartialEndLocal);
        partialEndValueLocalView = v.findViewById(R.id.tvPartialEndValueLocal);
        partialBegLocalRow = v.findViewById(R.id.trPartialBegLocal);
        totalBegLocalRow = v.findViewById(R.id.trTotalBegLocal);
        greatestLocalRow = v.findViewById(R.id.trGreatestLocal);
        totalEndLocalRow = v.findViewById(R.id.trTotalEndLocal);
        partialEndLocalRow = v.findViewById(R.id.trPartialEndLocal);
        partialDurationLocalRow = v.findViewById(R.id.trPartialDurationLocal);
        partialDurationLocalView = v.findViewById(R.id.tvPartialDurationLocal);
        partialDurationValueLocalView = v.findViewById(R.id.tvPartialDurationValueLocal);
        totalDurationLocalRow = v.findViewById(R.id.trTotalDurationLocal);
        totalDurationLocalView = v.findViewById(R.id.tvTotalDurationLocal);
        totalDurationValueLocalView = v.findViewById(R.id.tvTotalDurationValueLocal);
        tlDatesLocal = v.findViewById(R.id.tlDatesLocal);
        beforeMagnLocalRow = v.findViewById(R.id.trBeforeMagnLocal);
        btSimulate = v.findViewById(R.id.btSimulate);
        magnitudeLocalRowView = v.findViewById(R.id.trMagnitudeLocal);
        magnitudeLocalView = v.findViewById(R.id.tvMagnitudeLocal);
        magnitudeValueLocalView = v.findViewById(R.id.tvMagnitudeValueLocal);
        trNoSunNote = v.findViewById(R.id.trNoSunNote);
        greatestEclipseDateView = v.findViewById(R.id.tvGreatestEclipseDate);
        pbDownloadMaps = v.findViewById(R.id.pbDownloadMaps);

        // Frame drawable for each app background name. The five transparent themes share the
        // galaxy frame, and unknown names fall back to the stars frame, as evening does.
        int background;
        switch (AppUtils.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                background = R.drawable.shape_draw_win_sq_galaxy_ecl;
                break;
            case "evening":
                background = R.drawable.shape_draw_win_sq_stars_ecl;
                break;
            case "winter":
                background = R.drawable.shape_draw_win_sq_winter_ecl;
                break;
            case "stars":
                background = R.drawable.shape_draw_win_sq_stars_ecl;
                break;
            case "3d_moon":
                background = R.drawable.shape_grey_rnd_frame;
                break;
            case "small_moon":
                background = R.drawable.shape_blue_rnd_frame;
                break;
            default:
                background = R.drawable.shape_draw_win_sq_stars_ecl;
                break;
        }
        llRoot.setBackgroundResource(background);

        // Separator color behind the date line. 0x44FFFFFF is white at alpha 0x44 (68 of 255,
        // about 27%) for the transparent themes, while 3d_moon, small_moon and unknown names get
        // fully transparent 0x00000000.
        int separatorBackColor;
        switch (AppUtils.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                separatorBackColor = 0x44FFFFFF;
                break;
            case "evening":
            case "stars":
                separatorBackColor = 0xFF444444;
                break;
            case "winter":
                separatorBackColor = 0xFF5872B1;
                break;
            default:
                separatorBackColor = 0x00000000; // Transparent
                break;
        }
        llGreatestEclipseDate.setBackgroundColor(separatorBackColor);

        // Both must exist before updateViews, which appends to dateRows and calls
        // eclipseCalculator.
        dateRows = new ArrayList<>();
        eclipseCalculator = new SolarEphemeris();

        // Only the two buttons and the ten fixed contact rows are wired here. Rows inserted later
        // get this listener in addNoSunRow and addEclipseEventRow.
        btMap.setOnClickListener(this);
        btSimulate.setOnClickListener(this);
        partialBegGlobalRow.setOnClickListener(this);
        totalBegGlobalRow.setOnClickListener(this);
        greatestGlobalRow.setOnClickListener(this);
        totalEndGlobalRow.setOnClickListener(this);
        partialEndGlobalRow.setOnClickListener(this);
        partialBegLocalRow.setOnClickListener(this);
        totalBegLocalRow.setOnClickListener(this);
        greatestLocalRow.setOnClickListener(this);
        totalEndLocalRow.setOnClickListener(this);
        partialEndLocalRow.setOnClickListener(this);
        updateViews();
        return v;
    }

    /**
     * Passed as the googleMap argument of openEclipseMap when the asset pack reports status 4.
     */
    public boolean mapDownloadPrompted = false;

    /**
     * onDestroyView unregisters this very instance, so the same object has to be the one
     * registered with assetPackManager.
     */
    public final AssetPackListenerImpl assetPackListener = new AssetPackListenerImpl(this);
    public AssetPackManager assetPackManager;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The null check lets the view be torn down when no manager was attached.
        if (assetPackManager != null) {
            assetPackManager.unregisterListener(assetPackListener);
        }
    }

    /**
     * Returns "<pack assets path>/eclipse_path_ondemand", or null when asset_pack_2 is not on the
     * device.
     */
    public final String getAssetPackPath() {
        // The pack's location, or null while asset_pack_2 is not on the device.
        AssetPackLocation packLocation = assetPackManager.getPackLocation("asset_pack_2");
        if (packLocation == null)
            return null;
        else
            return AngleUtil.concat(new StringBuilder(), packLocation.assetsPath(), "/eclipse_path_ondemand");
    }

    /**
     * Returns the table index at which a row with time newTag goes so that it lands before the
     * anchor row trEventG. The default is the anchor's own index. It then takes the first row in
     * dateRows (insertion order, not time order) whose tag lies in (newTag, anchor tag], so a new
     * earlier event goes above an already inserted one. Example: anchor tag 10, inserted sunrise
     * tag 8, new tag 5 gives the sunrise row's index. Rows with a null tag, such as no-sun rows,
     * are skipped.
     */
    public final int findInsertIndexBefore(double newTag, TableRow trEventG) {
        // search for a row before which to insert
        int nInsertIndex;
        // The anchor's tag is the boxed Double set at the top of updateViews; without it this cast
        // would fail.
        double dTagG = (double) trEventG.getTag();
        double dTagL;
        nInsertIndex = tlDatesLocal.indexOfChild(trEventG);
        for (int i = 0; i < dateRows.size(); i++) {
            if (dateRows.get(i).getTag() != null) {
                dTagL = (double) dateRows.get(i).getTag();
                if (dTagL > newTag && dTagL <= dTagG) {
                    nInsertIndex = tlDatesLocal.indexOfChild(dateRows.get(i));
                    break;
                }
            }
        }
        return nInsertIndex;
    }

    /**
     * Returns the index for an event later than the anchor trEventG. The default is the index of
     * the row with id trBeforeMagn. It then picks the first dateRows entry later than both newTag
     * and the anchor. Example: anchor 20 with an inserted sunset at 25 puts a new tag 22 before
     * the sunset and a new tag 30 before trBeforeMagn. If trBeforeMagn is not found, indexOfChild
     * gives -1 and the caller adds nothing unless a later row matched.
     */
    public final int findInsertIndexAfter(double newTag, TableRow trEventG) {
        // search for a row before which to insert
        int nInsertIndex;
        double dTagG = (double) trEventG.getTag();
        double dTagL;
        TableRow trBeforeMagn = tlDatesLocal.findViewById(R.id.trBeforeMagn);
        nInsertIndex = tlDatesLocal.indexOfChild(trBeforeMagn);
        for (int i = 0; i < dateRows.size(); i++) {
            if (dateRows.get(i).getTag() != null) {
                dTagL = (double) dateRows.get(i).getTag();
                if (dTagL > newTag && dTagL > dTagG) {
                    nInsertIndex = tlDatesLocal.indexOfChild(dateRows.get(i));
                    break;
                }
            }
        }
        return nInsertIndex;
    }

    /**
     * Returns the sine of the sun's altitude at the observer's position at the given time.
     * Latitude and longitude are in degrees and are converted to radians with pi/180. The hour
     * angle comes from terrestrial time. The arguments passed are H and the two products of sin h
     * = sin δ sin φ + cos δ cos φ cos H. sunEq is filled by fillSunPosition, so one instance can
     * be passed to each call.
     */
    public final double getSunSinAltitude(double time, Vector3 sunEq) {
        // Latitude and longitude are read from shared static MoonTimeUtil fields, so the result
        // follows the observer position current at call time. Example: latitude 60 is 1.0472 rad,
        // with cos 0.5 and sin 0.8660.
        final double cosLatitude = Math.cos(MoonTimeUtil.latitude * 0.017453292519943295),
                sinLatitude = Math.sin(MoonTimeUtil.latitude * 0.017453292519943295);
        // hourAngle takes this terrestrial-time day number together with the sun's right
        // ascension.
        double terrJD = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(time));
        // get sun position
        SolarEphemeris.fillSunPosition(time, sunEq);
        double H = MoonTimeUtil.hourAngle(MoonTimeUtil.longitude * 0.017453292519943295, terrJD, sunEq.rightAscension);
        double sinPart = Math.sin(sunEq.declination) * sinLatitude;
        // Callers compare the result with sinMoonRadius, and a greater value means the sun is
        // above the apparent horizon.
        return AngleUtil.sinAltitude(H, Math.cos(sunEq.declination) * cosLatitude, sinPart);
    }

    /**
     * Inserts an untagged, caption-only row directly above partialBegLocalRow. The null tag keeps
     * it out of the insert-index scans, and the empty value leaves the right column blank. If
     * partialBegLocalRow is not a child of tlDatesLocal, the index is -1 and nothing is added.
     */
    public final void addNoSunRow(String text) {
        LayoutInflater inflater = (LayoutInflater) requireActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableRow trEvent;
        int nInsertIndex;
        nInsertIndex = tlDatesLocal.indexOfChild(partialBegLocalRow);
        if (nInsertIndex >= 0) {
            trEvent = (TableRow) inflater.inflate(
                    R.layout.list_lunar_eclipse_date_row, null);
            trEvent.setTag(null);
            trEvent.setOnClickListener(this);
            ((TextView) trEvent.findViewById(R.id.tvCaption)).setText(text);
            ((TextView) trEvent.findViewById(R.id.tvValue)).setText("");
            // Tracked in dateRows like the event rows, so the later trimming can remove it from
            // both.
            dateRows.add(trEvent);
            tlDatesLocal.addView(trEvent, nInsertIndex);
        }
    }

    @Override
    public final void onClick(View view) {
        // -1 leaves no item checked in the single-choice map-style dialog.
        int nCurrentMapIndex = -1;

        // Local contact rows get a menu that also offers add-to-calendar. Both branches return, so
        // the button handling below is never reached for a row.
        if (view.getId() == R.id.trPartialBegLocal || view.getId() == R.id.trTotalBegLocal || view.getId() == R.id.trGreatestLocal || view.getId() == R.id.trTotalEndLocal || view.getId() == R.id.trPartialEndLocal) {
            showEventMenu(view, true);
            return;
        }

        if (view.getId() == R.id.trPartialBegGlobal || view.getId() == R.id.trTotalBegGlobal || view.getId() == R.id.trGreatestGlobal || view.getId() == R.id.trTotalEndGlobal || view.getId() == R.id.trPartialEndGlobal) {
            showEventMenu(view, false);
            return;
        }


        // Only the types and the five contact times of each side are copied, so magnitudes and the
        // new-moon time are not passed to the simulation.
        if (view.getId() == R.id.btSimulate) {
            EclipseSettings es = new EclipseSettings();

            es.localType = eclipseData.localType;
            es.localP1T = eclipseData.localP1T;
            es.localP2T = eclipseData.localP2T;
            es.localMaxT = eclipseData.localMaxT;
            es.localP3T = eclipseData.localP3T;
            es.localP4T = eclipseData.localP4T;

            es.globalType = eclipseData.globalType;
            es.globalP1T = eclipseData.globalP1T;
            es.globalP2T = eclipseData.globalP2T;
            es.globalMaxT = eclipseData.globalMaxT;
            es.globalP3T = eclipseData.globalP3T;
            es.globalP4T = eclipseData.globalP4T;

            Intent simulationIntent = new Intent(requireActivity(),
                    SolarEclipseSimulationActivity.class);
            // Reuses a simulation activity already on top of the stack instead of stacking a
            // second copy.
            simulationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bSimul = new Bundle();
            es.writeTo(bSimul);

            bSimul.putString("eclipseName", eclipseNameLocalView.getText().toString());
            bSimul.putString("greatestEclipseTimeDate", MoonTimeUtil.formatDate(eclipseData.localMaxT, "d LLLL yyyy", false));
            // Sine of the sun's altitude at local maximum, as left by the last updateViews.
            bSimul.putDouble("MaxT_Local_SinAlt", maxSunAltitudeLocal);

            simulationIntent.putExtra("bundle", bSimul);
            startActivity(simulationIntent, null);

        } else if (view.getId() == R.id.btMap) {
            String[] mapArr = getResources().getStringArray(R.array.map_types);

            // The map file name comes from the calendar date of the global maximum in terrestrial
            // time. 0/24.0 evaluates to 0.0, so no hour offset is applied.
            double JD = MoonTimeUtil.centuriesToMjd(eclipseData.globalMaxT);
            double terrJD = MoonTimeUtil.toTerrestrialTime(JD);
            DateParts cd = new DateParts();
            MoonTimeUtil.mjdToDateParts(terrJD + 0/24.0, cd);
            // Locale.ENGLISH keeps ASCII digits and %02d zero-pads, so month 3 and day 7 become 03
            // and 07 after the year, following "path".
            final String mapFile = String.format(Locale.ENGLISH, "path%d%02d%02d",
                    cd.year, cd.month, cd.day);

            ArrayList<String> itemsList;
            String[] strItemsArr = getResources().
                    getStringArray(R.array.sun_eclipse_installed_maps);
            itemsList = new ArrayList<>();
            Collections.addAll(itemsList, strItemsArr);

            // A date in the installed-maps list keeps the Google map view. Otherwise a date in the
            // map-files list selects the simple map, and a date in neither list makes the button
            // do nothing.
            boolean useGoogleMap = true;
            if (!itemsList.contains(mapFile)) {
                strItemsArr = getResources().
                        getStringArray(R.array.sun_eclipse_map_files);
                itemsList = new ArrayList<>();
                Collections.addAll(itemsList, strItemsArr);
                if (itemsList.contains(mapFile)) {
                    useGoogleMap = false;
                }
                else
                    return; // map does not exist
            }
            Context contextThemeWrapper;
            // Themes the dialog to match the current app background.
            contextThemeWrapper = AppHelper.applySmallMoonTheme(requireActivity(), AppUtils.backgroundName);

            AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
            builder.setTitle(getString(R.string.choose_map_style));

            // The listener receives this fragment, the chosen map flag and the date parts, so it
            // can open the map once a style is picked.
            builder.setSingleChoiceItems(mapArr, nCurrentMapIndex, new MapStyleClickListener(this, useGoogleMap, cd));
            builder.show();
        }

    }

    /**
     * Inserts a caption/value row for time eventT into the local table and returns it, or returns
     * null when no place was found. The contact interval holding eventT picks the anchor: up to P1
     * goes before partial begin, up to P2 before total begin, and so on, and anything after P4
     * goes after partial end. Example for a total eclipse: an eventT between localP2T and
     * localMaxT anchors on greatestLocalRow. For local type 1 the index stays -1 and no row is
     * added.
     */
    public final TableRow addEclipseEventRow(double eventT, EclipseSettings data, String caption, String value) {
        TableRow trEvent = null;
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int nInsertIndex = -1;

        // A partial eclipse has no P2 or P3 rows, so only P1, maximum and P4 serve as anchors.
        if (data.localType == 2) { // partial eclipse

            if (eventT <= eclipseData.localP1T) {
                nInsertIndex = findInsertIndexBefore(eventT, partialBegLocalRow);
            } else if (eventT <= eclipseData.localMaxT) {
                nInsertIndex = findInsertIndexBefore(eventT, greatestLocalRow);
            } else if (eventT <= eclipseData.localP4T) {
                nInsertIndex = findInsertIndexBefore(eventT, partialEndLocalRow);
            } else if (eventT > eclipseData.localP4T) {
                nInsertIndex = findInsertIndexAfter(eventT, partialEndLocalRow);
            }

        } else if (data.localType != 1) { // any eclipse with a total or annular phase
            if (eventT <= eclipseData.localP1T) {
                nInsertIndex = findInsertIndexBefore(eventT, partialBegLocalRow);
            } else if (eventT <= eclipseData.localP2T) {
                nInsertIndex = findInsertIndexBefore(eventT, totalBegLocalRow);
            } else if (eventT <= eclipseData.localMaxT) {
                nInsertIndex = findInsertIndexBefore(eventT, greatestLocalRow);
            } else if (eventT <= eclipseData.localP3T) {
                nInsertIndex = findInsertIndexBefore(eventT, totalEndLocalRow);
            } else if (eventT <= eclipseData.localP4T) {
                nInsertIndex = findInsertIndexBefore(eventT, partialEndLocalRow);
            } else if (eventT > eclipseData.localP4T) {
                nInsertIndex = findInsertIndexAfter(eventT, partialEndLocalRow);
            }
        }

        if (nInsertIndex >= 0) {
            trEvent = (TableRow) inflater.inflate(R.layout.list_lunar_eclipse_date_row, null);
            // The event time becomes the tag, which later insert-index scans compare against.
            trEvent.setTag(eventT);
            trEvent.setOnClickListener(this);
            ((TextView) trEvent.findViewById(R.id.tvCaption)).setText(caption);
            ((TextView) trEvent.findViewById(R.id.tvValue)).setText(value);
            dateRows.add(trEvent);
            // -1 is View.NO_ID, so this row matches none of the id checks in onClick.
            trEvent.setId(-1);
            tlDatesLocal.addView(trEvent, nInsertIndex);
        }

        return trEvent;

    }


    @SuppressLint("SetTextI18n")
    public final void updateViews() {
        // Tags hold each contact time as a boxed Double. They must be set before any
        // addEclipseEventRow call below, because the insertion scans cast the anchor rows' tags to
        // double, and showEventMenu reads them when a row is tapped.
        partialBegGlobalRow.setTag(eclipseData.globalP1T);
        totalBegGlobalRow.setTag(eclipseData.globalP2T);
        greatestGlobalRow.setTag(eclipseData.globalMaxT);
        totalEndGlobalRow.setTag(eclipseData.globalP3T);
        partialEndGlobalRow.setTag(eclipseData.globalP4T);

        partialBegLocalRow.setTag(eclipseData.localP1T);
        totalBegLocalRow.setTag(eclipseData.localP2T);
        greatestLocalRow.setTag(eclipseData.localMaxT);
        totalEndLocalRow.setTag(eclipseData.localP3T);
        partialEndLocalRow.setTag(eclipseData.localP4T);

        // eclipse types: 1 - none, 2 - partial, 3 - non-central annular,
        // 4 - non-central total, 5 - annular, 6 - total
        if (eclipseData.globalType == 1) {
            // Type 1 hides duration and magnitude. A partial eclipse (2) has no total phase, so
            // only its total-duration row is hidden.
            partialDurationGlobalRow.setVisibility(View.GONE);
            totalDurationGlobalRow.setVisibility(View.GONE);
            magnitudeGlobalRow.setVisibility(View.GONE);
        } else {
            magnitudeGlobalRow.setVisibility(View.VISIBLE);
            partialDurationGlobalRow.setVisibility(View.VISIBLE);

            if (eclipseData.globalType == 2)
                totalDurationGlobalRow.setVisibility(View.GONE);
            else
                totalDurationGlobalRow.setVisibility(View.VISIBLE);
        }

        if (eclipseData.localType == 1) {
            partialDurationLocalRow.setVisibility(View.GONE);
            totalDurationLocalRow.setVisibility(View.GONE);
            magnitudeLocalRowView.setVisibility(View.GONE);
        } else {
            magnitudeLocalRowView.setVisibility(View.VISIBLE);
            partialDurationLocalRow.setVisibility(View.VISIBLE);

            if (eclipseData.localType == 2)
                totalDurationLocalRow.setVisibility(View.GONE);
            else
                totalDurationLocalRow.setVisibility(View.VISIBLE);
        }

        // The second name line starts hidden and is shown only for types 3 and 4. Codes outside 1
        // to 6 match no branch and leave the contact rows at their layout visibility.
        eclipseNameGlobal2View.setVisibility(View.GONE);
        if (eclipseData.globalType == 1) {
            // INVISIBLE rather than GONE keeps the date line's space in the layout.
            greatestEclipseDateView.setVisibility(View.INVISIBLE);
            partialBegGlobalRow.setVisibility(View.GONE);
            totalBegGlobalRow.setVisibility(View.GONE);
            greatestGlobalRow.setVisibility(View.GONE);
            totalEndGlobalRow.setVisibility(View.GONE);
            partialEndGlobalRow.setVisibility(View.GONE);
        } else if (eclipseData.globalType == 2) {
            partialBegGlobalRow.setVisibility(View.VISIBLE);
            totalBegGlobalRow.setVisibility(View.GONE);
            greatestGlobalRow.setVisibility(View.VISIBLE);
            totalEndGlobalRow.setVisibility(View.GONE);
            partialEndGlobalRow.setVisibility(View.VISIBLE);
        } else if (eclipseData.globalType == 6 ||
                eclipseData.globalType == 5 ||
                eclipseData.globalType == 4 ||
                eclipseData.globalType == 3) {
            partialBegGlobalRow.setVisibility(View.VISIBLE);
            totalBegGlobalRow.setVisibility(View.VISIBLE);
            greatestGlobalRow.setVisibility(View.VISIBLE);
            totalEndGlobalRow.setVisibility(View.VISIBLE);
            partialEndGlobalRow.setVisibility(View.VISIBLE);

            if (eclipseData.globalType == 4 ||
                    eclipseData.globalType == 3) {
                eclipseNameGlobal2View.setVisibility(View.VISIBLE);
            }
        }

        eclipseNameLocal2View.setVisibility(View.GONE);
        // The simulate button is hidden, but keeps its space, when there is no local eclipse.
        btSimulate.setVisibility(View.VISIBLE);
        if (eclipseData.localType == 1) {
            partialBegLocalRow.setVisibility(View.GONE);
            totalBegLocalRow.setVisibility(View.GONE);
            greatestLocalRow.setVisibility(View.GONE);
            totalEndLocalRow.setVisibility(View.GONE);
            partialEndLocalRow.setVisibility(View.GONE);
            btSimulate.setVisibility(View.INVISIBLE);
        } else if (eclipseData.localType == 2) {
            partialBegLocalRow.setVisibility(View.VISIBLE);
            totalBegLocalRow.setVisibility(View.GONE);
            greatestLocalRow.setVisibility(View.VISIBLE);
            totalEndLocalRow.setVisibility(View.GONE);
            partialEndLocalRow.setVisibility(View.VISIBLE);
        } else if (eclipseData.localType == 6 ||
                eclipseData.localType == 5 ||
                eclipseData.localType == 4 ||
                eclipseData.localType == 3) {
            partialBegLocalRow.setVisibility(View.VISIBLE);
            totalBegLocalRow.setVisibility(View.VISIBLE);
            greatestLocalRow.setVisibility(View.VISIBLE);
            totalEndLocalRow.setVisibility(View.VISIBLE);
            partialEndLocalRow.setVisibility(View.VISIBLE);

            if (eclipseData.localType == 4 ||
                    eclipseData.localType == 3) {
                eclipseNameLocal2View.setVisibility(View.VISIBLE);
            }
        }

        if (eclipseData.globalType == 1)
            beforeMagnGlobalRow.setVisibility(View.GONE);
        else
            beforeMagnGlobalRow.setVisibility(View.VISIBLE);

        if (eclipseData.localType == 1)
            beforeMagnLocalRow.setVisibility(View.GONE);
        else
            beforeMagnLocalRow.setVisibility(View.VISIBLE);

        // Resets every text to gray contacts (0xffaaaaaa) and white durations and magnitude. The
        // sun-visibility pass below only recolors contacts that happen with the sun up, so this
        // reset must come first.
        setTextViewsColor(partialBegGlobalView, partialBegValueGlobalView, 0xffaaaaaa);
        setTextViewsColor(partialEndGlobalView, partialEndValueGlobalView, 0xffaaaaaa);
        setTextViewsColor(totalBegGlobalView, totalBegValueGlobalView, 0xffaaaaaa);
        setTextViewsColor(totalEndGlobalView, totalEndValueGlobalView, 0xffaaaaaa);
        setTextViewsColor(greatestEclipseGlobalView, greatestEclipseValueGlobalView, 0xffaaaaaa);
        setTextViewsColor(partialDurationGlobalView, partialDurationValueGlobalView, 0xffffffff);
        setTextViewsColor(totalDurationGlobalView, totalDurationValueGlobalView, 0xffffffff);
        setTextViewsColor(magnitudeGlobalView, magnitudeValueGlobalView, 0xffffffff);

        setTextViewsColor(partialBegLocalView, partialBegValueLocalView, 0xffaaaaaa);
        setTextViewsColor(partialEndLocalView, partialEndValueLocalView, 0xffaaaaaa);
        setTextViewsColor(totalBegLocalView, totalBegValueLocalView, 0xffaaaaaa);
        setTextViewsColor(totalEndLocalView, totalEndValueLocalView, 0xffaaaaaa);
        setTextViewsColor(greatestEclipseLocalView, greatestEclipseValueLocalView, 0xffaaaaaa);
        setTextViewsColor(partialDurationLocalView, partialDurationValueLocalView, 0xffffffff);
        setTextViewsColor(totalDurationLocalView, totalDurationValueLocalView, 0xffffffff);
        setTextViewsColor(magnitudeLocalView, magnitudeValueLocalView, 0xffffffff);

        // An icon of 0 means type 1 or an unknown code.
        if (getEclipseTypeIcon(eclipseData.globalType) != 0) {
            ivEclipseTypeGlobal.setImageResource(getEclipseTypeIcon(eclipseData.globalType));
            ivEclipseTypeGlobal.setVisibility(View.VISIBLE);
        } else {
            ivEclipseTypeGlobal.setVisibility(View.INVISIBLE);
        }

        eclipseNameGlobalView.setText(getEclipseTypeName(requireActivity(), eclipseData.globalType));
        // "empty" is set only when this line is GONE (types other than 3 and 4), so it is never
        // shown.
        eclipseNameGlobal2View.setText(eclipseData.globalType == 4 || eclipseData.globalType == 3 ? getString(R.string.non_central) : "empty");
        AngleUtil.setJoinedText(MoonTimeUtil.formatDate(eclipseData.globalMaxT, "d LLLL yyyy", false), "\n", getString(R.string.solar_eclipse), greatestEclipseDateView);

        greatestEclipseValueGlobalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.globalMaxT));
        if (eclipseData.globalType == 2) {
            partialBegValueGlobalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.globalP1T));
            partialEndValueGlobalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.globalP4T));
            // A duration is the difference of two contact times converted to hours. For example, a
            // difference worth 2.5 hours passes 2.5 to formatHoursMinutesSeconds.
            partialDurationValueGlobalView.setText(DisplayUtils.formatHoursMinutesSeconds(requireActivity(), MoonTimeUtil.centuriesToHours(eclipseData.globalP4T - eclipseData.globalP1T)));
            // %.4f uses the default locale, so 0.95123 prints as 0.9512 or 0,9512 depending on the
            // device's decimal separator.
            magnitudeValueGlobalView.setText(String.format(Locale.getDefault(), "%.4f", eclipseData.globalMag));
        } else if (eclipseData.globalType == 6 ||
                eclipseData.globalType == 5 ||
                eclipseData.globalType == 4 ||
                eclipseData.globalType == 3) {
            partialBegValueGlobalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.globalP1T));
            totalBegValueGlobalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.globalP2T));
            totalEndValueGlobalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.globalP3T));
            partialEndValueGlobalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.globalP4T));
            partialDurationValueGlobalView.setText(DisplayUtils.formatHoursMinutesSeconds(requireActivity(), MoonTimeUtil.centuriesToHours(eclipseData.globalP4T - eclipseData.globalP1T)));
            totalDurationValueGlobalView.setText(DisplayUtils.formatHoursMinutesSeconds(requireActivity(), MoonTimeUtil.centuriesToHours(eclipseData.globalP3T - eclipseData.globalP2T)));
            magnitudeValueGlobalView.setText(String.format(Locale.getDefault(), "%.4f", eclipseData.globalMag));
        }


        if (getEclipseTypeIcon(eclipseData.localType) != 0) {
            ivEclipseTypeLocal.setImageResource(getEclipseTypeIcon(eclipseData.localType));
            ivEclipseTypeLocal.setVisibility(View.VISIBLE);
        } else {
            ivEclipseTypeLocal.setVisibility(View.INVISIBLE);
        }

        eclipseNameLocalView.setText(getEclipseTypeName(requireActivity(), eclipseData.localType));
        eclipseNameLocal2View.setText(eclipseData.localType == 4 || eclipseData.localType == 3 ? getString(R.string.non_central) : "empty");
        AngleUtil.setJoinedText(MoonTimeUtil.formatDate(eclipseData.localMaxT, "d LLLL yyyy", false), "\n", getString(R.string.solar_eclipse), greatestEclipseDateView);

        greatestEclipseValueLocalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.localMaxT));
        if (eclipseData.localType == 2) {
            partialBegValueLocalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.localP1T));
            partialEndValueLocalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.localP4T));
            partialDurationValueLocalView.setText(DisplayUtils.formatHoursMinutesSeconds(requireActivity(), MoonTimeUtil.centuriesToHours(eclipseData.localP4T - eclipseData.localP1T)));
            magnitudeValueLocalView.setText(String.format(Locale.getDefault(), "%.4f", eclipseData.localMag));
        } else if (eclipseData.localType == 6 ||
                eclipseData.localType == 5 ||
                eclipseData.localType == 4 ||
                eclipseData.localType == 3) {
            partialBegValueLocalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.localP1T));
            totalBegValueLocalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.localP2T));
            totalEndValueLocalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.localP3T));
            partialEndValueLocalView.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.localP4T));
            partialDurationValueLocalView.setText(DisplayUtils.formatHoursMinutesSeconds(requireActivity(), MoonTimeUtil.centuriesToHours(eclipseData.localP4T - eclipseData.localP1T)));
            totalDurationValueLocalView.setText(DisplayUtils.formatHoursMinutesSeconds(requireActivity(), MoonTimeUtil.centuriesToHours(eclipseData.localP3T - eclipseData.localP2T)));
            magnitudeValueLocalView.setText(String.format(Locale.getDefault(), "%.4f", eclipseData.localMag));
        }



        // P1T and P4T bound the local eclipse. Each sun event is classed as before it (at or
        // before P1), in it (after P1, up to P4) or after it (after P4).
        final double P1T, P4T;
        P1T = eclipseData.localP1T;
        P4T = eclipseData.localP4T;

        // Every call starts clean, with -1 marking an unset time and all flags cleared, so results
        // from an earlier call cannot leak in.
        sunSetTimeAfterEnd = -1.0;
        sunSetTimeInRange = -1.0;
        sunSetTimeBeforeStart = -1.0;
        sunRiseTimeAfterEnd = -1.0;
        sunRiseTimeInRange = -1.0;
        sunRiseTimeBeforeStart = -1.0;

        hasSunRiseInRange = false;
        hasSunRiseAfterEnd = false;
        hasSunRiseBeforeStart = false;
        hasSunSetInRange = false;
        hasSunSetBeforeStart = false;
        hasSunSetAfterEnd = false;

        RiseSetResult rsLambda = new RiseSetResult();
        RiseSetResult rsLambdaPrev = new RiseSetResult();
        RiseSetResult rsLambdaNext = new RiseSetResult();
        double dStartOfDay;

        // dStartOfDay is local midnight of the day holding P1, in the same day numbers: the GMT
        // offset in days is added, the sum is truncated to a whole day and the offset is
        // subtracted again. Example: terrJD 60000.75 with a +3 h offset adds 0.125 to get
        // 60000.875, truncates to 60000 and subtracts 0.125 to give 59999.875. (long) truncates
        // toward zero, which equals floor only for positive sums.
        double JD = MoonTimeUtil.centuriesToMjd(P1T);
        double terrJD = MoonTimeUtil.toTerrestrialTime(JD);
        double longGMT = MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(terrJD)) / 24.0;
        double GMT = (long)(terrJD + longGMT) - longGMT;
        dStartOfDay = GMT;

        // Rise and set on the start day. A rise at or before P1, or a set strictly before P1,
        // counts as "before start". A CalcException leaves both flags false, so the fallback below
        // runs.
        try {
            eclipseCalculator.computeRiseSet(dStartOfDay, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, false, rsLambda);
            if (rsLambda.hasRise && rsLambda.riseCenturies <= P1T) {
                hasSunRiseBeforeStart = true;
                sunRiseTimeBeforeStart = rsLambda.riseCenturies;
            }
            if (rsLambda.hasSet && rsLambda.setCenturies < P1T) {
                hasSunSetBeforeStart = true;
                sunSetTimeBeforeStart = rsLambda.setCenturies;
            }
        } catch (CalcException i) {
        }

        // The previous day's rise and set are taken without comparing them to P1. This runs only
        // when the start day gave neither event before P1.
        if (!hasSunRiseBeforeStart && !hasSunSetBeforeStart) { // try the event from the previous day
            try {
                eclipseCalculator.computeRiseSet(dStartOfDay - 1.0, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, false, rsLambdaPrev);
                if (rsLambdaPrev.hasRise) {
                    hasSunRiseBeforeStart = true;
                    sunRiseTimeBeforeStart = rsLambdaPrev.riseCenturies;
                }
                if (rsLambdaPrev.hasSet) {
                    hasSunSetBeforeStart = true;
                    sunSetTimeBeforeStart = rsLambdaPrev.setCenturies;
                }
            } catch (CalcException i) {
            }
        }

        // Rise and set from the start day that fall inside (P1, P4], for example a sunrise in the
        // middle of the eclipse.
        if (rsLambda.hasRise && rsLambda.riseCenturies > P1T && rsLambda.riseCenturies <= P4T) {
            hasSunRiseInRange = true;
            sunRiseTimeInRange = rsLambda.riseCenturies;
        }

        if (rsLambda.hasSet && rsLambda.setCenturies > P1T && rsLambda.setCenturies <= P4T) {
            hasSunSetInRange = true;
            sunSetTimeInRange = rsLambda.setCenturies;
        }

        // An eclipse running past local midnight can have its rise or set on the next day, so that
        // day is tried when the start day has none in range.
        if (!hasSunRiseInRange && !hasSunSetInRange) { // search the event in the next day
            try {
                eclipseCalculator.computeRiseSet(dStartOfDay + 1.0, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, false, rsLambdaNext);

                if (rsLambdaNext.hasRise && (rsLambdaNext.riseCenturies > P1T && rsLambdaNext.riseCenturies <= P4T)) {
                    hasSunRiseInRange = true;
                    sunRiseTimeInRange = rsLambdaNext.riseCenturies;
                }
                if (rsLambdaNext.hasSet && rsLambdaNext.setCenturies > P1T && rsLambdaNext.setCenturies <= P4T) {
                    hasSunSetInRange = true;
                    sunSetTimeInRange = rsLambdaNext.setCenturies;
                }

            } catch (CalcException i) {
            }

        }

        // An after-end event must be strictly later than P4.
        if (rsLambda.hasRise && rsLambda.riseCenturies > P4T) {
            hasSunRiseAfterEnd = true;
            sunRiseTimeAfterEnd = rsLambda.riseCenturies;
        }

        if (rsLambda.hasSet && rsLambda.setCenturies > P4T) {
            hasSunSetAfterEnd = true;
            sunSetTimeAfterEnd = rsLambda.setCenturies;
        }

        // rsLambdaNext is recomputed here even if the in-range fallback already filled it, and it
        // gets the same next-day result.
        if (!hasSunRiseAfterEnd && !hasSunSetAfterEnd) {
            try {
                eclipseCalculator.computeRiseSet(dStartOfDay + 1.0, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, false, rsLambdaNext);
                if (rsLambdaNext.hasRise && rsLambdaNext.riseCenturies > P4T) {
                    hasSunRiseAfterEnd = true;
                    sunRiseTimeAfterEnd = rsLambdaNext.riseCenturies;
                }
                if (rsLambdaNext.hasSet && rsLambdaNext.setCenturies > P4T) {
                    hasSunSetAfterEnd = true;
                    sunSetTimeAfterEnd = rsLambdaNext.setCenturies;
                }
            } catch (CalcException i) {
            }
        }

        // get sun sin altitude an hour before the local start and at the local maximum
        Vector3 sunEq = new Vector3(0);
        // The altitude an hour before P1 decides the sun's state at the start when no rise or set
        // precedes P1. The altitude at maximum does the same for a span with no rise or set. sunEq
        // is reused as scratch space for both calls.
        minSunAltitudeGlobal = getSunSinAltitude(eclipseData.localP1T - MoonTimeUtil.hoursToCenturies(1.0), sunEq);
        maxSunAltitudeLocal = getSunSinAltitude(eclipseData.localMaxT, sunEq);

        // Partial begin turns white (-1 is 0xFFFFFFFF) when the sun is up at P1. A prior rise
        // alone means up, a prior set alone means down and the row stays gray, and with neither
        // the altitude an hour earlier decides. With both, the later one wins, so a rise after the
        // set means up.
        if (!hasSunRiseBeforeStart || !hasSunSetBeforeStart) {
            if (hasSunRiseBeforeStart) {
                setTextViewsColor(partialBegLocalView, partialBegValueLocalView, -1);
            } else if (hasSunSetBeforeStart) {
                // the sun is below the horizon when the eclipse begins
            } else if (minSunAltitudeGlobal > sinMoonRadius) {
                setTextViewsColor(partialBegLocalView, partialBegValueLocalView, -1);
            }
        } else {
            if (sunRiseTimeBeforeStart > sunSetTimeBeforeStart) {
                setTextViewsColor(partialBegLocalView, partialBegValueLocalView, -1);
            }
        }

        // With no rise or set during the eclipse, the sun's state at maximum holds throughout. If
        // the sun is above the horizon, the total contacts and partial end turn white and the
        // maximum turns cyan 0xffaaffff; otherwise they all stay gray.
        if (!hasSunRiseInRange && !hasSunSetInRange) {
            if (maxSunAltitudeLocal > sinMoonRadius) {
                if (eclipseData.localType != 1 && eclipseData.localType != 2) {
                    setTextViewsColor(totalBegLocalView, totalBegValueLocalView, -1);
                    setTextViewsColor(totalEndLocalView, totalEndValueLocalView, -1);
                }
                setTextViewsColor(greatestEclipseLocalView, greatestEclipseValueLocalView, 0xffaaffff);
                setTextViewsColor(partialEndLocalView, partialEndValueLocalView, -1);
            }
        } else {
            // For P2 here, and for maximum and P3 below: with both events in range, the sun counts
            // as up at time t when rise <= t < set, or when rise is after set and t is before both
            // (up until the set) or at or after both (up again after the rise). With one event, a
            // rise at or before t or a set after t means up. Example: set 3, rise 5, P2 at 2 gives
            // both events after P2 with rise > set, so P2 is white.
            if (eclipseData.localType != 1 && eclipseData.localType != 2) {

                if (hasSunRiseInRange && hasSunSetInRange) {

                    if (sunRiseTimeInRange <= eclipseData.localP2T && sunSetTimeInRange > eclipseData.localP2T) {
                        setTextViewsColor(totalBegLocalView, totalBegValueLocalView, -1);
                    } else if (sunRiseTimeInRange > eclipseData.localP2T && sunSetTimeInRange > eclipseData.localP2T && sunRiseTimeInRange > sunSetTimeInRange) {
                        setTextViewsColor(totalBegLocalView, totalBegValueLocalView, -1);
                    } else if (sunRiseTimeInRange <= eclipseData.localP2T && sunSetTimeInRange <= eclipseData.localP2T && sunRiseTimeInRange > sunSetTimeInRange) {
                        setTextViewsColor(totalBegLocalView, totalBegValueLocalView, -1);
                    }
                } else if (hasSunRiseInRange) {
                    if (sunRiseTimeInRange <= eclipseData.localP2T)
                        setTextViewsColor(totalBegLocalView, totalBegValueLocalView, -1);
                } else if (hasSunSetInRange) {
                    if (sunSetTimeInRange > eclipseData.localP2T)
                        setTextViewsColor(totalBegLocalView, totalBegValueLocalView, -1);
                }
            }

            // The same test at the local maximum, colored cyan.
            if (hasSunRiseInRange && hasSunSetInRange) {

                if (sunRiseTimeInRange <= eclipseData.localMaxT && sunSetTimeInRange > eclipseData.localMaxT) {
                    setTextViewsColor(greatestEclipseLocalView, greatestEclipseValueLocalView, 0xffaaffff);
                } else if (sunRiseTimeInRange > eclipseData.localMaxT && sunSetTimeInRange > eclipseData.localMaxT && sunRiseTimeInRange > sunSetTimeInRange) {
                    setTextViewsColor(greatestEclipseLocalView, greatestEclipseValueLocalView, 0xffaaffff);
                } else if (sunRiseTimeInRange <= eclipseData.localMaxT && sunSetTimeInRange <= eclipseData.localMaxT && sunRiseTimeInRange > sunSetTimeInRange) {
                    setTextViewsColor(greatestEclipseLocalView, greatestEclipseValueLocalView, 0xffaaffff);
                }

            } else if (hasSunRiseInRange) {
                if (sunRiseTimeInRange <= eclipseData.localMaxT)
                    setTextViewsColor(greatestEclipseLocalView, greatestEclipseValueLocalView, 0xffaaffff);
            } else if (hasSunSetInRange) {
                if (sunSetTimeInRange > eclipseData.localMaxT)
                    setTextViewsColor(greatestEclipseLocalView, greatestEclipseValueLocalView, 0xffaaffff);
            }

            // The same test at P3, and only for eclipses with a total or annular phase.
            if (eclipseData.localType != 1 && eclipseData.localType != 2) {
                if (hasSunRiseInRange && hasSunSetInRange) {

                    if (sunRiseTimeInRange <= eclipseData.localP3T && sunSetTimeInRange > eclipseData.localP3T) {
                        setTextViewsColor(totalEndLocalView, totalEndValueLocalView, -1);
                    } else if (sunRiseTimeInRange > eclipseData.localP3T && sunSetTimeInRange > eclipseData.localP3T && sunRiseTimeInRange > sunSetTimeInRange) {
                        setTextViewsColor(totalEndLocalView, totalEndValueLocalView, -1);
                    } else if (sunRiseTimeInRange <= eclipseData.localP3T && sunSetTimeInRange <= eclipseData.localP3T && sunRiseTimeInRange > sunSetTimeInRange) {
                        setTextViewsColor(totalEndLocalView, totalEndValueLocalView, -1);
                    }
                } else if (hasSunRiseInRange) {
                    if (sunRiseTimeInRange <= eclipseData.localP3T)
                        setTextViewsColor(totalEndLocalView, totalEndValueLocalView, -1);
                } else if (hasSunSetInRange) {
                    if (sunSetTimeInRange > eclipseData.localP3T)
                        setTextViewsColor(totalEndLocalView, totalEndValueLocalView, -1);
                }
            }

        }

        // Partial end is up when the last in-range event is a rise (a rise after the set) or when
        // a rise is the only event. A lone set happens at or before P4, so the row stays gray.
        if (hasSunRiseInRange && hasSunSetInRange) {
            if (sunRiseTimeInRange > sunSetTimeInRange) {
                setTextViewsColor(partialEndLocalView, partialEndValueLocalView, -1);
            }
        } else if (hasSunRiseInRange) {
            setTextViewsColor(partialEndLocalView, partialEndValueLocalView, -1);
        }

        // Global contacts do not depend on the observer, so every shown global contact is colored
        // as visible whenever there is a global eclipse.
        if (eclipseData.globalType != 1) {
            setTextViewsColor(partialBegGlobalView, partialBegValueGlobalView, -1);
            setTextViewsColor(partialEndGlobalView, partialEndValueGlobalView, -1);

            if (eclipseData.globalType == 6 || eclipseData.globalType == 5 || eclipseData.globalType == 4 || eclipseData.globalType == 3) {
                setTextViewsColor(totalBegGlobalView, totalBegValueGlobalView, -1);
                setTextViewsColor(totalEndGlobalView, totalEndValueGlobalView, -1);
            }
            setTextViewsColor(greatestEclipseGlobalView, greatestEclipseValueGlobalView, 0xffaaffff);
        }

        // Each sun event lands in its time slot through addEclipseEventRow, and none is added when
        // the local type is 1.
        if (hasSunRiseBeforeStart)
            addEclipseEventRow(sunRiseTimeBeforeStart, eclipseData, getString(R.string.sun_rise), MoonTimeUtil.formatDateTimeWithYear(sunRiseTimeBeforeStart));

        if (hasSunRiseInRange)
            addEclipseEventRow(sunRiseTimeInRange, eclipseData, getString(R.string.sun_rise), MoonTimeUtil.formatDateTimeWithYear(sunRiseTimeInRange));

        if (hasSunRiseAfterEnd)
            addEclipseEventRow(sunRiseTimeAfterEnd, eclipseData, getString(R.string.sun_rise), MoonTimeUtil.formatDateTimeWithYear(sunRiseTimeAfterEnd));


        if (hasSunSetBeforeStart)
            addEclipseEventRow(sunSetTimeBeforeStart, eclipseData, getString(R.string.sun_set), MoonTimeUtil.formatDateTimeWithYear(sunSetTimeBeforeStart));

        if (hasSunSetInRange)
            addEclipseEventRow(sunSetTimeInRange, eclipseData, getString(R.string.sun_set), MoonTimeUtil.formatDateTimeWithYear(sunSetTimeInRange));

        if (hasSunSetAfterEnd)
            addEclipseEventRow(sunSetTimeAfterEnd, eclipseData, getString(R.string.sun_set), MoonTimeUtil.formatDateTimeWithYear(sunSetTimeAfterEnd));




        // The new-moon row is gray, then turns cyan when the sun is up at newMoonT. The test is
        // the contact test, using whichever rise/set group (before, in, after) matches the
        // interval newMoonT falls in. With no event in that group, the altitude an hour before P1
        // or at maximum decides. The row is null for local type 1, which skips all of this.
        TableRow trNewMoonRow = addEclipseEventRow(eclipseData.newMoonT, eclipseData, getString(R.string.new_moon), MoonTimeUtil.formatDateTimeWithYear(eclipseData.newMoonT));
        if (trNewMoonRow != null) {
            setRowTextColor(trNewMoonRow, 0xffaaaaaa);

            if (eclipseData.newMoonT <= eclipseData.localP1T) {
                if (hasSunRiseBeforeStart && hasSunSetBeforeStart) {
                    if (eclipseData.newMoonT <= sunRiseTimeBeforeStart && eclipseData.newMoonT <= sunSetTimeBeforeStart && sunRiseTimeBeforeStart > sunSetTimeBeforeStart)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                    else if (eclipseData.newMoonT > sunRiseTimeBeforeStart && eclipseData.newMoonT > sunSetTimeBeforeStart && sunRiseTimeBeforeStart > sunSetTimeBeforeStart)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                    else if (eclipseData.newMoonT > sunRiseTimeBeforeStart && eclipseData.newMoonT <= sunSetTimeBeforeStart)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (hasSunRiseBeforeStart) {
                    if (eclipseData.newMoonT > sunRiseTimeBeforeStart)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (hasSunSetBeforeStart) {
                    if (eclipseData.newMoonT <= sunSetTimeBeforeStart)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                }  else if (minSunAltitudeGlobal > sinMoonRadius) {
                    setRowTextColor(trNewMoonRow, 0xffaaffff);
                }
            } else if (eclipseData.newMoonT <= eclipseData.localP4T) {
                if (hasSunRiseInRange && hasSunSetInRange) {
                    if (eclipseData.newMoonT <= sunRiseTimeInRange && eclipseData.newMoonT <= sunSetTimeInRange && sunRiseTimeInRange > sunSetTimeInRange)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                    else if (eclipseData.newMoonT > sunRiseTimeInRange && eclipseData.newMoonT > sunSetTimeInRange && sunRiseTimeInRange > sunSetTimeInRange)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                    else if (eclipseData.newMoonT > sunRiseTimeInRange && eclipseData.newMoonT <= sunSetTimeInRange)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (hasSunRiseInRange) {
                    if (eclipseData.newMoonT > sunRiseTimeInRange)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (hasSunSetInRange) {
                    if (eclipseData.newMoonT <= sunSetTimeInRange)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (maxSunAltitudeLocal > sinMoonRadius) {
                    setRowTextColor(trNewMoonRow, 0xffaaffff);
                }
            } else if (eclipseData.newMoonT > eclipseData.localP4T) {
                if (hasSunRiseAfterEnd && hasSunSetAfterEnd) {
                    if (eclipseData.newMoonT <= sunRiseTimeAfterEnd && eclipseData.newMoonT <= sunSetTimeAfterEnd && sunRiseTimeAfterEnd > sunSetTimeAfterEnd)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                    else if (eclipseData.newMoonT > sunRiseTimeAfterEnd && eclipseData.newMoonT > sunSetTimeAfterEnd && sunRiseTimeAfterEnd > sunSetTimeAfterEnd)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                    else if (eclipseData.newMoonT > sunRiseTimeAfterEnd && eclipseData.newMoonT <= sunSetTimeAfterEnd)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (hasSunRiseAfterEnd) {
                    if (eclipseData.newMoonT > sunRiseTimeAfterEnd)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (hasSunSetAfterEnd) {
                    if (eclipseData.newMoonT <= sunSetTimeAfterEnd)
                        setRowTextColor(trNewMoonRow, 0xffaaffff);
                } else if (maxSunAltitudeLocal > sinMoonRadius) {
                    setRowTextColor(trNewMoonRow, 0xffaaffff);
                }
            }
        }

        // Trims the top of the local table. When two or more rows precede partialBegLocalRow, and
        // either the new moon is after P1 or there are three or more, child 0 is removed. Example:
        // sunset, sunrise, then partial begin at index 2 with the new moon after P1 drops the
        // sunset row.
        int nIndex = tlDatesLocal.indexOfChild(partialBegLocalRow);
        if (nIndex >= 2) {
            if (eclipseData.newMoonT > eclipseData.localP1T || nIndex >= 3) {
                TableRow trNewMoon = (TableRow) tlDatesLocal.getChildAt(0);
                if (trNewMoon != null) {
                    tlDatesLocal.removeView(trNewMoon);
                    dateRows.remove(trNewMoon);
                }
            }
        }

        // Trims the bottom in the same way. An index difference above 2 means at least two rows
        // sit between partialEndLocalRow and trBeforeMagn, and the one just above trBeforeMagn is
        // removed. Example: partial end at 8 and trBeforeMagn at 11 leave rows 9 and 10, and row
        // 10 is removed.
        TableRow trBeforeMagn = tlDatesLocal.findViewById(R.id.trBeforeMagn);
        int nPartialEndLocalIndex = tlDatesLocal.indexOfChild(partialEndLocalRow);
        int nBeforeMagnLocalIndex = tlDatesLocal.indexOfChild(trBeforeMagn);
        if (nBeforeMagnLocalIndex - nPartialEndLocalIndex > 2) {
            TableRow trLoc = (TableRow) tlDatesLocal.getChildAt(nBeforeMagnLocalIndex - 1);
            if (trLoc != null) {
                tlDatesLocal.removeView(trLoc);
                dateRows.remove(trLoc);
            }
        }

        // With no rise or set found before the start, a note row names the missing event. If the
        // sun is at or above the horizon an hour before P1, there was no sunset; otherwise there
        // was no sunrise.
        if (!hasSunRiseBeforeStart && !hasSunSetBeforeStart) {
            if (minSunAltitudeGlobal >= sinMoonRadius) {
                addNoSunRow(getString(R.string.no_sun_set));
            } else {
                addNoSunRow(getString(R.string.no_sun_rise));
            }
        }

        // The note row stays hidden for local type 1. For a local eclipse it is shown when the
        // span has no rise or set and the sun is at or below the horizon at maximum.
        if (eclipseData.localType == 1) {
            trNoSunNote.setVisibility(View.GONE);
        } else {
            if (!hasSunRiseInRange && !hasSunSetInRange) {
                if (maxSunAltitudeLocal <= sinMoonRadius) {
                    trNoSunNote.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Builds the popup for a contact row. Its label is "<sun>, <eclipse type>: <row caption
     * without colons>", and it always has a go-to-date item. Only local rows also get
     * add-to-calendar. Rows without a tag produce no menu. Global rows use the global type name
     * and local rows the local one.
     */
    public final void showEventMenu(View iView, final boolean bLocal) {
        if (iView.getTag() != null) {
            final double tag = (double) iView.getTag();
            TableRow thisRow = (TableRow) iView;
            // Colons are stripped from the tapped row's caption before it is joined into the
            // label.
            String eputime = (new StringBuilder()).append(requireContext().
                    getString(R.string.sun)).
                    append(", ").
                    append(getEclipseTypeName(requireActivity(), bLocal ? eclipseData.localType : eclipseData.globalType)).
                    append(": ").
                    append(((TextView) thisRow.getChildAt(0)).
                            getText().toString().replace(":", "")).toString();

            // Initialize a new instance of popup menu
            PopupMenuView popupMenu = new PopupMenuView(requireContext());

            if (bLocal) {
                // Add a menu item to the popup menu
                PlanetSelectorItem iAddToCal = new PlanetSelectorItem(R.id.iAddToCal, R.drawable.ic_event_24dp, requireContext().getString(R.string.add_to_cal));
                popupMenu.addItem(iAddToCal, false);
            }

            PlanetSelectorItem iGoToDate = new PlanetSelectorItem(R.id.iGoToDate, R.drawable.ic_arrow_forward_24dp, requireContext().getString(R.string.set_this_date));
            popupMenu.addItem(iGoToDate, false);

            // The listener receives this fragment, the row's time tag and the built label.
            popupMenu.colorStates = new DateMenuListener(this, tag, eputime, 1);

            popupMenu.showPopup(iView, true, true);
        }
    }

    /**
     * Reacts to status codes reported for the map asset pack. 8 asks whether to download and shows
     * the size. 4 hides the progress bar and opens the map, or reports that no assets were
     * downloaded. 5 reports a connection error, and 0 and 6 hide the bar. 1, 2, 3, 7 and 9 show
     * the bar, and 2 also shows a toast. Other codes change nothing.
     */
    public final void onDownloadStateChanged(AssetPackState state) {
        switch (state.status()) {
            case 8:
                long totalBytesToDownload = state.totalBytesToDownload();
                // Bytes to megabytes: 52,428,800 / 1,048,576 = 50.0. Locale.ENGLISH fixes the
                // decimal point in the formatted size.
                double totalSizeInMB = totalBytesToDownload / (1024.0 * 1024.0);
                String message = String.format(Locale.ENGLISH, getString(R.string.qst_download_maps), totalSizeInMB);
                // The answer is handled by DialogClickHandler2, built with code 17 and this
                // fragment.
                DialogUtils.showQuestion(requireContext(), message, new DialogClickHandler2(17, this));
                break;
            case 9:
                pbDownloadMaps.setVisibility(View.VISIBLE);
                break;
            case 0:
                pbDownloadMaps.setVisibility(View.INVISIBLE);
                break;
            case 1:
                pbDownloadMaps.setVisibility(View.VISIBLE);
                break;
            case 3:
                pbDownloadMaps.setVisibility(View.VISIBLE);
                break;
            case 7:
                pbDownloadMaps.setVisibility(View.VISIBLE);
                break;
            case 2:
                Toast.makeText(requireContext(), R.string.downloading_maps, Toast.LENGTH_LONG).show();
                pbDownloadMaps.setVisibility(View.VISIBLE);
                break;
            case 4:
                pbDownloadMaps.setVisibility(View.INVISIBLE);
                // The map opens only once the pack has a location on the device. The date is
                // derived the same way as in the map branch of onClick.
                if (getAssetPackPath() != null) {
                    final double JD = MoonTimeUtil.centuriesToMjd(eclipseData.globalMaxT);
                    final double terrJD = MoonTimeUtil.toTerrestrialTime(JD);
                    final DateParts cd = new DateParts();
                    MoonTimeUtil.mjdToDateParts(terrJD + 0 / 24.0, cd);
                    openEclipseMap((BaseActivity) requireActivity(), cd.year, cd.month, cd.day,
                            eclipseNameGlobalView.getText().toString(), eclipseData.globalMaxT, getAssetPackPath(), false, mapDownloadPrompted);
                } else {
                    DialogUtils.showMessage(requireContext(), R.string.error, R.string.err_no_downloaded_assets);
                }
                break;
            case 5:
                pbDownloadMaps.setVisibility(View.INVISIBLE);
                DialogUtils.showMessage(requireContext(), R.string.error, R.string.file_connect_error);
                break;
            case 6:
                pbDownloadMaps.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Starts the map screen for one eclipse date. With googleMap set, the Google map activity is
     * used only if Google Play services report success. Otherwise a resolvable problem shows the
     * services' own error dialog, and when no dialog appears a toast shows the error text. Without
     * googleMap, the simple map activity starts directly. Both receive the date through
     * putDateExtra, plus the name, formatted date, file name and useAssetPack flag in the returned
     * bundle.
     */
    public static void openEclipseMap(BaseActivity activity, int year, int month, int day, String eclipseName, double greatestTime, String fileName, boolean useAssetPack, boolean googleMap) {
        if (googleMap) {
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            int resultCode = api.isGooglePlayServicesAvailable(activity, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            if (resultCode == 0) { // services available
                Intent mapIntent = new Intent(activity, EclipseGoogleMapActivity.class);
                BaseBundle mapArgs = ApplicationUtils.putDateExtra(mapIntent, year, month, day);
                mapArgs.putString("eclipse_name_global", eclipseName);
                mapArgs.putString("greatest_time_date", MoonTimeUtil.formatDate(greatestTime, "d LLLL yyyy", false));
                mapArgs.putString("fileName", fileName);
                mapArgs.putBoolean("localAsset", useAssetPack);
                // Only the Google map intent sets SINGLE_TOP.
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(mapIntent);
            } else {
                if (api.isUserResolvableError(resultCode)) {
                    // Request code 0 and no cancel listener. A shown dialog ends the method, so
                    // the toast does not repeat it.
                    boolean dialogShown = api.showErrorDialogFragment(activity, resultCode, 0, null);
                    if (dialogShown) return;
                }
                int versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                String errorMessage = api.getErrorString(resultCode);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            Intent mapIntent = new Intent(activity, EclipseSimpleMapActivity.class);
            BaseBundle mapArgs = ApplicationUtils.putDateExtra(mapIntent, year, month, day);
            mapArgs.putString("eclipse_name_global", eclipseName);
            mapArgs.putString("greatest_time_date", MoonTimeUtil.formatDate(greatestTime, "d LLLL yyyy", false));
            mapArgs.putString("fileName", fileName);
            mapArgs.putBoolean("localAsset", useAssetPack);
            activity.startActivity(mapIntent);
        }
    }

    /**
     * Sun results written by updateViews. Each flag tells whether a rise or set was found before
     * P1, within (P1, P4] or after P4 of the local eclipse, and the matching time holds that
     * event, or -1 when none was found. The coloring and row insertion in the same call read them.
     */
    public boolean hasSunRiseBeforeStart = false;
    public boolean hasSunRiseInRange = false;
    public boolean hasSunRiseAfterEnd = false;
    public boolean hasSunSetBeforeStart = false;
    public boolean hasSunSetInRange = false;
    public boolean hasSunSetAfterEnd = false;
    public double sunRiseTimeBeforeStart = 0;
    public double sunRiseTimeInRange = 0;
    public double sunRiseTimeAfterEnd = 0;
    public double sunSetTimeBeforeStart = 0;
    public double sunSetTimeInRange = 0;
    public double sunSetTimeAfterEnd = 0;

    /**
     * minSunAltitudeGlobal holds the sine of the sun's altitude one hour before local P1, and
     * maxSunAltitudeLocal holds it at local maximum. Both are compared against sinMoonRadius, and
     * the second is also sent to the simulation.
     */
    public double minSunAltitudeGlobal = 0;
    public double maxSunAltitudeLocal = 0;

}
