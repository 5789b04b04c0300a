/*
 * Takes completion messages from background calculations and dialogs and applies each result to
 * the screen object held in target. The final kind field, fixed at construction, decides how
 * target is cast: a weak reference to a dialog for kind 0, or a specific activity or fragment for
 * each other kind. message.what then carries the outcome, and for kinds 1, 2 and 4 to 10 the value
 * 0 opens the result path. Most branches clear the target's worker-thread or task field and
 * restore its UI. On success they filter the result list shared through target's fields, build
 * titles and icons, copy the events into the list or drawable the screen draws from, and then
 * refresh an adapter or post a sizing runnable.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;
import com.selverel.android.moon_phase.activities.AstroCalcResultActivity;
import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;
import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereExpSysSettingsActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereSysSettingsActivity;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

import j$.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Общий обработчик сообщений фоновых задач.
 * <p>
 * Поле {@link #kind} определяет, какому принимающему объекту и каким образом передается результат.
 * </p>
 */
public final class TypedMessageHandler extends Handler {
  /**
   * Тип.
   */
  public final int kind;
  /**
   * Принимающий объект.
   */
  public /*@Nullable*/ Object target;

  /**
   * Messages are processed on the thread of the given looper, and Android views may only be
   * touched from the thread that created them, so the view-updating kinds need the UI thread's
   * looper here.
   */
  public TypedMessageHandler(Object target, Looper looper, int kind) {
    // Binding to an explicit looper keeps the thread that handles messages independent of the
    // thread that built the handler.
    super(looper);
    this.kind = kind;
    this.target = target;
  }

  /**
   * Leaves target null and kind 0. Because target is public and not final, it can still be
   * assigned after construction.
   */
  public TypedMessageHandler() {
    // Handler's no-argument constructor takes the looper of the calling thread.
    super();
    kind = 0;
  }

  /**
   * Обработчик сообщений. Передает сообщение принимающему объекту.
   */
  @Override
  public void handleMessage(final Message message) {
    // The outer switch selects the receiver type from kind, and each inner check reads
    // message.what and sometimes message.obj. A kind outside 0 to 11 falls to the default branch.
    switch (kind) {
      case 0:
        // dialog button click (target holds a weak reference to the dialog) or dismiss request
        switch (message.what) {
          // These three values match DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and
          // BUTTON_POSITIVE. The listener arrives in message.obj. The dialog comes from the weak
          // reference, so it is null if the dialog has already been collected.
          case -3:
          case -2:
          case -1:
            ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference<?>) target).get(),
              message.what);
            break;

