/*
 * Shows a dialog describing one lunar eclipse, whose type, contact times and magnitudes arrive in
 * the fragment arguments as an EclipseState. onCreate loads that state; onCreateView binds the
 * layout's rows, picks backgrounds and then calls updateViews. updateViews fills in times,
 * durations and magnitudes, finds moonrise and moonset around the eclipse, and inserts them and
 * the full moon as extra rows placed by time among the fixed contact rows. Every row's text starts
 * dim and is brightened when the moon is judged above the horizon at that moment. The fixed rows
 * carry their event time as a Double tag, which the placement helpers and onClick both read, so
 * tags must be set before rows are inserted or tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Dialog fragment that handles clicks on the simulate button and the seven contact rows; a single
 * onClick dispatches on the clicked view's id.
 */
public class LunarEclipseFragment extends AppDialogFragment implements View.OnClickListener {

	public TextView eclipseNameView;
	public ImageView eclipseTypeImage;
	public TextView greatestTimeView;
	public TextView greatestDateView;
	public LinearLayout greatestDateLayout;
	
	/**
	 * Fixed table that holds the seven contact rows; runtime rows are inserted into it around
	 * them, so their indices shift as rows are added or removed.
	 */
	public TableLayout datesTable;
	public TextView penumbralBeginLabel;
	public TextView penumbralBeginValue;
	public TableRow penumbralBeginRow;
	public TextView partialBeginLabel;
	public TextView partialBeginValue;
	public TableRow partialBeginRow;
	public TextView totalBeginLabel;
	public TextView totalBeginValue;
	public TableRow totalBeginRow;
	public TextView greatestLabel;
	public TextView greatestValue;
	public TableRow greatestRow;
	public TextView totalEndLabel;
	public TextView totalEndValue;
	public TableRow totalEndRow;
	public TextView partialEndLabel;
	public TextView partialEndValue;
	public TableRow partialEndRow;
	public TextView penumbralEndLabel;
	public TextView penumbralEndValue;
	public TableRow penumbralEndRow;
	
	public TextView penumbralMagnitudeLabel;
	public TextView penumbralMagnitudeValue;
	public TableRow penumbralMagnitudeRow;
	public TextView umbralMagnitudeLabel;
	public TextView umbralMagnitudeValue;
	public TableRow umbralMagnitudeRow;
	
	public ImageButton simulateButton;
	
	public TextView penumbralDurationLabel;
	public TextView penumbralDurationValue;
	public TableRow penumbralDurationRow;
	
	public TextView partialDurationLabel;
	public TextView partialDurationValue;
	public TableRow partialDurationRow;
	public TextView totalDurationLabel;
	public TextView totalDurationValue;
	public TableRow totalDurationRow;
	
	/**
	 * Marker row below the dates; indexForTimeAfter inserts just above it, and updateViews hides
	 * it for type 1.
	 */
	public TableRow beforeMagnitudeRow;
	
	/**
	 * Rise and set times found around the eclipse, in three windows: at or before P1_T (a set
	 * strictly before it), within (P1_T, P4_T], and after P4_T. updateViews resets them to -1 and
	 * false, and each time is read only when its matching has-flag is true.
	 */
	public double moonriseBeforeBegin;
	public double moonsetBeforeBegin;
	public boolean hasMoonriseBeforeBegin;
	public boolean hasMoonsetBeforeBegin;
	public double moonriseDuring;
	public double moonsetDuring;
	public boolean hasMoonriseDuring;
	public boolean hasMoonsetDuring;
	public double moonriseAfterEnd;
	public double moonsetAfterEnd;
	public boolean hasMoonriseAfterEnd;
	public boolean hasMoonsetAfterEnd;

	/**
	 * Rise/set solver, created in onCreateView before updateViews calls it.
	 */
	public MoonCalculator calculator;
	/**
	 * Holds the sine of the moon's altitude at MaxT, set in updateViews; it decides visibility for
	 * the during and after windows when no rise or set falls there.
	 */
	public double penumbralBeginAlt;
	/**
	 * Holds the sine of the moon's altitude one hour before P1_T; it is used when no rise or set
	 * is found before the eclipse.
	 */
	public double maxMoonAlt;

	/**
	 * Eclipse type and contact times, loaded from the arguments in onCreate; every view-filling
	 * method reads it.
	 */
	public EclipseState eclipseData;

	// Sine of the altitude at which the moon counts as above the horizon
	public final double moonRadiusSin = Math.sin(0.0023271056693257726);

