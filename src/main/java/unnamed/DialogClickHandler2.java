/*
 * Routes a click in one of many app dialogs back to the screen or fragment that opened it: kind,
 * fixed at construction, picks the branch in onClick and decides what type target is cast to. Many
 * branches turn the clicked item index into a value such as a year, a menu action or a marker,
 * store it on the target activity, make it reload and then cancel the dialog. Others post a result
 * Bundle to a parent fragment manager, start another activity, open a web page or start an asset
 * pack download. A kind paired with a target of the wrong type fails with a ClassCastException
 * when the button is clicked.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackStates;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.activities.DonateOneTimeActivity;
import com.selverel.android.moon_phase.activities.EclipsesActivity;
import com.selverel.android.moon_phase.activities.EquinoxesSolsticesActivity;
import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.MoonCalendarActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetConfActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.SuperMoonActivity;
import com.selverel.android.moon_phase.activities.diagrams.DayLengthActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;

import j$.util.DesugarTimeZone;
import j$.util.Objects;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {
    /**
     * Branch selector for onClick: 0 to 18 each have their own case, and every other value falls
     * through to the SuperMoonActivity branch.
     */
    public final int kind;
    /**
     * Object the branch acts on; its expected type depends on kind, and for kind 9 it is a
     * WeakReference to an Activity, not the activity itself.
     */
    public final Object target;

    public DialogClickHandler2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Used for kind 18: the target must be a SolarEclipseSimulationActivity, and index is the
     * clicked item, used as a position in the animation thread's points list.
     */
    private void applySelection(DialogInterface dialog, int index) {
        EclipseSimulator rt = ((SolarEclipseSimulationActivity) target)
                .eclipseView.animThread;
        if (rt != null) {
            // Holding the surface holder's lock keeps the state change and the new position
            // together for any code synchronized on the same holder.
            synchronized (rt.surfaceHolder) {
                rt.setState(1);
                rt.position = ((BodySprite) rt.points.get(index)).distance;
            }
        }
        // Runs even when there is no animation thread, so the dialog closes either way.
        dialog.cancel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // which is ignored here; the seek bar position is converted to a percentage and
                // posted under requestKey, so only a listener registered for that key on the
                // parent fragment manager receives illuminationPrc.
                AdditionalConditionsDialog f = (AdditionalConditionsDialog) target;
                Bundle result = new Bundle();
                int percent = f.getIlluminationPercent(f.illuminationSeekBar.getProgress());
                result.putInt("illuminationPrc", percent);
                f.getParentFragmentManager().setFragmentResult("requestKey", result);
                break;
            }
            case 1: {
                DayLengthActivity activity = (DayLengthActivity) target;
                int selected = DayLengthActivity.UNSET;
                // which is the chosen menu item: 0 resets to the stored location and the current
                // date, 1 opens the map picker, 2 the recent-locations cleaner, 3 a latitude
                // picker; other values do nothing but still close the dialog.
                switch (which) {
                    case 0:
                        activity.setLocation(MoonTimeUtil.latitude, MoonTimeUtil.locationName);
                        activity.localDate.setDate(Calendar.getInstance());
                        activity.updateDiagram();
                        break;
                    case 1: {
                        GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
                        int result = playServices.isGooglePlayServicesAvailable(activity, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                        // A result of 0 means Play services are available, so the map activity
                        // starts with request code 1 for the activity's result handling to match
                        // on.
                        if (result == 0) {
                            Intent intent = new Intent(activity, LocationGoogleMapActivity.class);
                            intent.setFlags(536870912);
                            activity.startActivityForResult(intent, 1, null);
                        } else if (playServices.isUserResolvableError(result)) {
                            Dialog dialog2 = playServices.getErrorDialog(activity, result, 0, null);
                            Objects.requireNonNull(dialog2);
                            dialog2.show();
                        } else {
                            int messageId = com.google.android.gms.common.R.string.common_google_play_services_unknown_issue;
                            Toast.makeText(activity, playServices.getErrorString(result), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case 2: {
                        LocationCleanDialog dialog2 = new LocationCleanDialog(activity);
                        dialog2.show(activity.getSupportFragmentManager(), "CleanRecentLocationsDialog");
                        break;
                    }
                    case 3: {
                        // Split the rounded latitude into degrees, minutes and seconds
                        double size = DisplayUtils.roundToUnit(activity.latitude, 2);
                        double latAbs = Math.abs(size);
                        int intPart = (int) latAbs;
                        double fracPart = intPart;
                        fracPart = latAbs - fracPart;
                        fracPart = 60.0 * fracPart;
                        int minutes = (int) fracPart;
                        fracPart -= (double) minutes;
                        double seconds = (int) (fracPart * 60.0);
                        // For a negative value the minus sign goes onto the first nonzero part, so
                        // -0.25 gives 0 degrees and -15 minutes.
                        if (size < 0.0) {
                            if (intPart != 0) {
                                intPart *= -1;
                            } else if (minutes != 0) {
                                minutes *= -1;
                            } else {
                                seconds = seconds * -1.0;
                            }
                        }
                        // The picker still receives absolute values; the hemisphere is passed
                        // separately as isNorth, which is false for exactly 0.0 because the test
                        // is strictly greater than zero.
                        int absInt = Math.abs(intPart);
                        int absMin = Math.abs(minutes);
                        int absSec = Math.abs((int) seconds);
                        boolean isNorth = activity.latitude > 0.0;
                        PickerDialog dialog3 = new PickerDialog(activity, new TimeSetListener(6, activity), absInt, absMin, absSec, true, isNorth);
                        dialog3.show();
                        break;
                    }
                    default:
                        break;
                }
                // Closes the menu for every which value, including the unhandled ones.
                dialog.cancel();
                break;
            }
            case 2:
                // Here target is a WallpaperPermissionListener whose own target must be a
                // DonateOneTimeActivity; which is ignored.
                WallpaperPermissionListener listener = (WallpaperPermissionListener) target;
                // The flag goes through AppUtils.saveBoolean and also into the static field, so
                // code reading AppUtils.intAdsRemovePurchased sees it at once, before the activity
                // is finished.
                AppUtils.saveBoolean("intAdsRemovePurchased", true);
                AppUtils.intAdsRemovePurchased = true;
                ((DonateOneTimeActivity) listener.target).finish();
                break;
            case 3: {
                EclipsesActivity act = (EclipsesActivity) target;
                // The item index maps to a year counted from 1900: item 0 is 1900, item 10 is
                // 1910.
                int year = which + 1900;
                act.selectedYear = year;
                // The year is set before loadEclipses so the reload uses it; the list then scrolls
                // back to its first row.
                act.loadEclipses();
                act.yearText.setText(String.valueOf(year));
                act.listView.smoothScrollToPosition(0, 0);
                dialog.cancel();
                break;
            }
            case 4: {
                EquinoxesSolsticesActivity a = (EquinoxesSolsticesActivity) target;
                // Items are decades from 1900: item 3 gives startYear 1930, stored before
                // reloadData and the range title update.
                int year = which * 10 + 1900;
                a.startYear = year;
                a.reloadData();
                a.updateRangeTitle();
                dialog.cancel();
                break;
            }
            case 5: {
                EventActivity activity = (EventActivity) target;
                int defIdx = EventActivity.DEFAULT_ZERO;
                // When DaffMoonApp.adsEnabled is false the user goes to RemoveAdsActivity,
                // otherwise to DonateOneTimeActivity; in both cases the event screen then
                // finishes.
                Intent intent = !DaffMoonApp.adsEnabled
                        ? new Intent(activity, RemoveAdsActivity.class)
                        : new Intent(activity, DonateOneTimeActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 6: {
                LunarEclipseSimulationActivity act = (LunarEclipseSimulationActivity) target;
                // Same pattern as applySelection for the lunar view: under the holder's lock the
                // animation state is set to 1 and progress is recomputed from the clicked marker's
                // time through timeToProgress.
                EclipseSimulationThread rt = act.eclipseView.renderThread;
                if (rt != null) {
                    synchronized (rt.surfaceHolder) {
                        rt.setAnimationState(1);
                        int idx = which;
                        rt.progress = rt.timeToProgress(((EclipseMarker) rt.timedMarkers.get(idx)).timeMillis);
                    }
                }

                dialog.cancel();
                break;
            }
            case 7: {
                MoonCalendarActivity act = (MoonCalendarActivity) target;
                int year = which;
                // The item index plus 1900 gives the year; the label and calendar are refreshed
                // with it while the month already shown stays unchanged.
                int targetYear = year + 1900;
                act.localYear = targetYear;
                act.curTimeText.setText(String.valueOf(targetYear));
                int month = act.localMonth;
                act.refreshCalendar(month, act.localYear);
                dialog.cancel();
                break;
            }
            case 8: {
                MoonPhase activity = (MoonPhase) target;
                // The theme dialog receives the current background name under themeCode; which is
                // ignored.
                ThemeImageDialog themeDialog = new ThemeImageDialog();

                Bundle args = new Bundle();
                args.putString("themeCode", AppUtils.backgroundName);
                themeDialog.setArguments(args);

                themeDialog.show(activity.getSupportFragmentManager(), "SettingsThemeDialog");
                break;
            }
            case 9: {
                WeakReference<?> ref = (WeakReference<?>) target;
                // The activity is held weakly, so it may already be gone or finishing; the market
                // page is opened only from an activity that still exists and is not finishing.
                if (ref.get() != null && !((Activity) ref.get()).isFinishing()) {
                    AppUtils2.openMarketPage((Context) ref.get());
                }
                break;
            }
            case 10: {
                PerigeeApogeeActivity act = (PerigeeApogeeActivity) target;
                int year = which;
                // The year is stored before loadData and updateImageLater so both work on it; the
                // label and list scroll follow.
                act.selectedYear = year + 1900;
                act.loadData();
                act.updateImageLater();
                act.yearText.setText(String.valueOf(act.selectedYear));
                act.listView.smoothScrollToPosition(0, 0);
                dialog.cancel();
                break;
            }
            case 11: {
                PlanetConfActivity act = (PlanetConfActivity) target;
                int year = which;
                // Same year mapping; loadYearEvents runs after selectedYear changes, then the
                // label shows the new year.
                act.selectedYear = year + 1900;
                act.loadYearEvents();
                act.yearText.setText(String.valueOf(act.selectedYear));
                dialog.cancel();
                break;
            }
            case 12: {
                PlanetDiamActivity act = (PlanetDiamActivity) target;
                int year = which;
                int picked = year + 1900;
                act.selectedYear = picked;
                // The labels are set from 1 and the picked year before the planet data is
                // reloaded.
                AppUtils2.setMonthYearLabels(1, picked, act.dateView, act.timeView);
                act.loadPlanetData(true);
                dialog.cancel();
                break;
            }
            case 13: {
                PlanetDistActivity act = (PlanetDistActivity) target;
                int year = which;
                act.selectedYear = year + 1900;
                // As in the diameter screen, the labels are set first and computeDistances runs on
                // the new selectedYear.
                AppUtils2.setMonthYearLabels(1, act.selectedYear, act.dateView, act.timeView);
                act.computeDistances();
                dialog.cancel();
                break;
            }
            case 14: {
                PlanetRiseSetActivity act = (PlanetRiseSetActivity) target;
                int year = which;
                int targetYear = year + 1900;
                act.localYear = targetYear;
                act.curTimeText.setText(String.valueOf(targetYear));
                // fillMonthTable is called after localYear changes so the table is built for the
                // new year.
                act.fillMonthTable();
                dialog.cancel();
                break;
            }
            case 15: {
                RemoveAdsActivity act = (RemoveAdsActivity) target;
                // which selects the payment method, item 0 versus any other item.
                int method = which;
                int requestCode = RemoveAdsActivity.defaultResult;
                // The current time is formatted in UTC with the fixed pattern so the value does
                // not depend on the device's zone, then digested and combined with the install id
                // into a label.
                TimeZone tz = DesugarTimeZone.getTimeZone("UTC");
                Calendar calendar = Calendar.getInstance(tz);
                DateFormat fmt = new SimpleDateFormat("", Locale.US);
                fmt.setTimeZone(tz);
                String md5 = AngleUtil2.digest(fmt.format(calendar.getTime()));
                String uniqueId = AppUtils.installUid;
                String label = AngleUtil2.combine(md5, uniqueId, "");
                // The label is saved to preferences before the page is opened, so it is kept
                // whatever happens afterwards.
                SharedPreferences prefs = DateFormats.getPreferences(DaffMoonApp.appContext);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("", label);
                editor.apply();
                // HashMap iteration order is unspecified, so the query parameters may come out in
                // any order; only the values are URL-encoded, and the keys are appended as they
                // are.
                HashMap<String, String> params = new HashMap<>();
                params.put("label", label);
                String paymentType = method == 0 ? "" : "";
                params.put("paymentType", paymentType);
                params.put("receiver", "");
                params.put("quickpay-form", "button");
                params.put("sum", "180");
                params.put("successURL", "http://shop.example/act/pay_success.html");
                String base = "https://yoomoney.ru/quickpay/confirm?";
                StringBuilder sb = new StringBuilder();
                int count = 0;
                for (String key : params.keySet()) {
                    try {
                        // count puts the separator between parameters and never before the first
                        // one.
                        if (count != 0) {
                            sb.append("&");
                        }
                        sb.append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
                    } catch (UnsupportedEncodingException ex) {
                        ex.getMessage();
                    }
                    count++;
                }
                String url = base + sb;
                AppUtils2.openUrl(act, url);
                break;
            }
            case 16: {
                // The local target shadows the field; the dialog's moonType is posted under
                // moonImageDialogKey for the parent fragment manager.
                MoonImageDialog target = (MoonImageDialog) this.target;
                Bundle result = new Bundle();
                result.putInt("moonType", target.moonType);
                target.getParentFragmentManager().setFragmentResult("moonImageDialogKey", result);
                break;
            }
            case 17: {
                // Request the asset pack and report progress to the fragment
                SolarEclipseFragment frag = (SolarEclipseFragment) target;
                ArrayList<String> packs = new ArrayList<>();
                packs.add("asset_pack_2");
                // The progress bar is shown before the fetch starts; the fetch is asynchronous, so
                // the listeners added below report the outcome later.
                frag.pbDownloadMaps.setVisibility(View.VISIBLE);
                AssetPackManager helper = frag.assetPackManager;
                Task<AssetPackStates> loadTask = helper.fetch(packs);

                // One listener class covers all three outcomes; its second argument, 1, 2 or 3,
                // marks whether it was added for success, failure or completion.
                AssetPackLoadListener onSuccess = new AssetPackLoadListener(frag, 1);
                // Success and completion callbacks run on the main thread executor, where the
                // fragment's views can be touched; the failure listener is added without an
                // executor.
                Executor exec = TaskExecutors.MAIN_THREAD;
                loadTask.addOnSuccessListener(exec, onSuccess);

                AssetPackLoadListener onFailure = new AssetPackLoadListener(frag, 2);
                loadTask.addOnFailureListener(onFailure);

                AssetPackLoadListener onComplete = new AssetPackLoadListener(frag, 3);
                loadTask.addOnCompleteListener(exec, onComplete);
                break;
            }
            case 18: {
                applySelection(dialog, which);
                break;
            }
            default: {
                SuperMoonActivity act = (SuperMoonActivity) target;
                // Any kind not handled above lands here: items are five-year steps from 1900, so
                // item 2 gives baseYear 1910, set before loading starts and the range label is
                // updated.
                int year = which * 5 + 1900;
                act.baseYear = year;
                act.startLoading();
                act.updateYearRange();
                dialog.cancel();
                break;
            }
        }
    }
}