          // For a dismiss request, message.obj is the dialog itself, not a listener.
          case 1:
            ((DialogInterface) message.obj).dismiss();
        }

        break;

      // The thread field is cleared and the progress bar is swapped back for the calc button
      // before what is read, so every outcome leaves the form usable again.
      case 1:
        ((AstroCalcCondActivity) target).searchThread = null;
        ((AstroCalcCondActivity) target).progressBar.setVisibility(View.INVISIBLE);
        ((AstroCalcCondActivity) target).calcButton.setVisibility(View.VISIBLE);

      // The codes are 0 (search finished), 1 (invalid date or time) and 3 (no convergence). Any
      // other value only gets the UI reset above.
      switch(message.what) {
        case 0:
          // An empty results list on success means no date matched, so an info dialog is shown
          // instead of the result screen.
          if (!((AstroCalcCondActivity) target).results.isEmpty()) {
            Intent intent = new Intent((AstroCalcCondActivity) target, AstroCalcResultActivity.class);
            Bundle bundle = new Bundle();
            // The results list goes into its own extra, while the search conditions are strings in
            // the bundle that is merged in below.
            intent.putExtra("eventTList", ((AstroCalcCondActivity) target).results);
            // Each optional condition is null when its checkbox is unchecked, so the result screen
            // can tell an unused condition from an empty one.
            bundle.putString("azCond", !((AstroCalcCondActivity) target).azCheckBox.isChecked() ? null :
              ((AstroCalcCondActivity) target).azValue.getText().toString());
            // The altitude condition joins the caption text and the value text with no separator.
            bundle.putString("altCond", !((AstroCalcCondActivity) target).altCheckBox.isChecked() ? null :
              ((AstroCalcCondActivity) target).altCaption.getText().toString() +
                ((AstroCalcCondActivity) target).altValue.getText().toString());
            bundle.putString("objName",
              ((AstroCalcCondActivity) target).planetSpinner.getSelectedItem().toString());
            bundle.putString("searchPeriod",
              ((AstroCalcCondActivity) target).periodSpinner.getSelectedItem().toString());
            bundle.putString("sunIsDownCond", !((AstroCalcCondActivity) target).sunIsDownCheckBox.isChecked() ? null :
              ((AstroCalcCondActivity) target).sunIsDownText.getText().toString());
            // Unlike its neighbours, this value is stored whether or not the sun-is-down checkbox
            // is checked.
            bundle.putString("sunIsDownBelowCond", ((AstroCalcCondActivity) target).sunIsDownSpinner.getSelectedItem().toString());
            // The spinner position is converted by ViewUtils.toPlanetCode rather than stored as
            // is.
            bundle.putInt("objType",
              ViewUtils.toPlanetCode(((AstroCalcCondActivity) target).planetSpinner.getSelectedItemPosition()));
            // The illumination percentage is sent only when spinner position 0 is selected and the
            // phase checkbox is checked, and is null otherwise.
            bundle.putString("illuminationPrc",
              ((((AstroCalcCondActivity) target).planetSpinner.getSelectedItemPosition() != 0) || !((AstroCalcCondActivity) target).phaseCheckBox.isChecked()) ?
                null : ((AstroCalcCondActivity) target).illuminationText.getText().toString());
            intent.putExtras(bundle);
            ((AstroCalcCondActivity) target).startActivityForResult(intent, 1, null);
          } else {
            // Reached on success with no results.
            DialogUtils.showMessageDialog((AstroCalcCondActivity) target, R.string.info, R.string.no_date_found);
          }
          break;

        case 1:
          DialogUtils.showMessageDialog((AstroCalcCondActivity) target, R.string.error, R.string.invalid_dt);
          break;

        // Code 3 reports a convergence failure. Code 2 and any other unlisted value show nothing.
        case 3:
          DialogUtils.showMessageDialog((AstroCalcCondActivity) target, R.string.error, R.string.convergence_err);
          break;
      }

      break;

      // Orientation is unlocked for every outcome, and eventCalculator is cleared at the end of
      // the branch whatever what holds.
      case 2:
        ((EventActivity) target).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // A non-zero what leaves eventList and the adapter untouched.
        if (message.what == 0) {
          final ArrayList<CalendarEvent> eventTList = ((EventActivity) target).eventCalculator.events;
          // A null or empty event list clears the displayed list instead of keeping stale rows.
          if ((eventTList != null) && !eventTList.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            long timeInMillis = calendar.getTimeInMillis();
            // Builds a Julian date from the current local calendar fields, with the month shifted
            // from Calendar's 0-based value to 1-based. It then passes it through
            // MathUtils2.toUniversalJd together with the current time in milliseconds.
            double startJd = MathUtils2.toUniversalJd(24.0,
              MoonTimeUtil.modifiedJulianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)),
              timeInMillis);
            // The offset 51544.5 and the 36525-day divisor put startJd on the same centuries scale
            // as evt.jd. For example, startJd 51545.5 gives (51545.5 - 51544.5) / 36525 =
            // 2.7379e-5, which is exactly the one-day step added to form endCenturies.
            double startCenturies = MathUtils2.centuriesSince(startJd, 51544.5, 36525.0);
            // one day expressed in Julian centuries
            double endCenturies = startCenturies + 2.7378507871321012e-05;

            // keep only the events of the coming day
            for (int index = eventTList.size() - 1; index >= 0; index--) {
              // Walking from the last index down means each removal only shifts elements that have
              // already been visited.
              CalendarEvent evt = eventTList.get(index);
              // An event stays only if startCenturies < jd <= endCenturies. With startCenturies
              // 0.25, an event at exactly 0.25 is removed, while one at 0.25 +
              // 2.7378507871321012e-05 is kept.
              if(!(evt.jd <= startCenturies) && !(evt.jd > endCenturies)) {
                // Even inside the window, hidden events and events of type 2 or 8 are removed.
                if(evt.hidden || (evt.type == 2) || (evt.type == 8)) {
                  eventTList.remove(evt);
                }
              } else {
                eventTList.remove(evt);
              }
            }
            // Each remaining event gets a title and an icon by one of four mutually exclusive
            // rules, checked in this order: moon phase, special, conjunction, plain. The filtered
            // list then replaces eventList and the adapter is notified.
            for(CalendarEvent astroProcess : eventTList) {
              Position position = astroProcess.phasePosition;
              int nameRes = astroProcess.nameRes;
              int phaseIndex = astroProcess.phase;
              int iconRes = astroProcess.iconRes;
              // A non-null phasePosition marks a moon-phase event, whose icon is rendered at 100
              // from the configured full-moon image.
              if(position != null) {
                final MoonBitmapRenderer moonBitmapRenderer = new MoonBitmapRenderer(((EventActivity) target).getResources(),
                  AppUtils2.getFullMoonIcon(AppUtils.moonImageType), 100);
                // longitude is scaled by 2π, so 0.5 passes π. latitude and altitude are truncated
                // to int before rendering.
                Bitmap bitmap = moonBitmapRenderer.render(2.0 * astroProcess.phasePosition.longitude * Math.PI,
                  (int) astroProcess.phasePosition.latitude, (int) astroProcess.phasePosition.altitude, 0);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(((EventActivity) target).getResources(), bitmap);
                bitmapDrawable.setAntiAlias(true);
                astroProcess.icon = bitmapDrawable;
                // The renderer is recycled only after its bitmap has been wrapped in the drawable.
                moonBitmapRenderer.recycle();
                // The phase index picks an entry of R.array.phases. Phase 2 is the only one that
                // can get an alternative name, and only when AppUtils.altFullmoonNames is on.
                if(phaseIndex != 2 || !AppUtils.altFullmoonNames) {
                  astroProcess.title = ((EventActivity) target).getResources()
                    .getStringArray(R.array.phases)[phaseIndex];
                } else if(new MoonCalculator().isLeapMonth(astroProcess.crossingTime)) {
                  astroProcess.title = ((EventActivity) target).getString(R.string.blue_moon);
                } else {
                  astroProcess.title = AppUtils2.getAlternativeFullMoonName((EventActivity) target,
                    astroProcess.phaseType);
                }
                // A distanceRatio of 0.9 or more appends the supermoon label after a comma, on top
                // of whichever title was chosen above.
                if (astroProcess.distanceRatio >= 0.9) {
                  astroProcess.title += ", " + ((EventActivity) target).getString(R.string.supermoons);
                }
              } else if(astroProcess.isSpecial) {
                // A special event's title goes through AppUtils2.resolveText, whereas the plain
                // branch below uses getString directly.
                if(nameRes != 0) {
                  astroProcess.title = AppUtils2.resolveText((EventActivity) target, nameRes);
                }
                if(iconRes != 0) {
                  final Resources resources = ((EventActivity) target).getResources();
                  // iconRes must name a bitmap drawable: the cast fails on any other drawable
                  // type, and requireNonNull throws if the drawable is null. The new drawable
                  // shares the same Bitmap, bound to the activity's resources.
                  final BitmapDrawable sd = (BitmapDrawable) ((EventActivity) target).getDrawable(iconRes);
                  Objects.requireNonNull(sd);
                  astroProcess.icon = new BitmapDrawable(resources, sd.getBitmap());
                }
              } else if((astroProcess.secondType >= 0)) {
                // A non-negative secondType marks a conjunction, titled "<conjunction>: <name of
                // type> <and> <name of secondType>".
                astroProcess.title = ((EventActivity) target).getResources().getString(R.string.conjunction)
                  + ": " + ViewUtils.getPlanetName((EventActivity) target, astroProcess.type) + " " +
                  ((EventActivity) target).getResources().getString(R.string.and)
                  + " " + ViewUtils.getPlanetName((EventActivity) target, astroProcess.secondType);
              } else {
                // A zero nameRes or iconRes leaves whatever title or icon the event already
                // carried.
                if(nameRes != 0) {
                  astroProcess.title = ((EventActivity) target).getString(nameRes);
                }
                if(iconRes != 0) {
                  final Resources resources1 = ((EventActivity) target).getResources();
                  final BitmapDrawable sd = (BitmapDrawable) ((EventActivity) target).getDrawable(iconRes);
                  Objects.requireNonNull(sd);
                  astroProcess.icon = new BitmapDrawable(resources1, sd.getBitmap());
                }
              }
            }
            ((EventActivity) target).eventList.clear();
            ((EventActivity) target).eventList.addAll(eventTList);
          } else {
            ((EventActivity) target).eventList.clear();
          }
          ((EventActivity) target).eventAdapter.notifyDataSetChanged();
        }
        ((EventActivity) target).eventCalculator = null;

        break;

      // The whole message is ignored while the fragment is detached or has no context, and in that
      // case issThread is not cleared either.
      case 3:
        if (((MainSkyFragment) target).isAdded() && ((MainSkyFragment) target).getContext() != null) {
          ((MainSkyFragment) target).issThread = null;
          // An exception while reading the TLE epoch or refreshing ends handling silently, with no
          // error toast.
          try {
            switch(message.what) {
              // Code 2 only rereads the TLE epoch.
              case 2:
                ((MainSkyFragment) target).tleEpoch = AppUtilsKt.readTleEpoch(((MainSkyFragment) target).requireContext());
                return;

              // Code 4 also redraws the sky for the host's current date and time after rereading
              // the epoch.
              case 4:
                ((MainSkyFragment) target).tleEpoch = AppUtilsKt.readTleEpoch(((MainSkyFragment) target).requireContext());
                ((MainSkyFragment) target).refreshSky(((MainSkyFragment) target).activityCallbacks.getDateTime(), false);
                return;
            }
          } catch (Exception exc) {
            return;
          }
          // Codes 2 and 4 have already returned, so this switch sees only the remaining codes.
          switch(message.what) {
            case 3:
            case 0:
            case 1:
              // A failure code shows the connection error only when message.obj is non-null.
              if (message.obj != null) {
                Toast.makeText(((MainSkyFragment) target).getContext(), ((MainSkyFragment) target).getString(R.string.connect_error),
                  Toast.LENGTH_LONG).show();
              }
              break;
          }
        }

        break;

      // Only what 0 with a non-empty planetEvents list reaches the update. Otherwise the branch
      // just clears planetEventsTask.
      case 4:
        ((SunFragment) target).planetEventsTask = null;
        if (message.what == 0 && !((SunFragment) target).planetEvents.isEmpty()) {
          // Each loop removes at most one event: the first hidden one here, then the first of type
          // 1, 3, 4 and 2 in turn. Breaking right after remove stops the for-each iterator before
          // it can detect the change and throw ConcurrentModificationException.
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment) target).planetEvents) {
            if (process.hidden) {
              ((SunFragment) target).planetEvents.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment) target).planetEvents) {
            if (process.type == 1) {
              ((SunFragment) target).planetEvents.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment) target).planetEvents) {
            if (process.type == 3) {
              ((SunFragment) target).planetEvents.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment) target).planetEvents) {
            if (process.type == 4) {
              ((SunFragment) target).planetEvents.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment) target).planetEvents) {
            if (process.type == 2) {
              ((SunFragment) target).planetEvents.remove(process);
              break;
            }
          }
          // The drawable's segmentList receives copies of the element references before planetEvents
          // is cleared below. Reversing that order would leave the drawable with an empty list.
          DialDrawable locationHelper = ((SunFragment) target).recentLocations;
          ArrayList<CalendarEvent> eventTList = ((SunFragment) target).planetEvents;
          ArrayList<CalendarEvent> localList = locationHelper.segments;
          localList.clear();
          localList.addAll(eventTList);

          // The host's date and time supply the dial's hourAngleOffset, while the sun's rise/set
          // hour and the altitude record's temperature fill the other two dial fields.
          CalendarTime time = ((SunFragment) target).host.getDateTime();
          // Minutes and seconds become a fraction of an hour: 14:30:36 gives 14 + 0.5 + 0.01 =
          // 14.51.
          double h = time.hour + ((double) time.minute) / 60.0 + ((double) time.second / 3600.0);
          ((SunFragment) target).recentLocations.hourAngleOffset = (float) h;
          ((SunFragment) target).recentLocations.hourAngle = (float) ((SunFragment) target).sunTimes.hour;
          ((SunFragment) target).recentLocations.temperature = (float) ((SunFragment) target).sunAltAz.temperature;

          ((SunFragment) target).planetEvents.clear();
          // MATCH_PARENT and WRAP_CONTENT are negative in layout params, so the runnable is posted
          // only when the image has explicit positive sizes.
          int rw = ((SunFragment) target).sunImage.getLayoutParams().width;
          int rh = ((SunFragment) target).sunImage.getLayoutParams().height;
          if ((rw > 0) && (rh > 0)) {
            ((SunFragment) target).sunImage.post(new LayoutRunnable(this, rw, rh, 0));
          }
        }

        break;

      // Same steps as kind 4, but for SunFragment2's eventsList and locationStore. Its runnable
      // gets a final argument of 1 instead of 0.
      case 5:
        ((SunFragment2) target).eventsThread = null;
        // A failure or an empty list only clears eventsThread.
        if ((message.what == 0) && !((SunFragment2) target).eventsList.isEmpty()) {
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment2) target).eventsList) {
            if (process.hidden) {
              ((SunFragment2) target).eventsList.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment2) target).eventsList) {
            if (process.type == 1) {
              ((SunFragment2) target).eventsList.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment2) target).eventsList) {
            if (process.type == 3) {
              ((SunFragment2) target).eventsList.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment2) target).eventsList) {
            if (process.type == 4) {
              ((SunFragment2) target).eventsList.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SunFragment2) target).eventsList) {
            if (process.type == 2) {
              ((SunFragment2) target).eventsList.remove(process);
              break;
            }
          }

          // The segments must be filled before eventsList is cleared below, because both hold the
          // same element references.
          DialDrawable locationHelper = ((SunFragment2) target).locationStore;
          ArrayList<CalendarEvent> list1 = ((SunFragment2) target).eventsList;
          ArrayList<CalendarEvent> localList = locationHelper.segments;
          localList.clear();
          localList.addAll(list1);
          CalendarTime time = ((SunFragment2) target).host.getDateTime();
          // Gives the same decimal hour as in kind 4, for example 6:15:00 gives 6.25.
          double h = time.hour + ((double) time.minute) / 60.0 + ((double) time.second / 3600.0);
          ((SunFragment2) target).locationStore.hourAngleOffset = (float) h;
          ((SunFragment2) target).locationStore.hourAngle = (float) ((SunFragment2) target).sunRiseSet.hour;
          ((SunFragment2) target).locationStore.temperature = (float) ((SunFragment2) target).sunHorizontal.temperature;

          ((SunFragment2) target).eventsList.clear();
          // Negative layout sizes skip posting the runnable, exactly as in kind 4.
          int rw = ((SunFragment2) target).sunImage.getLayoutParams().width;
          int rh = ((SunFragment2) target).sunImage.getLayoutParams().height;
          if ((rw > 0) && (rh > 0)) {
            ((SunFragment2) target).sunImage.post(new LayoutRunnable(this, rw, rh, 1));
          }
        }

        break;

      // Orientation is unlocked only on screens whose smallest width is at least 600dp. On smaller
      // screens the requested orientation is left as it was.
      case 6:
        int[] colorValues = AppUtils2.WEEKDAY_VIEW_IDS;
        if (((MoonPhase) target).getResources().getConfiguration().smallestScreenWidthDp >= 600)
          ((MoonPhase) target).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (message.what == 0) {
          // eventTask is cleared at the end of the branch for every outcome, so its events are
          // read here first.
          final ArrayList<CalendarEvent> eventTList = ((MoonPhase) target).eventTask.events;
          if ((eventTList != null) && !eventTList.isEmpty()) {
            // drop the current event, lunar eclipses and events of types 2 and 8
            for (int index = eventTList.size() - 1; index >= 0; index--) {
              // Hidden events go first. Then eclipses with eclipseType 4 or 5 are removed, and
              // among all other events those of type 2 or 8.
              CalendarEvent evt = eventTList.get(index);
              if(evt.hidden) {
                eventTList.remove(evt);
              } else if(!evt.isEclipse || ((evt.eclipseType != 4) &&
                (evt.eclipseType != 5))) {
                // Reached for non-eclipse events and for eclipses of any other eclipseType.
                if((evt.type == 2) || (evt.type == 8)) {
                  eventTList.remove(evt);
                }
              } else {
                eventTList.remove(evt);
              }
            }
            // Titles and icons follow the same four rules as in kind 2, and the result replaces
            // MoonPhase's eventList.
            for(CalendarEvent astroProcess : eventTList) {
              Position position = astroProcess.phasePosition;
              int nameRes = astroProcess.nameRes;
              int phaseIndex = astroProcess.phase;
              int iconRes = astroProcess.iconRes;
              if(position != null) {
                final MoonBitmapRenderer moonBitmapRenderer = new MoonBitmapRenderer(((MoonPhase) target).getResources(),
                  AppUtils2.getFullMoonIcon(AppUtils.moonImageType), 100);
                Bitmap bitmap = moonBitmapRenderer.render(2.0 * astroProcess.phasePosition.longitude * Math.PI,
                  (int) astroProcess.phasePosition.latitude, (int) astroProcess.phasePosition.altitude, 0);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(((MoonPhase) target).getResources(), bitmap);
                bitmapDrawable.setAntiAlias(true);
                astroProcess.icon = bitmapDrawable;
                moonBitmapRenderer.recycle();
                if(phaseIndex != 2 || !AppUtils.altFullmoonNames) {
                  astroProcess.title = ((MoonPhase) target).getResources()
                    .getStringArray(R.array.phases)[phaseIndex];
                } else if(new MoonCalculator().isLeapMonth(astroProcess.crossingTime)) {
                  astroProcess.title = ((MoonPhase) target).getString(R.string.blue_moon);
                } else {
                  astroProcess.title = AppUtils2.getAlternativeFullMoonName(((MoonPhase) target),
                    astroProcess.phaseType);
                }
                if (astroProcess.distanceRatio >= 0.9) {
                  astroProcess.title += ", " + ((MoonPhase) target).getString(R.string.supermoons);
                }
              } else if(astroProcess.isSpecial) {
                if(nameRes != 0) {
                  astroProcess.title = AppUtils2.resolveText((MoonPhase) target, nameRes);
                }
                if(iconRes != 0) {
                  final Resources resources = ((MoonPhase) target).getResources();
                  final BitmapDrawable sd = (BitmapDrawable) ((MoonPhase) target).getDrawable(iconRes);
                  Objects.requireNonNull(sd);
                  astroProcess.icon = new BitmapDrawable(resources, sd.getBitmap());
                }
              } else if((astroProcess.secondType >= 0)) {
                astroProcess.title = ((MoonPhase) target).getResources().getString(R.string.conjunction)
                  + ": " + ViewUtils.getPlanetName((MoonPhase) target, astroProcess.type) + " " +
                  ((MoonPhase) target).getResources().getString(R.string.and)
                  + " " + ViewUtils.getPlanetName((MoonPhase) target, astroProcess.secondType);
              } else {
                if(nameRes != 0) {
                  astroProcess.title = ((MoonPhase) target).getString(nameRes);
                }
                if(iconRes != 0) {
                  final Resources resources1 = ((MoonPhase) target).getResources();
                  final BitmapDrawable sd = (BitmapDrawable) ((MoonPhase) target).getDrawable(iconRes);
                  Objects.requireNonNull(sd);
                  astroProcess.icon = new BitmapDrawable(resources1, sd.getBitmap());
                }
              }
            }
            ((MoonPhase) target).eventList.clear();
            ((MoonPhase) target).eventList.addAll(eventTList);
          } else {
            ((MoonPhase) target).eventList.clear();
          }
        }
        ((MoonPhase) target).eventTask = null;

        break;

      // The thread field, the loading indicator and the orientation lock are reset before what is
      // checked, so they recover on failure too.
      case 7:
        ((PlanetConjActivity) target).calcThread = null;
        ((PlanetConjActivity) target).setLoadingVisible(false);
        ((PlanetConjActivity) target).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (message.what == 0 && !((PlanetConjActivity) target).dateItems.isEmpty()) {
          // Selection flags are rewritten only when the selected year is today's year. For other
          // years they keep their previous values.
          if (((PlanetConjActivity) target).selectedYear == ((PlanetConjActivity) target).today.year) {
            // select the first event that is not in the past
            double t = MoonTimeUtil.toJulianCenturies(((PlanetConjActivity) target).today);
            // Records are scanned across all groups in order, and the first one whose time is not
            // before t is the only one selected. With times 0.1, 0.2 and 0.3 and t = 0.15, only
            // 0.2 is selected. If every record is earlier than t, none is.
            boolean foundFutureEvent = false;
            for(EventGroup eventGroup : ((PlanetConjActivity) target).dateItems) {
              for(EventRecord eventRecord : eventGroup.records) {
                if(foundFutureEvent) {
                  eventRecord.selected = false;
                } else if(eventRecord.time < t) {
                  eventRecord.selected = false;
                } else {
                  eventRecord.selected = true;
                  foundFutureEvent = true;
                }
              }
            }
          }
          ((PlanetConjActivity) target).adapter.notifyDataSetChanged();
        }

        break;

      // Like kind 4, this removes at most one hidden event and one event of each transitType 1, 3,
      // 4 and 2, breaking right after each remove.
      case 8:
        ((SolarTwilightRectActivity) target).twilightThread = null;
        if ((message.what == 0) && (!((SolarTwilightRectActivity) target).twilightResults.isEmpty())) {
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SolarTwilightRectActivity) target).twilightResults) {
            if (process.hidden) {
              ((SolarTwilightRectActivity) target).twilightResults.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SolarTwilightRectActivity) target).twilightResults) {
            if (process.transitType == 1) {
              ((SolarTwilightRectActivity) target).twilightResults.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SolarTwilightRectActivity) target).twilightResults) {
            if (process.transitType == 3) {
              ((SolarTwilightRectActivity) target).twilightResults.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SolarTwilightRectActivity) target).twilightResults) {
            if (process.transitType == 4) {
              ((SolarTwilightRectActivity) target).twilightResults.remove(process);
              break;
            }
          }
          for(CalendarEvent process: (ArrayList<CalendarEvent>) ((SolarTwilightRectActivity) target).twilightResults) {
            if (process.transitType == 2) {
              ((SolarTwilightRectActivity) target).twilightResults.remove(process);
              break;
            }
          }

          // The drawable's event list is filled before twilightResults is cleared below, because
          // both hold the same element references.
          TwilightChartDrawable twilightHelper = ((SolarTwilightRectActivity) target).twilightDrawable;
          ArrayList<CalendarEvent> eventTList = ((SolarTwilightRectActivity) target).twilightResults;
          ArrayList<CalendarEvent> localList = twilightHelper.events;
          localList.clear();
          localList.addAll(eventTList);

          CalendarTime time = ((SolarTwilightRectActivity) target).localDateTime;
          // The decimal hour, for example 9:45:00 giving 9.75, goes into currentAltitude. h is
          // then reused for the transit hour, which is used only if twilightParams exists and the
          // hour lies in [0, 24): 12.5 is used as is, while -1 or 24 becomes 25.
          double h = time.hour + ((double) time.minute) / 60.0 + ((double) time.second / 3600.0);
          ((SolarTwilightRectActivity) target).twilightDrawable.currentAltitude = (float) h;
          // 25 hours marks an unknown time
          if ((((SolarTwilightRectActivity) target).twilightParams != null) &&
            ((h = ((SolarTwilightRectActivity) target).twilightParams.transitHour) >= 0.0) && (h < 24.0))
            ((SolarTwilightRectActivity) target).twilightDrawable.currentTime = (float) h;
          else
            ((SolarTwilightRectActivity) target).twilightDrawable.currentTime = 25.0f;

          ((SolarTwilightRectActivity) target).twilightResults.clear();
          // Sizes come from the whole screen through the application context, not from the image's
          // layout.
          int rw = DisplayUtils.getScreenWidth(DaffMoonApp.appContext);
          int rh = DisplayUtils.getScreenHeight(DaffMoonApp.appContext);
          if ((rw > 0) && (rh > 0)) {
            Configuration configuration = ((SolarTwilightRectActivity) target).getResources().getConfiguration();
            // In landscape the height is passed first with a final argument of 0. In portrait the
            // width is passed first with 1.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
              ((SolarTwilightRectActivity) target).twilightImage.post(new ViewSizeRunnable(this, rh, rw, 0));
            } else {
              ((SolarTwilightRectActivity) target).twilightImage.post(new ViewSizeRunnable(this, rw, rh, 1));
            }
          }
        }
        break;

      // Only what 0 updates the dial. Any other outcome just clears the thread field and leaves
      // both lists as they were.
      case 9:
        // SunInfoFragment's twilight thread: its events go to the fragment's dial as for SunFragment.
        ((SunInfoFragment) target).twilightThread = null;
        if (message.what == 0) {
          // Copying into the dial's segments has to happen before twilightEvents is cleared, since
          // both hold the same references.
          ArrayList<CalendarEvent> dialSegments = ((SunInfoFragment) target).sunCalc.segments;
          dialSegments.clear();
          dialSegments.addAll((ArrayList<CalendarEvent>) ((SunInfoFragment) target).twilightEvents);
          ((SunInfoFragment) target).twilightEvents.clear();
        }

        break;

      // Progress, orientation and calcTask are reset whatever the outcome. Rows are processed only
      // on what 0 with a non-empty list.
      case 10:
        ((TodaySummaryActivity) target).calcTask = null;
        ((TodaySummaryActivity) target).setProgressVisible(false);
        ((TodaySummaryActivity) target).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if(message.what == 0 && !((TodaySummaryActivity) target).rows.isEmpty()) {
          // Titles and icons follow the same four rules as in kind 2, applied in place to rows.
          for(final CalendarEvent astroProcess : (ArrayList<CalendarEvent>) ((TodaySummaryActivity) target).rows) {
            final Position position = astroProcess.phasePosition;
            final int nameRes = astroProcess.nameRes;
            final int phaseIndex = astroProcess.phase;
            final int iconRes = astroProcess.iconRes;
            if(position != null) {
              final MoonBitmapRenderer moonBitmapRenderer = new MoonBitmapRenderer(((TodaySummaryActivity) target).getResources(),
                AppUtils2.getFullMoonIcon(AppUtils.moonImageType), 100);
              final Bitmap bitmap = moonBitmapRenderer.render(2.0 * astroProcess.phasePosition.longitude * Math.PI,
                (int) astroProcess.phasePosition.latitude, (int) astroProcess.phasePosition.altitude, 0);
              final BitmapDrawable bitmapDrawable = new BitmapDrawable(((TodaySummaryActivity) target).getResources(), bitmap);
              bitmapDrawable.setAntiAlias(true);
              astroProcess.icon = bitmapDrawable;
              moonBitmapRenderer.recycle();
              if((phaseIndex != 2) || (!AppUtils.altFullmoonNames)) {
                astroProcess.title = ((TodaySummaryActivity) target)
                  .getResources().getStringArray(R.array.phases)[phaseIndex];
              } else if(new MoonCalculator().isLeapMonth(astroProcess.crossingTime)) {
                astroProcess.title = ((TodaySummaryActivity) target).getString(R.string.blue_moon);
              } else {
                astroProcess.title = AppUtils2.getAlternativeFullMoonName(((TodaySummaryActivity) target),
                  astroProcess.phaseType);
              }
              if (astroProcess.distanceRatio >= 0.9) {
                astroProcess.title += ", " + ((TodaySummaryActivity) target).getString(R.string.supermoons);
              }
            } else if(astroProcess.isSpecial) {
              if(nameRes != 0) {
                astroProcess.title = AppUtils2.resolveText(((TodaySummaryActivity) target), nameRes);
              }
              if(iconRes != 0) {
                final Resources resources = ((TodaySummaryActivity) target)
                  .getResources();
                final BitmapDrawable sd = (BitmapDrawable) ((TodaySummaryActivity) target).getDrawable(iconRes);
                Objects.requireNonNull(sd);
                astroProcess.icon = new BitmapDrawable(resources, sd.getBitmap());
              }
            } else if((astroProcess.secondType >= 0)) {
              astroProcess.title = ((TodaySummaryActivity) target)
                .getResources().getString(R.string.conjunction) + ": " +
                ViewUtils.getPlanetName(((TodaySummaryActivity) target), astroProcess.type) +
                " " + ((TodaySummaryActivity) target).getResources().getString(R.string.and) + " "
                + ViewUtils.getPlanetName(((TodaySummaryActivity) target), astroProcess.secondType);
            } else {
              if(nameRes != 0) {
                astroProcess.title = ((TodaySummaryActivity) target).getString(nameRes);
              }
              if(iconRes != 0) {
                final Resources resources1 = ((TodaySummaryActivity) target)
                  .getResources();
                final BitmapDrawable sd = (BitmapDrawable) ((TodaySummaryActivity) target).getDrawable(iconRes);
                Objects.requireNonNull(sd);
                astroProcess.icon = new BitmapDrawable(resources1, sd.getBitmap());
              }
            }
          }
          // on the current date, select the current event
          if ((((TodaySummaryActivity) target).localDate.year == ((TodaySummaryActivity) target).currentDate.year) &&
            (((TodaySummaryActivity) target).localDate.month == ((TodaySummaryActivity) target).currentDate.month) &&
            (((TodaySummaryActivity) target).localDate.day == ((TodaySummaryActivity) target).currentDate.day)) {
            // tempYear holds the number of rows, not a year.
            int tempYear = ((TodaySummaryActivity) target).rows.size();
            ((TodaySummaryActivity) target).lastIndex = -1;
            // lastIndex stays -1 when no row is current, and then no scroll happens below.
            for (int i = 0; i < tempYear; i++) {
              // The first row whose hidden flag is set becomes the selected row, and its index is
              // remembered for scrolling.
              final CalendarEvent temp = (CalendarEvent) ((TodaySummaryActivity) target).rows.get(i);
              if (temp.hidden) {
                temp.isSelected = true;
                ((TodaySummaryActivity) target).lastIndex = i;
                break;
              }
            }
          }
          ((TodaySummaryActivity) target).adapter.notifyDataSetChanged();
          // When the two dates differ, lastIndex is left as it was, so a value set elsewhere still
          // drives the scroll. Resetting it to -1 afterwards stops a later refresh from scrolling
          // again.
          if (((TodaySummaryActivity) target).lastIndex >= 0) {
            if (!((TodaySummaryActivity) target).rows.isEmpty()) {
              ((TodaySummaryActivity) target).listView.setSelection(((TodaySummaryActivity) target).lastIndex);
            }
            ((TodaySummaryActivity) target).lastIndex = -1;
          }
        }

        break;

      // Codes 0, 1 and 3 show the connection error only when message.obj is non-null. Code 2
      // reports a successful TLE update. Other codes only clear updateThread.
      case 11:
        ((WallpaperSphereExpSysSettingsActivity) target).updateThread = null;
        switch(message.what) {
          case 0:
            if (message.obj != null) {
              Toast.makeText(((WallpaperSphereExpSysSettingsActivity) target), ((WallpaperSphereExpSysSettingsActivity) target).getString(R.string.connect_error),
                Toast.LENGTH_LONG).show();
            }
            break;

          case 1:
            if (message.obj != null) {
              Toast.makeText(((WallpaperSphereExpSysSettingsActivity) target), ((WallpaperSphereExpSysSettingsActivity) target).getString(R.string.connect_error),
                Toast.LENGTH_LONG).show();
            }
            break;

          // The success toast does not depend on message.obj.
          case 2:
            Toast.makeText(((WallpaperSphereExpSysSettingsActivity) target),
              ((WallpaperSphereExpSysSettingsActivity) target).getString(R.string.msg_tle_succes), Toast.LENGTH_LONG).show();
            break;

          case 3:
            if (message.obj != null) {
              Toast.makeText(((WallpaperSphereExpSysSettingsActivity) target), ((WallpaperSphereExpSysSettingsActivity) target).getString(R.string.connect_error),
                Toast.LENGTH_LONG).show();
            }
            break;
        }

        break;

      // Handles every kind outside 0 to 11 as WallpaperSphereSysSettingsActivity, with the same
      // what codes as kind 11.
      default:
        ((WallpaperSphereSysSettingsActivity) target).issThread = null;
        // As in kind 11, any what value outside 0 to 3 shows nothing.
        switch(message.what) {
          case 0:
            if (message.obj != null) {
              Toast.makeText(((WallpaperSphereSysSettingsActivity) target), ((WallpaperSphereSysSettingsActivity) target).getString(R.string.connect_error),
                Toast.LENGTH_LONG).show();
            }
            break;

          case 1:
            if (message.obj != null) {
              Toast.makeText(((WallpaperSphereSysSettingsActivity) target), ((WallpaperSphereSysSettingsActivity) target).getString(R.string.connect_error),
                Toast.LENGTH_LONG).show();
            }
            break;

          case 2:
            Toast.makeText(((WallpaperSphereSysSettingsActivity) target),
              ((WallpaperSphereSysSettingsActivity) target).getString(R.string.msg_tle_succes), Toast.LENGTH_LONG).show();
            break;

          case 3:
            if (message.obj != null) {
              Toast.makeText(((WallpaperSphereSysSettingsActivity) target), ((WallpaperSphereSysSettingsActivity) target).getString(R.string.connect_error),
                Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
  }
}