	/**
	 * Rows inserted at runtime, kept in insertion order; each carries its event time as a Double
	 * tag, or null for the no-rise/no-set caption row, which the placement helpers skip.
	 */
	public ArrayList<TableRow> dateRows;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The state is loaded here, before onCreateView, because updateViews reads eclipseData
		// while the view is being built.
		Bundle args = getArguments();
		eclipseData = new EclipseState();
		eclipseData.loadFrom(args);
		setStyle(1, R.style.TranspDialogTheme);
	}

	// ============================== Android Lifecycle Methods ==============================

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binds every row and label by id; updateViews dereferences all of them later, so each id
		// has to exist in this layout.
		View view = inflater.inflate(R.layout.fragment_lunar_eclipse, container, false);
		eclipseTypeImage = view.findViewById(R.id.ivEclipseType);
		eclipseNameView = view.findViewById(R.id.tvEclipseName);
		greatestTimeView = view.findViewById(R.id.tvGreatestEclipseTime);
		
		penumbralBeginLabel = view.findViewById(R.id.tvPenumbralBeg);
		penumbralBeginValue = view.findViewById(R.id.tvPenumbralBegValue);

		partialBeginLabel = view.findViewById(R.id.tvPartialBeg);
		partialBeginValue = view.findViewById(R.id.tvPartialBegValue);

		totalBeginLabel = view.findViewById(R.id.tvTotalBeg);
		totalBeginValue = view.findViewById(R.id.tvTotalBegValue);

		greatestLabel = view.findViewById(R.id.tvGreatestEclipse);
		greatestValue = view.findViewById(R.id.tvGreatestEclipseValue);

		totalEndLabel = view.findViewById(R.id.tvTotalEnd);
		totalEndValue = view.findViewById(R.id.tvTotalEndValue);

		partialEndLabel = view.findViewById(R.id.tvPartialEnd);
		partialEndValue = view.findViewById(R.id.tvPartialEndValue);

		penumbralEndLabel = view.findViewById(R.id.tvPenumbralEnd);
		penumbralEndValue = view.findViewById(R.id.tvPenumbralEndValue);

		penumbralBeginRow = view.findViewById(R.id.trPenumbralBeg);
		partialBeginRow = view.findViewById(R.id.trPartialBeg);
		totalBeginRow = view.findViewById(R.id.trTotalBeg);
		greatestRow = view.findViewById(R.id.trGreatest);
		totalEndRow = view.findViewById(R.id.trTotalEnd);
		partialEndRow = view.findViewById(R.id.trPartialEnd);
		penumbralEndRow = view.findViewById(R.id.trPenumbralEnd);
		
		penumbralMagnitudeRow = view.findViewById(R.id.trPenumbralMagnitude);
		umbralMagnitudeRow = view.findViewById(R.id.trUmbralMagnitude);
		penumbralMagnitudeLabel = view.findViewById(R.id.tvPenumbralMagnitude);
		penumbralMagnitudeValue = view.findViewById(R.id.tvPenumbralMagnitudeValue);
		umbralMagnitudeLabel = view.findViewById(R.id.tvUmbralMagnitude);
		umbralMagnitudeValue = view.findViewById(R.id.tvUmbralMagnitudeValue);
		penumbralDurationRow = view.findViewById(R.id.trPenumbralDuration);
		penumbralDurationLabel = view.findViewById(R.id.tvPenumbralDuration);
		penumbralDurationValue = view.findViewById(R.id.tvPenumbralDurationValue);
		partialDurationRow = view.findViewById(R.id.trPartialDuration);
		partialDurationLabel = view.findViewById(R.id.tvPartialDuration);
		partialDurationValue = view.findViewById(R.id.tvPartialDurationValue);
		totalDurationRow = view.findViewById(R.id.trTotalDuration);
		totalDurationLabel = view.findViewById(R.id.tvTotalDuration);
		totalDurationValue = view.findViewById(R.id.tvTotalDurationValue);
		datesTable = view.findViewById(R.id.tlDates);
		beforeMagnitudeRow = view.findViewById(R.id.trBeforeMagn);
		
		simulateButton = view.findViewById(R.id.btSimulate);
		greatestDateView = view.findViewById(R.id.tvGreatestEclipseDate);
		greatestDateLayout = view.findViewById(R.id.llGreatestEclipseDate);

		// The root background follows the app-wide background name; unrecognized names fall back
		// to the same drawable used for stars and evening.
		LinearLayout root = view.findViewById(R.id.llRoot);
		switch (AppUtils.backgroundName) {
		case "stars":
			root.setBackgroundResource(R.drawable.shape_draw_win_sq_stars_ecl);
			break;
		case "small_moon":
			root.setBackgroundResource(R.drawable.shape_blue_rnd_frame);
			break;
		case "3d_moon":
			root.setBackgroundResource(R.drawable.shape_grey_rnd_frame);
			break;
		case "winter":
			root.setBackgroundResource(R.drawable.shape_draw_win_sq_winter_ecl);
			break;
		case "evening":
			root.setBackgroundResource(R.drawable.shape_draw_win_sq_stars_ecl);
			break;
		case "transparent1":
		case "transparent2":
		case "transparent3":
		case "transparent4":
		case "transparent5":
			root.setBackgroundResource(R.drawable.shape_draw_win_sq_galaxy_ecl);
			break;
		default:
			root.setBackgroundResource(R.drawable.shape_draw_win_sq_stars_ecl);
			break;
		}
		// The greatest-eclipse date strip gets its own tint for each background; the default 0
		// leaves it fully transparent.
		switch (AppUtils.backgroundName) {
		case "stars":
			greatestDateLayout.setBackgroundColor(Color.DKGRAY);
			break;
		case "transparent1":
		case "transparent2":
		case "transparent3":
		case "transparent4":
		case "transparent5":
			greatestDateLayout.setBackgroundColor(0x44FFFFFF);
			break;
		case "winter":
			greatestDateLayout.setBackgroundColor(0xFF5872B1);
			break;
		case "evening":
			greatestDateLayout.setBackgroundColor(Color.DKGRAY);
			break;
		default:
			greatestDateLayout.setBackgroundColor(0);
			break;
		}
		
		// A fresh list and calculator must exist before updateViews runs, since it appends to
		// dateRows and calls the calculator.
		dateRows = new ArrayList<>();
		
		calculator = new MoonCalculator();

		// Only the fixed contact rows and the button are wired here; inserted rows get the
		// listener in addEventRow and addNoEventRow.
		simulateButton.setOnClickListener(this);
		penumbralBeginRow.setOnClickListener(this);
		partialBeginRow.setOnClickListener(this);
		totalBeginRow.setOnClickListener(this);
		greatestRow.setOnClickListener(this);
		totalEndRow.setOnClickListener(this);
		partialEndRow.setOnClickListener(this);
		penumbralEndRow.setOnClickListener(this);

		updateViews();
	
		return view;
	}

	// ============================== UI Update ==============================

	public final int indexForTimeBefore(double eventTime, TableRow row) {
		int rowIndex = datesTable.indexOfChild(row);
		double catTime = (double) row.getTag();
		for (int i = 0; i < dateRows.size(); i++) {
			// Null-tagged caption rows carry no time and are skipped.
			if (dateRows.get(i).getTag() == null)
				continue;
			double t = (double) dateRows.get(i).getTag();
			if ((eventTime < t) && (t <= catTime))
				return datesTable.indexOfChild(dateRows.get(i));
		}
		return rowIndex;
	}
	
	/**
	 * Places an event later than the anchor's time. It returns the index of the first inserted row
	 * whose time exceeds both the event and the anchor; otherwise it returns the index of the
	 * trBeforeMagn row, so the event lands at the end of the dates list, just above that marker.
	 */
	public final int indexForTimeAfter(double eventTime, TableRow row) {
		double rowTime = (double) row.getTag();
		for (int i = 0; i < dateRows.size(); i++) {
			if (dateRows.get(i).getTag() == null)
				continue;
			double t = (double) dateRows.get(i).getTag();
			if ((eventTime < t) && (t > rowTime))
				return datesTable.indexOfChild(dateRows.get(i));
		}
		// The marker is looked up by id here rather than through the beforeMagnitudeRow field.
		TableRow row2 = datesTable.findViewById(R.id.trBeforeMagn);
		int rowIndex = datesTable.indexOfChild(row2);
		return rowIndex;
	}
	
	// Sine of the moon's altitude at the given time for the current location
	public final double moonAltitude(double time, Vector3 outPos) {
		double cosLat = Math.cos(MoonTimeUtil.latitude * 0.017453292519943295);
		double sinLat = Math.sin(MoonTimeUtil.latitude * 0.017453292519943295);
		// The time goes through centuriesToMjd and toTerrestrialTime only to get the hour angle;
		// computeMoonPosition takes the raw time and overwrites the caller's outPos with right
		// ascension and declination.
		double julianDate = MoonTimeUtil.centuriesToMjd(time);
		double terrestrialJulianDate = MoonTimeUtil.toTerrestrialTime(julianDate);
		MoonCalculator.computeMoonPosition(time, outPos);
		double longitudeRad = MoonTimeUtil.longitude * 0.017453292519943295;
		double localHourAngle = MoonTimeUtil.hourAngle(longitudeRad, terrestrialJulianDate, outPos.rightAscension);
		// The hour angle is combined with cosLat·cosDec and sinLat·sinDec, the two terms of the
		// usual altitude relation, so callers compare the result with moonRadiusSin rather than
		// with an angle.
		return AngleUtil2.projectToAxis(localHourAngle, cosLat * Math.cos(outPos.declination), sinLat * Math.sin(outPos.declination));
	}
	
	/**
	 * Inserts a caption-only row directly above the P1 row. It has an empty value and a null tag,
	 * so the placement helpers ignore it; it is also recorded in dateRows. If the P1 row is not in
	 * the table, nothing is added.
	 */
	public final void addNoEventRow(String str) {
		LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int rowIndex = datesTable.indexOfChild(penumbralBeginRow);
		if (rowIndex >= 0) {
			// Inflated without a parent; addView below attaches it at the chosen index.
			TableRow newRow = (TableRow) inflater.inflate(R.layout.list_lunar_eclipse_date_row, null);
			newRow.setTag(null);
			newRow.setOnClickListener(this);
			TextView phaseView = newRow.findViewById(R.id.tvCaption);
			phaseView.setText(str);
			TextView dateView = newRow.findViewById(R.id.tvValue);
			dateView.setText("");
			dateRows.add(newRow);
			datesTable.addView(newRow, rowIndex);
		}
	}
	
	/**
	 * Inserts a timed row (moonrise, moonset or full moon) next to the fixed contact row of the
	 * phase interval that contains time. It returns the new row so the caller can recolor it, or
	 * null when no position was chosen. Only the contact rows shown for the type serve as anchors,
	 * so for type 1 or any type outside 2–4 rowIndex stays -1 and nothing is added. The type comes
	 * from data, while the interval bounds come from eclipseData.
	 */
	public final TableRow addEventRow(double time, EclipseState data, String caption, String dateText) {
		LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int rowIndex = -1;
		
		// Type 2 has only the P1, greatest and P4 rows. Example: a rise between P1_T and MaxT
		// anchors on greatestRow and is placed above it, or above an earlier inserted row that
		// lies between it and MaxT.
		if (data.eclipseType == 2) {
			if (time <= eclipseData.P1_T) {
				rowIndex = indexForTimeBefore(time, penumbralBeginRow);
			} else if (time <= eclipseData.MaxT) {
				rowIndex = indexForTimeBefore(time, greatestRow);
			} else if (time <= eclipseData.P4_T) {
				rowIndex = indexForTimeBefore(time, penumbralEndRow);
			} else if (time > eclipseData.P4_T) {
				rowIndex = indexForTimeAfter(time, penumbralEndRow);
			}
		} else if (data.eclipseType == 3) {
			if (time <= eclipseData.P1_T) {
				rowIndex = indexForTimeBefore(time, penumbralBeginRow);
			} else if (time <= eclipseData.U1_T) {
				rowIndex = indexForTimeBefore(time, partialBeginRow);
			} else if (time <= eclipseData.MaxT) {
				rowIndex = indexForTimeBefore(time, greatestRow);
			} else if (time <= eclipseData.U4_T) {
				rowIndex = indexForTimeBefore(time, partialEndRow);
			} else if (time <= eclipseData.P4_T) {
				rowIndex = indexForTimeBefore(time, penumbralEndRow);
			} else if (time > eclipseData.P4_T) {
				rowIndex = indexForTimeAfter(time, penumbralEndRow);
			}
		} else if (data.eclipseType == 4) {
			if (time <= eclipseData.P1_T) {
				rowIndex = indexForTimeBefore(time, penumbralBeginRow);
			} else if (time <= eclipseData.U1_T) {
				rowIndex = indexForTimeBefore(time, partialBeginRow);
			} else if (time <= eclipseData.U2_T) {
				rowIndex = indexForTimeBefore(time, totalBeginRow);
			} else if (time <= eclipseData.MaxT) {
				rowIndex = indexForTimeBefore(time, greatestRow);
			} else if (time <= eclipseData.U3_T) {
				rowIndex = indexForTimeBefore(time, totalEndRow);
			} else if (time <= eclipseData.U4_T) {
				rowIndex = indexForTimeBefore(time, partialEndRow);
			} else if (time <= eclipseData.P4_T) {
				rowIndex = indexForTimeBefore(time, penumbralEndRow);
			} else if (time > eclipseData.P4_T) {
				rowIndex = indexForTimeAfter(time, penumbralEndRow);
			}
		}
		
		if (rowIndex >= 0) {
			TableRow newRow = (TableRow) inflater.inflate(R.layout.list_lunar_eclipse_date_row, null);
			// The Double tag is what later placements and the trimming in updateViews compare
			// against.
			newRow.setTag(time);
			newRow.setOnClickListener(this);
			TextView phaseView = newRow.findViewById(R.id.tvCaption);
			phaseView.setText(caption);
			TextView dateView = newRow.findViewById(R.id.tvValue);
			dateView.setText(dateText);
			dateRows.add(newRow);
			// Clearing the id means onClick matches this row to neither branch, so tapping an
			// inserted row does nothing.
			newRow.setId(View.NO_ID);
			datesTable.addView(newRow, rowIndex);
			return newRow;
		}
		return null;
	}

	/**
	 * Contact rows open a date popup for their tagged time, and the simulate button forwards the
	 * eclipse values to the simulation activity; any other view id is ignored.
	 */
	@Override
	public final void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.trPenumbralBeg || viewId == R.id.trPartialBeg
				|| viewId == R.id.trTotalBeg || viewId == R.id.trGreatest
				|| viewId == R.id.trTotalEnd || viewId == R.id.trPartialEnd
				|| viewId == R.id.trPenumbralEnd) {

			// A null tag means there is no time to offer; the fixed rows receive their tags in
			// updateViews.
			if (v.getTag() == null)
				return;
			
			double nearestEventTime = (double) v.getTag();
			// The title reads as the moon string, the type name and the row's first-child caption
			// with its colons stripped; for example, a caption "Greatest eclipse:" becomes
			// "Greatest eclipse" after the ": " separator.
			String menuTitle = requireActivity().getString(R.string.moon) + ", " 
					+ eclipseTypeName(requireActivity(), eclipseData.eclipseType) 
					+ ": "
					+ ((TextView) ((TableRow) v).getChildAt(0)).getText().toString().replace(":", "");
			PopupMenuView popupMenu = new PopupMenuView(requireActivity());
			popupMenu.addItem(new PlanetSelectorItem(R.id.iAddToCal, R.drawable.ic_event_24dp, requireActivity().getString(R.string.add_to_cal)), false);
			popupMenu.addItem(new PlanetSelectorItem(R.id.iGoToDate, R.drawable.ic_arrow_forward_24dp, requireActivity().getString(R.string.set_this_date)), false);
			// The listener receives the event time and title, so both menu items act on this row's
			// moment.
			popupMenu.colorStates = new DateMenuListener(this, nearestEventTime, menuTitle, 0);
			popupMenu.showPopup(v, true, true);

		} else if (viewId == R.id.btSimulate) {

			// Every contact time is copied whatever the type; the values travel under these key
			// strings inside one nested Bundle.
			int type = eclipseData.eclipseType;
			double p1 = eclipseData.P1_T;
			double u1 = eclipseData.U1_T;
			double u2 = eclipseData.U2_T;
			double max = eclipseData.MaxT;
			double u3 = eclipseData.U3_T;
			double u4 = eclipseData.U4_T;
			double p4 = eclipseData.P4_T;
			double fullMoon = eclipseData.FullMoonT;
			double umbraMagn = eclipseData.UmbralMag;
			double penumbraMagn = eclipseData.PenumbralMag;
			double gamma = eclipseData.gamma;
			
			Intent intent = new Intent(requireContext(), LunarEclipseSimulationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle b = new Bundle();
			b.putDouble("P1_T", p1);
			b.putDouble("U1_T", u1);
			b.putDouble("U2_T", u2);
			b.putDouble("MaxT", max);
			b.putDouble("U3_T", u3);
			b.putDouble("U4_T", u4);
			b.putDouble("P4_T", p4);
			b.putDouble("FullMoonT", fullMoon);
			// The type is converted with toBundleType rather than passed as the raw eclipseType
			// value.
			b.putInt("type", AngleUtil2.toBundleType(type));
			b.putDouble("UmbralMag", umbraMagn);
			b.putDouble("PenumbralMag", penumbraMagn);
			b.putDouble("Gamma", gamma);
			// The name is read from the text already shown, so updateViews must have run before
			// the button is tapped.
			b.putString("eclipseName", eclipseNameView.getText().toString());
			b.putString("greatestEclipseTimeDate", MoonTimeUtil.formatDate(eclipseData.MaxT, "d LLLL yyyy", false));
			// The whole Bundle travels as a single extra named bundle; the SINGLE_TOP flag set
			// above reuses the activity if it is already on top.
			intent.putExtra("bundle", b);
			startActivity(intent, null);

		}
	}

	/**
	 * Fills every view from eclipseData, then works out moon visibility and inserts the rise, set
	 * and full-moon rows. It appends to datesTable and dateRows without clearing them, and is
	 * called once from onCreateView, right after both are set up.
	 */
	public final void updateViews() {
		// Tags must be set before any addEventRow call, because the placement helpers cast the
		// anchor tags to double.
		penumbralBeginRow.setTag(eclipseData.P1_T);
		partialBeginRow.setTag(eclipseData.U1_T);
		totalBeginRow.setTag(eclipseData.U2_T);
		greatestRow.setTag(eclipseData.MaxT);
		totalEndRow.setTag(eclipseData.U3_T);
		partialEndRow.setTag(eclipseData.U4_T);
		penumbralEndRow.setTag(eclipseData.P4_T);

		// Summary rows: type 2 shows penumbral magnitude and duration, type 3 adds umbral
		// magnitude and partial duration, and type 4 adds total duration; type 1 and unknown types
		// hide all five.
		if (eclipseData.eclipseType == 1) {
			penumbralMagnitudeRow.setVisibility(View.GONE);
			umbralMagnitudeRow.setVisibility(View.GONE);
			penumbralDurationRow.setVisibility(View.GONE);
			partialDurationRow.setVisibility(View.GONE);
			totalDurationRow.setVisibility(View.GONE);
		} else if (eclipseData.eclipseType == 2) {
			penumbralMagnitudeRow.setVisibility(View.VISIBLE);
			umbralMagnitudeRow.setVisibility(View.GONE);
			penumbralDurationRow.setVisibility(View.VISIBLE);
			partialDurationRow.setVisibility(View.GONE);
			totalDurationRow.setVisibility(View.GONE);
		} else if (eclipseData.eclipseType == 3 || eclipseData.eclipseType == 4) {
			penumbralMagnitudeRow.setVisibility(View.VISIBLE);
			umbralMagnitudeRow.setVisibility(View.VISIBLE);
			if (eclipseData.eclipseType == 3) {
				penumbralDurationRow.setVisibility(View.VISIBLE);
				partialDurationRow.setVisibility(View.VISIBLE);
				totalDurationRow.setVisibility(View.GONE);
			} else {
				penumbralDurationRow.setVisibility(View.VISIBLE);
				partialDurationRow.setVisibility(View.VISIBLE);
				totalDurationRow.setVisibility(View.VISIBLE);
			}
		} else {
			penumbralMagnitudeRow.setVisibility(View.GONE);
			umbralMagnitudeRow.setVisibility(View.GONE);
			penumbralDurationRow.setVisibility(View.GONE);
			partialDurationRow.setVisibility(View.GONE);
			totalDurationRow.setVisibility(View.GONE);
		}
		
		// Contact rows follow the same type ladder. Type 1 hides the greatest time and date with
		// INVISIBLE, which keeps their space. A type outside 1–4 leaves the visibility of these
		// rows unchanged.
		if (eclipseData.eclipseType == 1) {
			greatestTimeView.setVisibility(View.INVISIBLE);
			greatestDateView.setVisibility(View.INVISIBLE);

			penumbralBeginRow.setVisibility(View.GONE);
			partialBeginRow.setVisibility(View.GONE);
			totalBeginRow.setVisibility(View.GONE);
			greatestRow.setVisibility(View.GONE);
			totalEndRow.setVisibility(View.GONE);
			partialEndRow.setVisibility(View.GONE);
			penumbralEndRow.setVisibility(View.GONE);
		} else if (eclipseData.eclipseType == 2) {
			penumbralBeginRow.setVisibility(View.VISIBLE);
			partialBeginRow.setVisibility(View.GONE);
			totalBeginRow.setVisibility(View.GONE);
			greatestRow.setVisibility(View.VISIBLE);
			totalEndRow.setVisibility(View.GONE);
			partialEndRow.setVisibility(View.GONE);
			penumbralEndRow.setVisibility(View.VISIBLE);
		} else if (eclipseData.eclipseType == 3) {
			penumbralBeginRow.setVisibility(View.VISIBLE);
			partialBeginRow.setVisibility(View.VISIBLE);
			totalBeginRow.setVisibility(View.GONE);
			greatestRow.setVisibility(View.VISIBLE);
			totalEndRow.setVisibility(View.GONE);
			partialEndRow.setVisibility(View.VISIBLE);
			penumbralEndRow.setVisibility(View.VISIBLE);
		} else if (eclipseData.eclipseType == 4) {
			penumbralBeginRow.setVisibility(View.VISIBLE);
			partialBeginRow.setVisibility(View.VISIBLE);
			totalBeginRow.setVisibility(View.VISIBLE);
			greatestRow.setVisibility(View.VISIBLE);
			totalEndRow.setVisibility(View.VISIBLE);
			partialEndRow.setVisibility(View.VISIBLE);
			penumbralEndRow.setVisibility(View.VISIBLE);
		}
		
		if (eclipseData.eclipseType == 1) {
			beforeMagnitudeRow.setVisibility(View.GONE);
		} else {
			beforeMagnitudeRow.setVisibility(View.VISIBLE);
		}
		
		// Every contact row starts dim (0xFFAAAAAA). The checks below brighten the rows at which
		// the moon is judged above the horizon, so this reset must come first.
		setLabelsColor(penumbralBeginLabel, penumbralBeginValue, 0xFFAAAAAA);
		setLabelsColor(penumbralEndLabel, penumbralEndValue, 0xFFAAAAAA);
		setLabelsColor(partialBeginLabel, partialBeginValue, 0xFFAAAAAA);
		setLabelsColor(partialEndLabel, partialEndValue, 0xFFAAAAAA);
		setLabelsColor(totalBeginLabel, totalBeginValue, 0xFFAAAAAA);
		setLabelsColor(totalEndLabel, totalEndValue, 0xFFAAAAAA);
		setLabelsColor(greatestLabel, greatestValue, 0xFFAAAAAA);

		setLabelsColor(umbralMagnitudeLabel, umbralMagnitudeValue, Color.WHITE);
		setLabelsColor(penumbralMagnitudeLabel, penumbralMagnitudeValue, Color.WHITE);
		setLabelsColor(penumbralDurationLabel, penumbralDurationValue, Color.WHITE);
		setLabelsColor(partialDurationLabel, partialDurationValue, Color.WHITE);
		setLabelsColor(totalDurationLabel, totalDurationValue, Color.WHITE);
		
		// Types outside 2–4 pass resource id 0.
		eclipseTypeImage.setImageResource(
				eclipseData.eclipseType == 2 ? R.drawable.lunar_eclipse_penumbral
						: eclipseData.eclipseType == 3 ? R.drawable.lunar_eclipse_partial
						: eclipseData.eclipseType == 4 ? R.drawable.lunar_eclipse_total : 0
		);

		eclipseNameView.setText(eclipseTypeName(requireActivity(), eclipseData.eclipseType));
		// Time-only format for the large greatest-eclipse label; the hour pattern follows the
		// 24-hour setting.
		String timeFormat = AppUtils.shouldUse24HourFormat() ? "HH:mm:ss" : "h:mm:ss";
		greatestTimeView.setText(MoonTimeUtil.formatDate(eclipseData.MaxT, timeFormat, true));
		TextView forDate = greatestDateView;
		String date = MoonTimeUtil.formatDate(eclipseData.MaxT, "d LLLL yyyy", false);
		String lunarEclipse = getString(R.string.lunar_eclipse);
		AngleUtil2.setTwoLineText(date, "\n", lunarEclipse, forDate);
		greatestValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.MaxT));

		penumbralBeginValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.P1_T));
		penumbralEndValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.P4_T));
		penumbralMagnitudeValue.setText(String.format(Locale.getDefault(), "%.4f", eclipseData.PenumbralMag));
		// Durations are differences of contact times converted to hours; here P4_T − P1_T gives
		// the penumbral span.
		penumbralDurationValue.setText(DisplayUtils.formatHoursMinutesSeconds(requireContext(),
				MoonTimeUtil.centuriesToHours(eclipseData.P4_T - eclipseData.P1_T)));

		// Umbral values are filled only for types 3 and 4, the only types whose rows for them are
		// shown.
		if (eclipseData.eclipseType == 3) {

			partialBeginValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.U1_T));
			partialEndValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.U4_T));
			umbralMagnitudeValue.setText(String.format(Locale.getDefault(), "%.4f", eclipseData.UmbralMag));
			partialDurationValue.setText(DisplayUtils.formatHoursMinutesSeconds(requireContext(),
					MoonTimeUtil.centuriesToHours(eclipseData.U4_T - eclipseData.U1_T)));

		} else if (eclipseData.eclipseType == 4) {

			partialBeginValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.U1_T));
			totalBeginValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.U2_T));
			totalEndValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.U3_T));
			partialEndValue.setText(MoonTimeUtil.formatDateTimeWithYear(eclipseData.U4_T));
			umbralMagnitudeValue.setText(String.format(Locale.getDefault(), "%.4f", eclipseData.UmbralMag));
			partialDurationValue.setText(DisplayUtils.formatHoursMinutesSeconds(requireContext(),
					MoonTimeUtil.centuriesToHours(eclipseData.U4_T - eclipseData.U1_T)));
			totalDurationValue.setText(DisplayUtils.formatHoursMinutesSeconds(requireContext(),
					MoonTimeUtil.centuriesToHours(eclipseData.U3_T - eclipseData.U2_T)));

		}

		double p1 = eclipseData.P1_T;
		double p4 = eclipseData.P4_T;
		// Resets all results so nothing carries over; each flag is set only when a matching event
		// is found below.
		moonriseBeforeBegin = moonsetBeforeBegin = moonriseDuring = moonsetDuring = moonriseAfterEnd = moonsetAfterEnd = -1.0;
		hasMoonriseBeforeBegin = hasMoonsetBeforeBegin = hasMoonriseDuring = hasMoonsetDuring
				= hasMoonriseAfterEnd = hasMoonsetAfterEnd = false;
		RiseSetResult riseSetForDay = new RiseSetResult();
		RiseSetResult riseSetBefore = new RiseSetResult();
		RiseSetResult riseSetAfter = new RiseSetResult();
		double julianDay = MoonTimeUtil.centuriesToMjd(p1);
		double jdTerr = MoonTimeUtil.toTerrestrialTime(julianDay);
		// The offset is turned from hours into a fraction of a day to match the day count.
		double gmtOffset = MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(jdTerr)) / 24.0;
		// Truncating the local day count and then removing the offset gives the start of the local
		// day on the UT day scale. Example: jdTerr 100.8 with a 3-hour offset (0.125) gives
		// 100.925, which truncates to 100, giving 99.875.
		double atmidnight = (long) (jdTerr + gmtOffset) - gmtOffset;
		// The rise and set found for that local day are compared directly with P1_T and P4_T, so
		// they share the contact times' scale.
		calculator.computeRiseSetTimes(atmidnight, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, riseSetForDay);
		// Before-begin window: a rise at or before P1_T, or a set strictly before it.
		if (riseSetForDay.hasRise && riseSetForDay.riseCenturies <= p1) {
			hasMoonriseBeforeBegin = true;
			moonriseBeforeBegin = riseSetForDay.riseCenturies;
		} 
		if (riseSetForDay.hasSet && riseSetForDay.setCenturies < p1) {
			hasMoonsetBeforeBegin = true;
			moonsetBeforeBegin = riseSetForDay.setCenturies;
		}
		// If the eclipse day has neither, the previous day's rise and set are taken as they are,
		// without comparing them to P1_T.
		if (!hasMoonriseBeforeBegin && !hasMoonsetBeforeBegin) {
			calculator.computeRiseSetTimes(atmidnight - 1.0, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, riseSetBefore);
			if (riseSetBefore.hasRise) {
				hasMoonriseBeforeBegin = true;
				moonriseBeforeBegin = riseSetBefore.riseCenturies;
			}
			if (riseSetBefore.hasSet) {
				hasMoonsetBeforeBegin = true;
				moonsetBeforeBegin = riseSetBefore.setCenturies;
			}
		}
		// During window (P1_T, P4_T]. If the day has neither event there, the following day is
		// searched with the same bounds.
		if (riseSetForDay.hasRise && riseSetForDay.riseCenturies > p1 && riseSetForDay.riseCenturies <= p4) {
			hasMoonriseDuring = true;
			moonriseDuring = riseSetForDay.riseCenturies;
		} 
		if (riseSetForDay.hasSet && riseSetForDay.setCenturies > p1 && riseSetForDay.setCenturies <= p4) {
			hasMoonsetDuring = true;
			moonsetDuring = riseSetForDay.setCenturies;
		}
		if (!hasMoonriseDuring && !hasMoonsetDuring) {
			calculator.computeRiseSetTimes(atmidnight + 1.0, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, riseSetAfter);
			if (riseSetAfter.hasRise && riseSetAfter.riseCenturies > p1 && riseSetAfter.riseCenturies <= p4) {
				hasMoonriseDuring = true;
				moonriseDuring = riseSetAfter.riseCenturies;
			} 
			if (riseSetAfter.hasSet && riseSetAfter.setCenturies > p1 && riseSetAfter.setCenturies <= p4) {
				hasMoonsetDuring = true;
				moonsetDuring = riseSetAfter.setCenturies;
			}
		}
		// After window: strictly later than P4_T, again falling back to the following day;
		// riseSetAfter is simply overwritten by the repeated call.
		if (riseSetForDay.hasRise && riseSetForDay.riseCenturies > p4) {
			hasMoonriseAfterEnd = true;
			moonriseAfterEnd = riseSetForDay.riseCenturies;
		}
		if (riseSetForDay.hasSet && riseSetForDay.setCenturies > p4) {
			hasMoonsetAfterEnd = true;
			moonsetAfterEnd = riseSetForDay.setCenturies;
		}
		if (!hasMoonriseAfterEnd && !hasMoonsetAfterEnd) {
			calculator.computeRiseSetTimes(atmidnight + 1.0, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, false, false, riseSetAfter);
			if (riseSetAfter.hasRise && riseSetAfter.riseCenturies > p4) {
				hasMoonriseAfterEnd = true;
				moonriseAfterEnd = riseSetAfter.riseCenturies;
			}
			if (riseSetAfter.hasSet && riseSetAfter.setCenturies > p4) {
				hasMoonsetAfterEnd = true;
				moonsetAfterEnd = riseSetAfter.setCenturies;
			}
		}
		
		Vector3 tempPos = new Vector3(0);
		double startTime = eclipseData.P1_T;
		// Fallback altitudes for windows with no rise or set: one hour before P1_T for the start,
		// and MaxT for the eclipse and after it. tempPos is scratch space that each call
		// overwrites.
		maxMoonAlt = moonAltitude(startTime - MoonTimeUtil.hoursToCenturies(1.0), tempPos);
		penumbralBeginAlt = moonAltitude(eclipseData.MaxT, tempPos);
		
		// P1 is bright when the latest event before it is a rise. That holds when both events are
		// found and the rise is later than the set, when only a rise is found, or when neither is
		// found and the moon was already up an hour earlier. A set alone leaves P1 dim.
		if (hasMoonriseBeforeBegin && hasMoonsetBeforeBegin) {
			if (moonriseBeforeBegin > moonsetBeforeBegin) {
				setLabelsColor(penumbralBeginLabel, penumbralBeginValue, Color.WHITE);
			}  
		} else if (hasMoonriseBeforeBegin) {
			setLabelsColor(penumbralBeginLabel, penumbralBeginValue, Color.WHITE);
		} else if (!hasMoonriseBeforeBegin && !hasMoonsetBeforeBegin && maxMoonAlt > moonRadiusSin) {
			setLabelsColor(penumbralBeginLabel, penumbralBeginValue, Color.WHITE);
		}

	
		// With no rise or set inside the eclipse, the moon is taken as up or down throughout,
		// decided by its altitude at MaxT. If it is up, every shown row from U1 through P4 is
		// brightened, and the greatest row gets the highlight 0xFFAAFFFF.
		if (!hasMoonriseDuring && !hasMoonsetDuring) {
			if (penumbralBeginAlt > moonRadiusSin) {
				if (eclipseData.eclipseType == 3 || eclipseData.eclipseType == 4) {
					setLabelsColor(partialBeginLabel, partialBeginValue, Color.WHITE);
					setLabelsColor(partialEndLabel, partialEndValue, Color.WHITE);
					if (eclipseData.eclipseType == 4) {
						setLabelsColor(totalBeginLabel, totalBeginValue, Color.WHITE);
						setLabelsColor(totalEndLabel, totalEndValue, Color.WHITE);
					}
				}
				setLabelsColor(greatestLabel, greatestValue, 0xFFAAFFFF);
				setLabelsColor(penumbralEndLabel, penumbralEndValue, Color.WHITE);
			}
		} else {
			// Otherwise each contact time E is tested on its own with the same rule. With both a
			// rise R and a set S, the moon is up if R <= E < S, or if R and S lie on the same side
			// of E with R > S. With only R it is up when R <= E, and with only S when S > E.
			// Example: R = 5, S = 3, E = 4 matches no branch, so the row stays dim; R = 2, S = 6
			// brightens it.
			if (eclipseData.eclipseType == 3 || eclipseData.eclipseType == 4) {
				if (hasMoonriseDuring && hasMoonsetDuring) {
					if (moonriseDuring <= eclipseData.U1_T && moonsetDuring > eclipseData.U1_T) {
						setLabelsColor(partialBeginLabel, partialBeginValue, Color.WHITE);
					} else if (moonriseDuring > eclipseData.U1_T && moonsetDuring > eclipseData.U1_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(partialBeginLabel, partialBeginValue, Color.WHITE);
						}
					} else if (moonriseDuring <= eclipseData.U1_T && moonsetDuring <= eclipseData.U1_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(partialBeginLabel, partialBeginValue, Color.WHITE);
						}
					}
				} else if (hasMoonriseDuring) {
					if (moonriseDuring <= eclipseData.U1_T) {
						setLabelsColor(partialBeginLabel, partialBeginValue, Color.WHITE);
					}
				} else if (hasMoonsetDuring) {
					if (moonsetDuring > eclipseData.U1_T) {
						setLabelsColor(partialBeginLabel, partialBeginValue, Color.WHITE);
					}
				}
			}
			// The same test for U2, type 4 only.
			if (eclipseData.eclipseType == 4) {
				if (hasMoonriseDuring && hasMoonsetDuring) {
					if (moonriseDuring <= eclipseData.U2_T && moonsetDuring > eclipseData.U2_T) {
						setLabelsColor(totalBeginLabel, totalBeginValue, Color.WHITE);
					} else if (moonriseDuring > eclipseData.U2_T && moonsetDuring > eclipseData.U2_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(totalBeginLabel, totalBeginValue, Color.WHITE);
						}
					} else if (moonriseDuring <= eclipseData.U2_T && moonsetDuring <= eclipseData.U2_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(totalBeginLabel, totalBeginValue, Color.WHITE);
						}
					}
				} else if (hasMoonriseDuring) {
					if (moonriseDuring <= eclipseData.U2_T) {
						setLabelsColor(totalBeginLabel, totalBeginValue, Color.WHITE);
					}
				} else if (hasMoonsetDuring) {
					if (moonsetDuring > eclipseData.U2_T) {
						setLabelsColor(totalBeginLabel, totalBeginValue, Color.WHITE);
					}
				}
			}
			// The same test for MaxT, which gets the highlight colour instead of white.
			if (hasMoonriseDuring && hasMoonsetDuring) {
				if (moonriseDuring <= eclipseData.MaxT && moonsetDuring > eclipseData.MaxT) {
					setLabelsColor(greatestLabel, greatestValue, 0xFFAAFFFF);
				} else if (moonriseDuring > eclipseData.MaxT && moonsetDuring > eclipseData.MaxT) {
					if (moonriseDuring > moonsetDuring) {
						setLabelsColor(greatestLabel, greatestValue, 0xFFAAFFFF);
					}
				} else if (moonriseDuring <= eclipseData.MaxT && moonsetDuring <= eclipseData.MaxT) {
					if (moonriseDuring > moonsetDuring) {
						setLabelsColor(greatestLabel, greatestValue, 0xFFAAFFFF);
					}
				}
			} else if (hasMoonriseDuring) {
				if (moonriseDuring <= eclipseData.MaxT) {
					setLabelsColor(greatestLabel, greatestValue, 0xFFAAFFFF);
				}
			} else if (hasMoonsetDuring) {
				if (moonsetDuring > eclipseData.MaxT) {
					setLabelsColor(greatestLabel, greatestValue, 0xFFAAFFFF);
				}
			}
			// The same test for U3, type 4 only.
			if (eclipseData.eclipseType == 4) {
				if (hasMoonriseDuring && hasMoonsetDuring) {
					if (moonriseDuring <= eclipseData.U3_T && moonsetDuring > eclipseData.U3_T) {
						setLabelsColor(totalEndLabel, totalEndValue, Color.WHITE);
					} else if (moonriseDuring > eclipseData.U3_T && moonsetDuring > eclipseData.U3_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(totalEndLabel, totalEndValue, Color.WHITE);
						}
					} else if (moonriseDuring <= eclipseData.U3_T && moonsetDuring <= eclipseData.U3_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(totalEndLabel, totalEndValue, Color.WHITE);
						}
					}
				} else if (hasMoonriseDuring) {
					if (moonriseDuring <= eclipseData.U3_T) {
						setLabelsColor(totalEndLabel, totalEndValue, Color.WHITE);
					}
				} else if (hasMoonsetDuring) {
					if (moonsetDuring > eclipseData.U3_T) {
						setLabelsColor(totalEndLabel, totalEndValue, Color.WHITE);
					}
				}
			}
			// The same test for U4, types 3 and 4.
			if (eclipseData.eclipseType == 3 || eclipseData.eclipseType == 4) {
				if (hasMoonriseDuring && hasMoonsetDuring) {
					if (moonriseDuring <= eclipseData.U4_T && moonsetDuring > eclipseData.U4_T) {
						setLabelsColor(partialEndLabel, partialEndValue, Color.WHITE);
					} else if (moonriseDuring > eclipseData.U4_T && moonsetDuring > eclipseData.U4_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(partialEndLabel, partialEndValue, Color.WHITE);
						}
					} else if (moonriseDuring <= eclipseData.U4_T && moonsetDuring <= eclipseData.U4_T) {
						if (moonriseDuring > moonsetDuring) {
							setLabelsColor(partialEndLabel, partialEndValue, Color.WHITE);
						}
					}
				} else if (hasMoonriseDuring) {
					if (moonriseDuring <= eclipseData.U4_T) {
						setLabelsColor(partialEndLabel, partialEndValue, Color.WHITE);
					}
				} else if (hasMoonsetDuring) {
					if (moonsetDuring > eclipseData.U4_T) {
						setLabelsColor(partialEndLabel, partialEndValue, Color.WHITE);
					}
				}
			}
		}

		// P4 is judged only from the in-window events: it is bright if the rise comes after the
		// set or a rise is the only event, and a set alone leaves it dim. When the window has
		// neither, the altitude branch above has already decided it.
		if (hasMoonriseDuring && hasMoonsetDuring) {
			if (moonriseDuring > moonsetDuring) {
				setLabelsColor(penumbralEndLabel, penumbralEndValue, Color.WHITE);
			}
		} else if (hasMoonriseDuring) {
			setLabelsColor(penumbralEndLabel, penumbralEndValue, Color.WHITE);
		}

		// Each found rise and set becomes a row; addEventRow places each by its time relative to
		// the contact rows and the rows inserted earlier.
		if (hasMoonriseBeforeBegin) {
			addEventRow(moonriseBeforeBegin, eclipseData, getString(R.string.moon_rise), MoonTimeUtil.formatDateTimeWithYear(moonriseBeforeBegin));
		}

		if (hasMoonriseDuring) {
			addEventRow(moonriseDuring, eclipseData, getString(R.string.moon_rise), MoonTimeUtil.formatDateTimeWithYear(moonriseDuring));
		}

		if (hasMoonriseAfterEnd) {
			addEventRow(moonriseAfterEnd, eclipseData, getString(R.string.moon_rise), MoonTimeUtil.formatDateTimeWithYear(moonriseAfterEnd));
		}

		if (hasMoonsetBeforeBegin) {
			addEventRow(moonsetBeforeBegin, eclipseData, getString(R.string.moon_set), MoonTimeUtil.formatDateTimeWithYear(moonsetBeforeBegin));
		}

		if (hasMoonsetDuring) {
			addEventRow(moonsetDuring, eclipseData, getString(R.string.moon_set), MoonTimeUtil.formatDateTimeWithYear(moonsetDuring));
		}

		if (hasMoonsetAfterEnd) {
			addEventRow(moonsetAfterEnd, eclipseData, getString(R.string.moon_set), MoonTimeUtil.formatDateTimeWithYear(moonsetAfterEnd));
		}

		// The full-moon row is kept so it can be recolored; it is null when addEventRow chose no
		// position, for example for type 1.
		TableRow fullMoonRmv = addEventRow(eclipseData.FullMoonT, eclipseData,
				getString(R.string.full_moon), MoonTimeUtil.formatDateTimeWithYear(eclipseData.FullMoonT));
		
		// The full-moon row starts dim and is highlighted by the same up/down rule. It uses the
		// rise/set pair of whichever window holds FullMoonT and, when that window has no events,
		// the matching fallback altitude.
		if (fullMoonRmv != null) {
			setRowColor(fullMoonRmv, 0xFFAAAAAA);
			if (eclipseData.FullMoonT <= eclipseData.P1_T) {
				if (hasMoonriseBeforeBegin && hasMoonsetBeforeBegin) {
					// Up when both events lie on the same side with the rise later, or when the
					// rise comes before FullMoonT and the set at or after it.
					if ((eclipseData.FullMoonT <= moonriseBeforeBegin && eclipseData.FullMoonT <= moonsetBeforeBegin && moonriseBeforeBegin > moonsetBeforeBegin) 
							|| (eclipseData.FullMoonT > moonriseBeforeBegin && eclipseData.FullMoonT > moonsetBeforeBegin && moonriseBeforeBegin > moonsetBeforeBegin)) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					} else if (eclipseData.FullMoonT > moonriseBeforeBegin && eclipseData.FullMoonT <= moonsetBeforeBegin) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (hasMoonriseBeforeBegin) {
					if (eclipseData.FullMoonT > moonriseBeforeBegin) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (hasMoonsetBeforeBegin) {
					if (eclipseData.FullMoonT <= moonsetBeforeBegin) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (maxMoonAlt > moonRadiusSin) {
					setRowColor(fullMoonRmv, 0xFFAAFFFF);
				}
			} else if (eclipseData.FullMoonT <= eclipseData.P4_T) {
				if (hasMoonriseDuring && hasMoonsetDuring) {
					if ((eclipseData.FullMoonT <= moonriseDuring && eclipseData.FullMoonT <= moonsetDuring && moonriseDuring > moonsetDuring) 
							|| (eclipseData.FullMoonT > moonriseDuring && eclipseData.FullMoonT > moonsetDuring && moonriseDuring > moonsetDuring)) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					} else if (eclipseData.FullMoonT > moonriseDuring && eclipseData.FullMoonT <= moonsetDuring) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (hasMoonriseDuring) {
					if (eclipseData.FullMoonT > moonriseDuring) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (hasMoonsetDuring) {
					if (eclipseData.FullMoonT <= moonsetDuring) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (penumbralBeginAlt > moonRadiusSin) {
					setRowColor(fullMoonRmv, 0xFFAAFFFF);
				}
			} else if (eclipseData.FullMoonT > eclipseData.P4_T) {
				if (hasMoonriseAfterEnd && hasMoonsetAfterEnd) {
					if ((eclipseData.FullMoonT <= moonriseAfterEnd && eclipseData.FullMoonT <= moonsetAfterEnd && moonriseAfterEnd > moonsetAfterEnd) 
							|| (eclipseData.FullMoonT > moonriseAfterEnd && eclipseData.FullMoonT > moonsetAfterEnd && moonriseAfterEnd > moonsetAfterEnd)) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					} else if (eclipseData.FullMoonT > moonriseAfterEnd && eclipseData.FullMoonT <= moonsetAfterEnd) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (hasMoonriseAfterEnd) {
					if (eclipseData.FullMoonT > moonriseAfterEnd) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (hasMoonsetAfterEnd) {
					if (eclipseData.FullMoonT <= moonsetAfterEnd) {
						setRowColor(fullMoonRmv, 0xFFAAFFFF);
					}
				} else if (penumbralBeginAlt > moonRadiusSin) {
					setRowColor(fullMoonRmv, 0xFFAAFFFF);
				}
			}
		}

		// Trim: when more than one row sits above the P1 row, the topmost child is dropped from
		// both the table and dateRows. Example: a previous-day rise and set both inserted above P1
		// put it at index 2, and the row at index 0 is removed. Only one row is removed per call.
		if (datesTable.indexOfChild(penumbralBeginRow) > 1) {
			TableRow row = (TableRow) datesTable.getChildAt(0);
			if (row != null) {
				datesTable.removeView(row);
				dateRows.remove(row);
			}
		}
		// The same after P4: if two or more rows lie between the P4 row and trBeforeMagn, the one
		// just above trBeforeMagn is removed. Example: P4 at index 10 and trBeforeMagn at 13
		// removes the row at 12.
		TableRow beforeMagn = datesTable.findViewById(R.id.trBeforeMagn);
		int indexPenumbralEnd = datesTable.indexOfChild(penumbralEndRow);
		int indexBeforeMagn = datesTable.indexOfChild(beforeMagn);
		if (indexBeforeMagn - indexPenumbralEnd > 2) {
			TableRow row = (TableRow) datesTable.getChildAt(indexBeforeMagn - 1);
			if (row != null) {
				datesTable.removeView(row);
				dateRows.remove(row);
			}
		}
		// With no rise or set found before the eclipse, even on the previous day, a caption row
		// says which event is missing: no set when the moon was up an hour before P1, otherwise no
		// rise. It is added after trimming, so the trimming never removes it.
		if (!hasMoonriseBeforeBegin && !hasMoonsetBeforeBegin) {
			if (maxMoonAlt >= moonRadiusSin) {
				addNoEventRow(getString(R.string.no_moon_set));
			} else {
				addNoEventRow(getString(R.string.no_moon_rise));
			}
		}
	}

	/**
	 * Recolors an inserted row; the row must come from the date-row layout that has tvCaption and
	 * tvValue.
	 */
	public static void setRowColor(TableRow row, int color) {
		TextView captionView = row.findViewById(R.id.tvCaption);
		captionView.setTextColor(color);
		TextView valueView = row.findViewById(R.id.tvValue);
		valueView.setTextColor(color);
	}
	
	public static void setLabelsColor(TextView view1, TextView view2, int color) {
		view1.setTextColor(color);
		view2.setTextColor(color);
	}

	/**
	 * Localized name for the type. Any value outside 1–4 yields an empty string, which is then
	 * what the dialog title and the simulation name show.
	 */
	public static String eclipseTypeName(Context ctx, int eclipseType) {
		String s = "";
		if (eclipseType == 1) {
			s = ctx.getString(R.string.no_eclipse2);
		} else if (eclipseType == 2) {
			s = ctx.getString(R.string.penumbral_eclipse2);
		} else if (eclipseType == 3) {
			s = ctx.getString(R.string.partial_eclipse2);
		} else if (eclipseType == 4) {
			s = ctx.getString(R.string.total_eclipse2);
		} 
		return s;
	}

}
