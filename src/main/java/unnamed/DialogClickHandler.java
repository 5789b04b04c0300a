/*
 * Routes clicks from many unrelated dialogs through one listener. The constructor fixes an action
 * code, a target and a payload, and onClick switches on the action and casts target and payload to
 * the types that branch expects. Several branches copy a boolean array into static AppUtils flags,
 * persist them in SharedPreferences, redraw the owning screen and dismiss the dialog. Others
 * delete rows from the local SQLite tables inside a DatabaseManager open/close pair, return a date
 * to a calling activity, open another dialog or activity, or schedule a relaunch and exit the
 * process.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AstroCalcResultActivity;
import com.selverel.android.moon_phase.activities.DonateOneTimeActivity;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereExpSysSettingsActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;
import com.selverel.android.moon_phase.receivers.EventMasterReceiver;

/**
 * Dialog click listener shared by several screens; the action selects what a click does.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

  /**
   * Selects the branch in onClick. Values 0 to 13 have their own cases; every other value,
   * negative ones included, runs the default zodiac branch.
   */
  public final int action;
  /**
   * The object the branch acts on. Its runtime type must match the cast in the chosen case, or
   * onClick throws ClassCastException.
   */
  public final Object target;
  /**
   * Extra data for the branch, cast per case: an event holder, a coordinates id, a boolean switch
   * array, a view, an edit field, another dialog, a label array or a pair.
   */
  public final Object payload;

  public DialogClickHandler(Object target, int action, Object payload) {
    this.action = action;
    this.target = target;
    this.payload = payload;
  }

  /**
   * Button clicks deliver which as negative constants such as BUTTON_POSITIVE (-1), while list
   * dialogs pass the zero-based item index. Branches 0, 5 and 13 read which as an index, branches
   * 4 and 9 as a button, and the rest ignore it.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (action) {
      case 0: {
        AstroCalcResultAdapter resultDialog = (AstroCalcResultAdapter) target;
        EventViewHolder resultInfo = (EventViewHolder) payload;
        // The activity is read from the adapter once and used both for string resources and for
        // returning the result.
        AstroCalcResultActivity calcActivity = resultDialog.activity;

        // Item 0 exports the event to the calendar and item 1 returns its time to the caller. Any
        // other index only closes the dialog below.
        switch (which) {
          case 0: {
            // The event text reads "label: " followed by the azimuth_short string and the azimuth
            // text shown in the row, then ", " with the altitude_short string and the altitude
            // text, all taken as currently displayed.
            AppUtils2.addCalendarEvent(resultDialog.getContext(), resultInfo.date,
              resultDialog.label +
                ": " + calcActivity.getString(R.string.azimuth_short) + resultInfo.azView.getText().toString() +
                ", " + calcActivity.getString(R.string.altitude_short) + resultInfo.altView.getText().toString());

            break;
          }
          case 1: {
            DateParts calendar = MoonTimeUtil.toLocalDateParts(resultInfo.date);
            Intent startActivity = calcActivity.getIntent();
            // Reuses the activity's own launch intent as the result. The month goes in minus one,
            // while case 4 passes its month unchanged, and the second is rounded, so 30.5 s
            // becomes 31. The close_astro_calc flag is then added to the returned object.
            ApplicationUtils.putDateTimeExtra(startActivity, calendar.year, calendar.month - 1,
              calendar.day, calendar.hour, calendar.minute, (int) Math.round(calendar.second)).
              putBoolean("close_astro_calc", true);
            // setResult must run before finish, or the caller gets no result data.
            calcActivity.setResult(AstroCalcResultActivity.RESULT_OK, startActivity);
            calcActivity.finish();

            break;
          }
        }

        // Runs for either item and for any other index, so the dialog closes in every case of this
        // branch.
        dialog.cancel();
        break;
      }
      case 1: {
        SummaryEventsDialog eventsDialog = (SummaryEventsDialog) target;
        // coordsId is appended to every key, so each saved location keeps its own set of switches.
        String coordsId = (String) payload;
        // The key string is threaded through the chain. Each appendKey call gets the checkbox
        // paired with the key built so far, that key, and the next base name, and its result feeds
        // the next call. Reordering these lines would pair checkboxes with different keys.
        String prefValue = "showRiseSetSun".concat(coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetSunBox, prefValue, "showRiseSetMoon", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetMoonBox, prefValue, "showRiseSetMercury", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetMercuryBox, prefValue, "showRiseSetVenus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetVenusBox, prefValue, "showRiseSetMars", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetMarsBox, prefValue, "showRiseSetJupiter", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetJupiterBox, prefValue, "showRiseSetSaturn", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetSaturnBox, prefValue, "showRiseSetUranus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetUranusBox, prefValue, "showRiseSetNeptune", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetNeptuneBox, prefValue, "showRiseSetPluto", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.riseSetPlutoBox, prefValue, "showUpperTransSun", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransSunBox, prefValue, "showUpperTransMoon", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransMoonBox, prefValue, "showUpperTransMercury", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransMercuryBox, prefValue, "showUpperTransVenus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransVenusBox, prefValue, "showUpperTransMars", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransMarsBox, prefValue, "showUpperTransJupiter", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransJupiterBox, prefValue, "showUpperTransSaturn", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransSaturnBox, prefValue, "showUpperTransUranus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransUranusBox, prefValue, "showUpperTransNeptune", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransNeptuneBox, prefValue, "showUpperTransPluto", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.upperTransPlutoBox, prefValue, "showEclipsesSun", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.eclipsesSunBox, prefValue, "showTwilightSun", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.twilightSunBox, prefValue, "showGoldBlueHoursSun", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.goldBlueHoursSunBox, prefValue, "showEquinoxSolsticesSun", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.equinoxSolsticesSunBox, prefValue, "showEclipsesMoon", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.eclipsesMoonBox, prefValue, "showPhasesMoon", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.phasesMoonBox, prefValue, "showPerigeeApogeeMoon", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.perigeeApogeeMoonBox, prefValue, "showNodesMoon", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.nodesMoonBox, prefValue, "showMaxMinDecMoon", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.maxMinDecMoonBox, prefValue, "showConfMercury", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confMercuryBox, prefValue, "showConfEarth", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confEarthBox, prefValue, "showConfVenus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confVenusBox, prefValue, "showConfMars", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confMarsBox, prefValue, "showConfJupiter", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confJupiterBox, prefValue, "showConfSaturn", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confSaturnBox, prefValue, "showConfUranus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confUranusBox, prefValue, "showConfNeptune", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confNeptuneBox, prefValue, "showConfPluto", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.confPlutoBox, prefValue, "showConjMercury", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.conjMercuryBox, prefValue, "showConjVenus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.conjVenusBox, prefValue, "showConjMars", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.conjMarsBox, prefValue, "showConjJupiter", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.conjJupiterBox, prefValue, "showConjSaturn", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.conjSaturnBox, prefValue, "showConjUranus", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.conjUranusBox, prefValue, "showConjNeptune", coordsId);
        prefValue = AngleUtil2.appendKey(eventsDialog.conjNeptuneBox, prefValue, "showConjPluto", coordsId);

        // The chain ends here. The last key returned is saved with the Pluto conjunction box,
        // which has no following key.
        AppUtils
          .saveBoolean(prefValue, eventsDialog.conjPlutoBox.isChecked());

        // Called only after every write, so the reload sees all the new values.
        AppUtils.loadPreferences(eventsDialog.requireContext());

        // Report the positive click through the fragment result
        Bundle result = new Bundle();
        // Delivered only to a listener registered on the parent FragmentManager under the same
        // key, requestKey.
        result.putBoolean("positiveClick", true);
        eventsDialog.getParentFragmentManager()
          .setFragmentResult("requestKey", result);
        break;
      }
      case 2: {
        Sky2dFragment skyFragment = (Sky2dFragment)target;
        // Array order is fixed: index 0 is the Moon, 1 the Sun, and Mercury to Pluto sit at 2 to
        // 9, so at least ten elements are required.
        boolean[] setObj = (boolean[])payload;

        // Flags change in memory first, so the redraw below uses them even before the asynchronous
        // apply has finished writing.
        AppUtils.showMoonPath2dSky =
                setObj[0];
        AppUtils.showSunPath2dSky =
                setObj[1];
        AppUtils.showMercuryPath2dSky =
                setObj[2];
        AppUtils.showVenusPath2dSky =
                setObj[3];
        AppUtils.showMarsPath2dSky =
                setObj[4];
        AppUtils.showJupiterPath2dSky =
                setObj[5];
        AppUtils.showSaturnPath2dSky =
                setObj[6];
        AppUtils.showUranusPath2dSky =
                setObj[7];
        AppUtils.showNeptunePath2dSky =
                setObj[8];
        AppUtils.showPlutoPath2dSky =
                setObj[9];

        SharedPreferences sp = DateFormats.getPreferences(skyFragment.requireContext());

        // The nested calls run innermost first. The editor from sp.edit() passes through one
        // putBool per body from the Moon to Neptune, each returning the editor the next call
        // wraps. Pluto is added with a plain putBoolean, and a single apply saves all ten.
        MathUtils.putBool(
          MathUtils.putBool(
            MathUtils.putBool(
              MathUtils.putBool(
                          MathUtils.putBool(
                  MathUtils.putBool(
                  MathUtils.putBool(
                    MathUtils.putBool(
            MathUtils.putBool(sp.edit(),
          "showMoonPath2dSky",
                          setObj[0], sp), "showSunPath2dSky", setObj[1], sp), "showMercuryPath2dSky",
                    setObj[2], sp), "showVenusPath2dSky", setObj[3], sp), "showMarsPath2dSky", setObj[4], sp),
              "showJupiterPath2dSky", setObj[5], sp), "showSaturnPath2dSky", setObj[6], sp), "showUranusPath2dSky",
                    setObj[7], sp), "showNeptunePath2dSky", setObj[8], sp)
                  .putBoolean("showPlutoPath2dSky", setObj[9]).apply();

        skyFragment.updateView(skyFragment.main.getDateTime(), false);

        dialog.dismiss();
        break;
      }
      case 3: {
        CheckBox ch = (CheckBox)target;
        // Clearing element 0 of the shared array lets the code that built this handler see the
        // change after the click.
        boolean[] execInRunnable = (boolean[])payload;

        ch.setChecked(false);
        execInRunnable[0] = false;
        break;
      }
      case 4: {
        MoonPhase moonPhase = (MoonPhase)target;
        MoonPhase activity = (MoonPhase)payload;

        // -1 is DialogInterface.BUTTON_POSITIVE. Other buttons leave the app running.
        final int POSITIVE_BUTTON = -1;

        if (which == POSITIVE_BUTTON) {
          // The relaunch intent carries the current local date-time fields and, under CurTabIndex,
          // the selected tab.
          Intent startMain = new Intent(moonPhase.getApplicationContext(), MoonPhase.class);
          CalendarTime currTime = moonPhase.localTime;
          ApplicationUtils.putDateTimeExtra(startMain, currTime.year, currTime.month, currTime.day, currTime.hour,
            currTime.minute, currTime.second).putInt("CurTabIndex", moonPhase.tabHost.getCurrentTab());

          final int RestartRequestCode = 12;

          // FLAG_CANCEL_CURRENT and FLAG_IMMUTABLE are distinct bits, so adding them is the same
          // as OR-ing them. Cancel-current replaces any earlier pending intent with request code
          // 12.
          PendingIntent mPendingIntentId = PendingIntent.getActivity(moonPhase.getApplicationContext(),
            RestartRequestCode, startMain,
              PendingIntent.FLAG_CANCEL_CURRENT + PendingIntent.FLAG_IMMUTABLE);
          AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

          if (mgr != null) {
            // RTC fires by wall-clock time about 100 ms from now. The alarm is held by the system,
            // so it still fires after the process exits below, and that is what starts the
            // activity again.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntentId);
          }

          // Ends the whole process at once, so nothing after this runs in the positive case.
          System.exit(0);
        }

        break;
      }
      case 5: {
        YearPhasesFragment fragment = (YearPhasesFragment)target;
        ActionBarStatePair pair = (ActionBarStatePair)payload;

        // Item 0 opens the info dialog for pair.first and any other item for pair.second. Both use
        // the same fragment tag.
        if (which == 0) {
          SunMoonInfoDialog.newInstance(pair.first)
            .show(fragment.requireActivity().getSupportFragmentManager(), "sun_moon_short_info_fragment");
        } else {
          SunMoonInfoDialog.newInstance(pair.second)
            .show(fragment.requireActivity().getSupportFragmentManager(), "sun_moon_short_info_fragment");
        }
        dialog.cancel();
        break;
      }
      case 6: {
        PlanetAltitudeActivity altitudeActivity = (PlanetAltitudeActivity)target;
        // Eight flags: Mercury at index 0 through Pluto at 7. Each one is written with its own
        // editor and apply call.
        boolean[] setObj = (boolean[])payload;

        AppUtils.showMercuryAlt =
                setObj[0];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_mercury_alt",
                AppUtils.showMercuryAlt).apply();
        AppUtils.showVenusAlt =
                setObj[1];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_venus_alt",
                AppUtils.showVenusAlt).apply();
        AppUtils.showMarsAlt =
                setObj[2];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_mars_alt",
                AppUtils.showMarsAlt).apply();
        AppUtils.showJupiterAlt =
                setObj[3];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_jupiter_alt",
                AppUtils.showJupiterAlt).apply();
        AppUtils.showSaturnAlt =
                setObj[4];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_saturn_alt",
                AppUtils.showSaturnAlt).apply();
        AppUtils.showUranusAlt =
                setObj[5];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_uranus_alt",
                AppUtils.showUranusAlt).apply();
        AppUtils.showNeptuneAlt =
                setObj[6];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_neptune_alt",
                AppUtils.showNeptuneAlt).apply();
        AppUtils.showPlutoAlt =
                setObj[7];
        DateFormats.getPreferences(altitudeActivity.instance).edit().putBoolean("show_pluto_alt",
                AppUtils.showPlutoAlt).apply();
        // Zoom is reset to 1 on both axes before the refresh, so the redrawn diagram starts
        // unzoomed with the new set of planets.
        altitudeActivity.zoomX = 1.0F;
        altitudeActivity.zoomY = 1.0F;
        altitudeActivity.diagram.refresh();

        altitudeActivity.updateDiagram(false);

        dialog.dismiss();
        break;
      }
      case 7: {
        PlanetRiseSetAzActivity azActivity = (PlanetRiseSetAzActivity)target;
        // Same layout as the altitude branch: eight flags, Mercury at 0 through Pluto at 7, each
        // saved by a separate apply.
        boolean[] setObj = (boolean[])payload;

        AppUtils.showMercuryAz =
                setObj[0];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_mercury_az",
                AppUtils.showMercuryAz).apply();
        AppUtils.showVenusAz =
                setObj[1];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_venus_az",
                AppUtils.showVenusAz).apply();
        AppUtils.showMarsAz =
                setObj[2];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_mars_az",
                AppUtils.showMarsAz).apply();
        AppUtils.showJupiterAz =
                setObj[3];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_jupiter_az",
                AppUtils.showJupiterAz).apply();
        AppUtils.showSaturnAz =
                setObj[4];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_saturn_az",
                AppUtils.showSaturnAz).apply();
        AppUtils.showUranusAz =
                setObj[5];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_uranus_az",
                AppUtils.showUranusAz).apply();
        AppUtils.showNeptuneAz =
                setObj[6];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_neptune_az",
                AppUtils.showNeptuneAz).apply();
        AppUtils.showPlutoAz =
                setObj[7];
        DateFormats.getPreferences(azActivity.activity).edit().putBoolean("show_pluto_az",
                AppUtils.showPlutoAz).apply();

        azActivity.refreshPlanetData(false);

        dialog.dismiss();
        break;
      }
      case 8: {
        LocationListAdapter locationAdapter = (LocationListAdapter)target;
        View view = (View)payload;

        // The view's tag holds the row's position. It is used both as the cursor position and as
        // the list index.
        int id = (Integer)view.getTag();

        // Opened through the shared manager and released by closeDatabase below, after the cursor
        // is closed.
        final SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Rows are read in descending last_used order. The adapter's items must be in the same
        // order for a position to point at the same row.
        Cursor editCursor = db.rawQuery(
          "SELECT * FROM user_locations ORDER BY last_used DESC", null);
        if (editCursor != null) {
          // If the position is out of range, moveToPosition returns false and no row is deleted.
          if (editCursor.moveToPosition(id)) {
            // Column 0 of the selected row supplies the id used in the delete.
            db.delete("user_locations", "id=?", new String[] {String.valueOf(editCursor.getLong(0))});
          }
          editCursor.close();
        }

        DatabaseManager.getInstance().closeDatabase();

        // intValue() makes this remove(int), which deletes by index. Passing the Integer itself
        // would call remove(Object) and search for an equal element instead.
        locationAdapter.items.remove(((Integer) view.getTag()).intValue());
        locationAdapter.notifyDataSetChanged();
        break;
      }
      case 9: {
        ReminderManagerActivity reminderActivity = (ReminderManagerActivity)target;
        WidgetHolder holder = (WidgetHolder)payload;
        MoonListAdapter adapter = reminderActivity.eventAdapter;

        // Only the positive button deletes; every other button does nothing here.
        if (which == AlertDialog.BUTTON_POSITIVE) {
          if (holder.item != null) {
            Context context = adapter.getContext();

            AlarmEvent event = holder.item;

            // The event's pending alarms are cancelled before its rows are removed from the
            // database.
            event.cancelAlarms(context, (AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

            final SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

            String args[] = new String[] {String.valueOf(event.key)};

            // Rows in before_times are deleted before the reminder row itself. Both deletes use
            // event.key as the argument.
            db.delete("before_times", "reminder_id=?", args);

            db.delete("reminders", "id=?", args);

            DatabaseManager.getInstance().closeDatabase();

            adapter.remove(holder.item);

            // The count is taken after the deletes, so 0 means the removed reminder was the last
            // one.
            if (AppHelper.countReminders() == 0) {
              // The daily alarm also refreshes the widgets, so it stays while any widget exists.
              boolean disabled = MoonUtils.hasAnyWidget(adapter.getContext());

              if (!disabled) {
                Context context1 =
                  adapter.getContext();

                AlarmManager alarmManager = (AlarmManager) context1.getSystemService(Context.ALARM_SERVICE);

                Intent masterIntent = new Intent(context1, EventMasterReceiver.class);

                // The PendingIntent uses request code 0 and an Intent for EventMasterReceiver.
                // AlarmManager.cancel removes alarms whose PendingIntent matches that Intent and
                // code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context1, 0, masterIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT + PendingIntent.FLAG_IMMUTABLE);

                alarmManager.cancel(pendingIntent);

                final SQLiteDatabase db1 = DatabaseManager.getInstance().openDatabase();

                // A null where-clause deletes every row of master_alarm.
                db1.delete("master_alarm", null, null);

                DatabaseManager.getInstance().closeDatabase();
              }
            }
          }
        }

        break;
      }
      case 10: {
        LocationDialogFragment locationDialog = (LocationDialogFragment) target;
        EditText source = (EditText)payload;

        // Copies the edit field's current text into the location name field.
        locationDialog.locationNameEdit.setText(source.getText());
        break;
      }
      case 11: {
        ThemeImageDialog themeDialog = (ThemeImageDialog)target;
        // payloadDialog is a second dialog. It is dismissed after the activity starts, and the
        // clicked dialog is not touched here.
        AlertDialog payloadDialog = (AlertDialog)payload;

        // With ads enabled, users get RemoveAdsActivity started from the context; others get
        // DonateOneTimeActivity started from the fragment.
        if (DaffMoonApp.adsEnabled) {
          Intent intent1 = new Intent(themeDialog.requireContext(),
            RemoveAdsActivity.class);
          themeDialog.requireContext().startActivity(intent1);
        } else {
          Intent intent1 = new Intent(themeDialog.getContext(),
            DonateOneTimeActivity.class);

          themeDialog.startActivity(intent1, null);
        }

        payloadDialog.dismiss();
        break;
      }
      case 12: {
        WallpaperSphereExpSysSettingsActivity settingsActivity = (WallpaperSphereExpSysSettingsActivity)target;
        // Indices are Moon 0, Sun 1, and Mercury 2 through Pluto 9. Uranus, Neptune and Pluto are
        // assigned in reverse order below but still read from 7, 8 and 9.
        boolean[] objectSet = (boolean[])payload;

        AppUtils.wlpSphExpShowMoonPath =
                objectSet[0];
        AppUtils.wlpSphExpShowSunPath =
                objectSet[1];
        AppUtils.wlpSphExpShowMercuryPath =
                objectSet[2];
        AppUtils.wlpSphExpShowVenusPath =
                objectSet[3];
        AppUtils.wlpSphExpShowMarsPath =
                objectSet[4];
        AppUtils.wlpSphExpShowJupiterPath =
                objectSet[5];
        AppUtils.wlpSphExpShowSaturnPath =
                objectSet[6];
        AppUtils.wlpSphExpShowPlutoPath =
                objectSet[9];
        AppUtils.wlpSphExpShowNeptunePath =
                objectSet[8];
        AppUtils.wlpSphExpShowUranusPath =
                objectSet[7];

        SharedPreferences sp = DateFormats.getPreferences(settingsActivity);

        // Nine keys from the Moon to Neptune, in the same order as the putBool chain. Pluto's key
        // is written directly at the end.
        String[] pathKeys = {"wlpSphExpShowMoonPath", "wlpSphExpShowSunPath",
                "wlpSphExpShowMercuryPath", "wlpSphExpShowVenusPath",
                "wlpSphExpShowMarsPath", "wlpSphExpShowJupiterPath",
                "wlpSphExpShowSaturnPath", "wlpSphExpShowUranusPath",
                "wlpSphExpShowNeptunePath"};

        // The innermost call runs first, so keys are added from pathKeys[0] outward to
        // pathKeys[8], then Pluto, and one apply saves all ten.
        MathUtils.putBool(
          MathUtils.putBool(
            MathUtils.putBool(
              MathUtils.putBool(
                MathUtils.putBool(
                  MathUtils.putBool(
                    MathUtils.putBool(
                      MathUtils.putBool(
                             MathUtils.putBool(sp.edit(),
                     pathKeys[0], AppUtils.wlpSphExpShowMoonPath,
          sp), pathKeys[1],
          AppUtils.wlpSphExpShowSunPath, sp), pathKeys[2], AppUtils.wlpSphExpShowMercuryPath, sp),
                        pathKeys[3], AppUtils.wlpSphExpShowVenusPath, sp),
                      pathKeys[4], AppUtils.wlpSphExpShowMarsPath, sp), pathKeys[5],
                      AppUtils.wlpSphExpShowJupiterPath, sp), pathKeys[6],
                    AppUtils.wlpSphExpShowSaturnPath, sp), pathKeys[7],
                  AppUtils.wlpSphExpShowUranusPath, sp),
                 pathKeys[8],  AppUtils.wlpSphExpShowNeptunePath, sp).
          putBoolean("wlpSphExpShowPlutoPath", AppUtils.wlpSphExpShowPlutoPath).
          apply();

        // When every path is off, the path checkbox is unticked, its image is hidden but keeps its
        // layout space (INVISIBLE), and the time-label option leaves the layout (GONE). If any
        // path is on, only the label option is made visible again.
        if (!(AppUtils.wlpSphExpShowMoonPath ||
                AppUtils.wlpSphExpShowSunPath ||
                AppUtils.wlpSphExpShowMercuryPath ||
                AppUtils.wlpSphExpShowVenusPath ||
                AppUtils.wlpSphExpShowMarsPath ||
                AppUtils.wlpSphExpShowJupiterPath ||
                AppUtils.wlpSphExpShowSaturnPath ||
                AppUtils.wlpSphExpShowUranusPath ||
                AppUtils.wlpSphExpShowNeptunePath ||
                AppUtils.wlpSphExpShowPlutoPath)) {
         settingsActivity.planetsPathCheckBox.setChecked(false);
         settingsActivity.planetPathImage.setVisibility(View.INVISIBLE);
         settingsActivity.pathTimeLabelsCheckBox.setVisibility(View.GONE);
        } else {
          settingsActivity.pathTimeLabelsCheckBox.setVisibility(View.VISIBLE);
        }

        dialog.dismiss();
      break;
      }
      case 13: {
        WidgetConfigActivity configActivity = (WidgetConfigActivity)target;
        String[] labels = (String[])payload;

          // which is the chosen item index, so labels must have an entry at that index. For
          // example, choosing item 2 stores fontSize 2 and shows labels[2].
          configActivity.fontSize = which;
          configActivity.fontSizeEdit.setText(labels[which]);
          dialog.dismiss();
        break;
      }
      default: {
        // Reached by action values outside 0 to 13.
        ZodiacDiagramActivity zodiacActivity = (ZodiacDiagramActivity)target;
        // Ten flags: Moon 0, Sun 1, and Mercury 2 through Pluto 9. Each is written with its own
        // editor and apply.
        boolean[] setObj = (boolean[])payload;

        AppUtils.showMoonZodiac =
                setObj[0];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_moon_zodiac",
                AppUtils.showMoonZodiac).apply();
        AppUtils.showSunZodiac =
                setObj[1];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_sun_zodiac",
                AppUtils.showSunZodiac).apply();
        AppUtils.showMercuryZodiac =
                setObj[2];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_mercury_zodiac",
                AppUtils.showMercuryZodiac).apply();
        AppUtils.showVenusZodiac =
                setObj[3];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_venus_zodiac",
                AppUtils.showVenusZodiac).apply();
        AppUtils.showMarsZodiac =
                setObj[4];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_mars_zodiac",
                AppUtils.showMarsZodiac).apply();
        AppUtils.showJupiterZodiac =
                setObj[5];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_jupiter_zodiac",
                AppUtils.showJupiterZodiac).apply();
        AppUtils.showSaturnZodiac =
                setObj[6];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_saturn_zodiac",
                AppUtils.showSaturnZodiac).apply();
        AppUtils.showUranusZodiac =
                setObj[7];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_uranus_zodiac",
                AppUtils.showUranusZodiac).apply();
        AppUtils.showNeptuneZodiac =
                setObj[8];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_neptune_zodiac",
                AppUtils.showNeptuneZodiac).apply();
        AppUtils.showPlutoZodiac =
                setObj[9];
        DateFormats.getPreferences(zodiacActivity.activityInstance).edit().putBoolean("show_pluto_zodiac",
                AppUtils.showPlutoZodiac).apply();

        // Redraws only after all ten flags are set and saved.
        zodiacActivity.updateDisplay(false);

        dialog.dismiss();
        break;
      }
    }
  }
}
