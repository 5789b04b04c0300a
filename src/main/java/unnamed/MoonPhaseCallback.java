/*
 * Routes several kinds of UI callback to one MoonPhase: activity results, the date and time
 * pickers, fragment results, menu item selection and a plain Runnable. Each callback writes into
 * MoonPhase's fields or calls its methods, and most end by redrawing with refreshDisplay(false) or
 * by launching another screen. onDateSet and onTimeSet follow the same steps in order: read the
 * old instant, overwrite the calendar fields, recompute realTimeDiff and redraw.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.DatePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;
import com.selverel.android.moon_phase.activities.Moon3dActivity;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;
import com.selverel.android.moon_phase.activities.diagrams.DayLengthActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

/**
 * One object serves five callback interfaces. Kind chooses the behaviour of onActivityResult and
 * onItemSelected, while onDateSet, onTimeSet and onFragmentResult ignore it.
 */
public final class MoonPhaseCallback implements ActivityResultCallback<ActivityResult>, DatePickerDialog.OnDateSetListener,
        FragmentResultListener, ItemSelectedListener, TimeSetCallback, Runnable {
  /**
   * Fixed for the life of the object. It picks the request code in onActivityResult, the menu
   * handler in onItemSelected and the branch in run.
   */
  public final int kind;

  /**
   * The activity that every callback reads from and writes to. It is held for as long as this
   * callback lives.
   */
  public final MoonPhase phase;

  public MoonPhaseCallback(MoonPhase phase, int kind) {
    super();

    this.kind = kind;
    this.phase = phase;
  }

  @Override
  public final void onActivityResult(ActivityResult payload) {
    int kind = this.kind;
    MoonPhase phase = this.phase;
    ActivityResult newPayload = payload;

    // Translates kind into the request code that handleActivityResult expects, and passes the
    // result code and data intent unchanged. The mapping is not in order: kind 0 gives 1, kind 1
    // gives 22, kind 7 gives 4 and kind 22 gives 20. Any kind not listed, including 23 and above
    // or negative values, falls to request code 21. getData may be null when the launched screen
    // returned no intent.
    switch (kind) {
      case 0:
        phase.handleActivityResult(1, newPayload.getResultCode(), newPayload.getData());
        break;
      case 1:
        phase.handleActivityResult(22, newPayload.getResultCode(), newPayload.getData());
        break;
      case 2:
        phase.handleActivityResult(2, newPayload.getResultCode(), newPayload.getData());
        break;
      case 3:
        phase.handleActivityResult(23, newPayload.getResultCode(), newPayload.getData());
        break;
      case 4:
        phase.handleActivityResult(24, newPayload.getResultCode(), newPayload.getData());
        break;
      case 5:
        phase.handleActivityResult(25, newPayload.getResultCode(), newPayload.getData());
        break;
      case 6:
        phase.handleActivityResult(26, newPayload.getResultCode(), newPayload.getData());
        break;
      case 7:
        phase.handleActivityResult(4, newPayload.getResultCode(), newPayload.getData());
        break;
      case 8:
        phase.handleActivityResult(5, newPayload.getResultCode(), newPayload.getData());
        break;
      case 9:
        phase.handleActivityResult(7, newPayload.getResultCode(), newPayload.getData());
        break;
      case 10:
        phase.handleActivityResult(8, newPayload.getResultCode(), newPayload.getData());
        break;
      case 11:
        phase.handleActivityResult(13, newPayload.getResultCode(), newPayload.getData());
        break;
      case 12:
        phase.handleActivityResult(9, newPayload.getResultCode(), newPayload.getData());
        break;
      case 13:
        phase.handleActivityResult(10, newPayload.getResultCode(), newPayload.getData());
        break;
      case 14:
        phase.handleActivityResult(11, newPayload.getResultCode(), newPayload.getData());
        break;
      case 15:
        phase.handleActivityResult(12, newPayload.getResultCode(), newPayload.getData());
        break;
      case 16:
        phase.handleActivityResult(14, newPayload.getResultCode(), newPayload.getData());
        break;
      case 17:
        phase.handleActivityResult(15, newPayload.getResultCode(), newPayload.getData());
        break;
      case 18:
        phase.handleActivityResult(16, newPayload.getResultCode(), newPayload.getData());
        break;
      case 19:
        phase.handleActivityResult(17, newPayload.getResultCode(), newPayload.getData());
        break;
      case 20:
        phase.handleActivityResult(18, newPayload.getResultCode(), newPayload.getData());
        break;
      case 21:
        phase.handleActivityResult(19, newPayload.getResultCode(), newPayload.getData());
        break;
      case 22:
        phase.handleActivityResult(20, newPayload.getResultCode(), newPayload.getData());
        break;
      default:
        phase.handleActivityResult(21, newPayload.getResultCode(), newPayload.getData());
    }
  }

  /**
   * The outcome of a location request (AstroUtils.requestGeoLocation/updateGeoData): kind 4 is the
   * failure, which warns that no location is set; kinds 0 and 3 redraw with the new location.
   */
  @Override
  public void run() {
    if (kind == 4) {
      phase.showNoGeoWarning();
      return;
    }
    phase.refreshDisplay(false);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    long previousMillis = this.phase.localTime.toMillis();
    CalendarTime calendarTime = this.phase.localTime;
    calendarTime.year = year;
    // DatePickerDialog reports the month zero-based (0 is January), and it is stored as given.
    calendarTime.month = month;
    calendarTime.day = day;
    // applyDateChange receives the edited calendar, the instant from before the edit and the
    // current realTimeDiff, and its return value becomes the new realTimeDiff.
    this.phase.realTimeDiff = MathUtils.applyDateChange(calendarTime, previousMillis, this.phase.realTimeDiff);
    this.phase.refreshDisplay(false);
  }

  @Override
  public void onTimeSet(int hour, int minute, int second) {
    // As in onDateSet: the old instant is read first so the shift moves with the new time.
    long previousMillis = this.phase.localTime.toMillis();
    CalendarTime calendarTime = this.phase.localTime;
    calendarTime.hour = hour;
    calendarTime.minute = minute;
    calendarTime.second = second;
    // This is the same computation as onDateSet, applied to the hour, minute and second fields.
    // The date fields keep their previous values.
    this.phase.realTimeDiff = MathUtils.applyDateChange(calendarTime, previousMillis, this.phase.realTimeDiff);
    this.phase.refreshDisplay(false);
  }

  @Override
  public void onFragmentResult(String str, Bundle bundle) {
    MoonPhase moonPhase = this.phase;
    // Nothing happens when the background name and the hide-status-bar flag both still match
    // lastTheme and lastStatusBarFlag. The result key and bundle are never read.
    if (moonPhase.lastTheme.equals(AppUtils.backgroundName) && moonPhase.lastStatusBarFlag == AppUtils.hideStatusBar) {
      return;
    }
    // From API 24 the activity rebuilds itself immediately, dropping its tab fragments before
    // recreate(). On older versions the change goes to showRestartDialogIfNeeded instead.
    if (Build.VERSION.SDK_INT >= 24) {
      MoonPhase moonPhase2 = this.phase;
      moonPhase2.removeTabFragments();
      this.phase.recreate();
      return;
    }
    this.phase.showRestartDialogIfNeeded();
  }

  @Override
  public void onItemSelected(int itemId) {
    int kind = this.kind;
    MoonPhase moonPhase = this.phase;
    switch (kind) {
      // Main menu dispatch, where itemId picks one action. Ids with no branch, such as 0, 3, 5, 7,
      // 20, 22, 27, anything above 28 or negative values, do nothing.
      case 24:
        CalendarStyle eventBuilder = moonPhase.actionDispatcher;
        // realTimeDiff is read once and passed only to the handlers for ids 12, 13, 15, 18 and 25.
        long timeDiff = moonPhase.realTimeDiff;
        // Both local names read the same eventBuilder.launchers field, so it makes no difference
        // which one a branch uses.
        ActivityLaunchers moonEvents = eventBuilder.launchers;
        ActivityLaunchers moonEvents2 = eventBuilder.launchers;
        MoonPhase moonPhase2 = eventBuilder.activity;
        if (itemId == 1) {
          eventBuilder.openMenuItem1();
        } else if (itemId == 2) {
          eventBuilder.openMenuItem2();
        } else if (itemId == 4) {
          // Directly launched screens use the dispatcher's activity as context and an
          // ActivityResult launcher from that launchers object, each with the same intent flag.
          Intent intent = new Intent(moonPhase2, ReminderManagerActivity.class);
          intent.setFlags(536870912);
          moonEvents.reminderManagerLauncher.launch(intent);
        } else if (itemId == 6) {
          eventBuilder.openMenuItem6();
        } else if (itemId == 8) {
          eventBuilder.openMenuItem8();
        } else if (itemId == 9) {
          eventBuilder.openMenuItem9();
        } else if (itemId == 10) {
          eventBuilder.openMenuItem10();
        } else if (itemId == 11) {
          eventBuilder.openMenuItem11();
        } else if (itemId == 13) {
          eventBuilder.openMenuItem13(timeDiff);
        } else if (itemId == 15) {
          eventBuilder.openMenuItem15(timeDiff);
        } else if (itemId == 16) {
          eventBuilder.openMenuItem16();
        } else if (itemId == 17) {
          Intent intent2 = new Intent(moonPhase2, Moon3dActivity.class);
          intent2.setFlags(536870912);
          moonEvents2.moon3dLauncher.launch(intent2);
        } else if (itemId == 18) {
          eventBuilder.openMenuItem18(timeDiff);
        } else if (itemId == 19) {
          Intent intent3 = new Intent(moonPhase2, AstroCalcCondActivity.class);
          intent3.setFlags(536870912);
          moonEvents.astroCalcCondLauncher.launch(intent3);
        } else if (itemId == 12) {
          eventBuilder.openMenuItem12(timeDiff);
        } else if (itemId == 14) {
          Intent intent4 = new Intent(moonPhase2, DayLengthActivity.class);
          intent4.setFlags(536870912);
          moonEvents2.dayLengthLauncher.launch(intent4);
        } else if (itemId == 21) {
          Intent intent5 = new Intent(moonPhase2, PlanetRiseSetAzActivity.class);
          intent5.setFlags(536870912);
          moonEvents2.riseSetAzLauncher.launch(intent5);
        } else if (itemId == 23) {
          Intent intent6 = new Intent(moonPhase2, PlanetVisibilityActivity.class);
          intent6.setFlags(536870912);
          moonEvents2.visibilityLauncher.launch(intent6);
        } else if (itemId == 24) {
          Intent intent7 = new Intent(moonPhase2, PlanetDiamActivity.class);
          intent7.setFlags(536870912);
          moonEvents2.diamLauncher.launch(intent7);
        } else if (itemId == 28) {
          Intent intent8 = new Intent(moonPhase2, PlanetDistActivity.class);
          intent8.setFlags(536870912);
          moonEvents2.distLauncher.launch(intent8);
        } else if (itemId == 25) {
          eventBuilder.openMenuItem25(timeDiff);
        } else if (itemId == 26) {
          eventBuilder.openMenuItem26();
        }
        return;
      case 26:
        // Kind 26 acts only while the sky tab is showing. getCurrentTabTag may be null, and a
        // missing fragment is silently ignored.
        String currentTabTag = moonPhase.tabHost.getCurrentTabTag();
        if (currentTabTag == null || !currentTabTag.equals("FRAGMENT_SKY_TAG")) {
          return;
        }
        MainSkyFragment mainSkyFragment = (MainSkyFragment) moonPhase.fragmentManager().findByTag("FRAGMENT_SKY_TAG");
        if (mainSkyFragment != null) {
          mainSkyFragment.selectPlanet(itemId);
          return;
        }
        return;
      case 27:
        String currentTabTag2 = moonPhase.tabHost.getCurrentTabTag();
        if (currentTabTag2 == null || !currentTabTag2.equals("FRAGMENT_SKY_TAG")) {
          return;
        }
        MainSkyFragment mainSkyFragment2 = (MainSkyFragment) moonPhase.fragmentManager().findByTag("FRAGMENT_SKY_TAG");
        if (mainSkyFragment2 != null) {
          // Ids up to 10 go to selectPlanet and higher ids go to selectSatellite; for example, 10
          // selects a planet and 11 a satellite.
          if (itemId <= 10) {
            mainSkyFragment2.selectPlanet(itemId);
            return;
          } else {
            mainSkyFragment2.selectSatellite(itemId);
            return;
          }
        }
        return;
      default:
        // Every other kind drives the orbits tab and, like the sky kinds, does nothing unless that
        // tab is current and its fragment is found.
        String currentTabTag3 = moonPhase.tabHost.getCurrentTabTag();
        if (currentTabTag3 == null || !currentTabTag3.equals("FRAGMENT_ORBITS_TAG")) {
          return;
        }
        OrbitsFragment orbitsFragment = (OrbitsFragment) moonPhase.fragmentManager().findByTag("FRAGMENT_ORBITS_TAG");
        if (orbitsFragment != null) {
          // new Handler() binds to the calling thread's Looper, so this branch must run on a
          // thread that has one, such as the UI thread.
          Handler handler = new Handler();
          // The scale bar's current progress and the chosen body's target scale are both handed to
          // SkyMotionRunnable.
          int progress = orbitsFragment.scaleBar.getProgress();
          Vector33 vector3 = new Vector33();
          Vector33 state = null;
          int targetScale = 0;
          // Each body (the earthSearchMenu ids: 0 Moon, 2 Mercury ... 10 Pluto) has its own target
          // scale. Pluto (10) keeps 0, and ids without a branch leave state null, so no animation
          // starts.
          if (itemId == 2) {
            state = orbitsFragment.mercuryHelio;
            targetScale = 490;
          } else if (itemId == 3) {
            state = orbitsFragment.venusHelio;
            targetScale = 433;
          } else if (itemId == 4) {
            state = orbitsFragment.earthHelio;
            targetScale = 410;
          } else if (itemId == 5) {
            state = orbitsFragment.marsHelio;
            targetScale = 350;
          } else if (itemId == 6) {
            state = orbitsFragment.jupiterHelio;
            targetScale = 220;
          } else if (itemId == 7) {
            state = orbitsFragment.saturnHelio;
            targetScale = 160;
          } else if (itemId == 8) {
            state = orbitsFragment.uranusHelio;
            targetScale = 80;
          } else if (itemId == 9) {
            state = orbitsFragment.neptuneHelio;
            targetScale = 31;
          } else if (itemId == 10) {
            state = orbitsFragment.plutoHelio;
          } else if (itemId == 0) {
            state = orbitsFragment.moonRelative;
            targetScale = 398;
          }
          if (state != null) {
            // vector3 is a separate Vector33 filled from state with copyFrom, so the runnable is
            // not given the fragment's own field object.
            vector3.copyFrom(state);
            // The runnable is posted with a 1 ms delay and also receives this same handler.
            handler.postDelayed(new SkyMotionRunnable(orbitsFragment, progress, targetScale, handler, itemId, vector3), 1L);
          }
        }
        return;
    }
  }
}
