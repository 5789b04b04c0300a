/*
 * Runnable that picks one UI action by an integer type code and applies it to its payload. The
 * actions are refreshing a menu or text, drawing a drawable into a bitmap sized to a view's
 * measured size, fetching the app's event list and handing the result back through runOnUiThread,
 * or refreshing an observer panel. Each case casts payload to the one class it expects, so whoever
 * builds the task must pair the code with a matching payload. The bitmap cases read the measured
 * size first; while it is zero they either return or set a flag on the payload. drawMeasured holds
 * that pattern for the two instanceof branches.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.SearchSkyObjActivity;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class UiTask implements Runnable {

    /**
     * Selects the switch case; codes not listed there fall to the default ObserverPanel branch.
     */
    public final int type;
    /**
     * Target of the action; its runtime class must match what the chosen case casts to, or run
     * throws ClassCastException.
     */
    public final Object payload;

    public UiTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 4:
                ((Activity) this.payload).invalidateOptionsMenu();
                return;
            case 7:
                ((DaffMoonApp) this.payload).getEventList();
                return;
            case 8: {
                DonateConsumableActivity activity = (DonateConsumableActivity) this.payload;
                // The thanks text is visible only while AppUtils.donated is set, and hidden
                // otherwise.
                if (AppUtils.donated) {
                    activity.thanksTextView.setVisibility(View.VISIBLE);
                } else {
                    activity.thanksTextView.setVisibility(View.GONE);
                }
                return;
            }
            case 13: {
                final LunarEclipseSimulationActivity eclipseActivity = (LunarEclipseSimulationActivity) payload;
                // Redraws the path view from the sky view, then shows the sky view's altitude with
                // a signed DMS pattern; the third pattern flag is true only when coordFormat is 1.
                PaintUtil.redraw(eclipseActivity.planetPathRiseView, eclipseActivity.skyView);
                eclipseActivity.altitudeValueView.setText(AppUtils.formatCoordinateValue(eclipseActivity.skyView.position.altitude, AppUtils.getSignedDmsPattern(false, false, AppUtils.coordFormat == 1)));
                return;
            }
            case 14: {
                MoonFragment infoActivity = (MoonFragment) payload;
                // A zero width or height means the view has not been laid out yet, so nothing is
                // drawn and curveDirty is set instead.
                int width = infoActivity.curveImage.getMeasuredWidth();
                int height = infoActivity.curveImage.getMeasuredHeight();
                if (width != 0 && height != 0) {
                    infoActivity.drawMoonIcon(width, height);
                } else {
                    infoActivity.curveDirty = true;
                }
                return;
            }
            case 15: {
                // The instanceof test decides which of the two payload classes the rest of this
                // case casts to; the MoonSunBaseFragment branch sets pendingUpdate when
                // drawMeasured reports an unmeasured view.
                if (payload instanceof MoonSunBaseFragment) {
                    // The tab fragments built on MoonSunBaseFragment post the same task.
                    MoonSunBaseFragment baseFragment = (MoonSunBaseFragment) payload;
                    if (!drawMeasured(baseFragment.curveView, baseFragment.curveData)) {
                        baseFragment.pendingUpdate = true;
                    }
                    return;
                }
                MoonSunFragment sunFragment = (MoonSunFragment) payload;
                int width = sunFragment.curveView.getMeasuredWidth();
                int height = sunFragment.curveView.getMeasuredHeight();
                if (width != 0 && height != 0) {
                    // A new bitmap is made on each run, matching the view's current size, and the
                    // drawable's bounds are set to that size before drawing.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    sunFragment.curveData.setBounds(0, 0, width, height);
                    sunFragment.curveData.draw(canvas);
                    sunFragment.curveView.setImageBitmap(bitmap);
                    return;
                }
                // With a zero size, this branch draws nothing and sets initialized.
                sunFragment.initialized = true;
                return;
            }
            case 16: {
                // Draws through renderBitmap when the view has a size; otherwise it sets
                // needsRedraw.
                Sky2dFragment skyFragment = (Sky2dFragment) payload;
                int width = skyFragment.ivSky2d.getMeasuredWidth();
                int height = skyFragment.ivSky2d.getMeasuredHeight();
                if (width != 0 && height != 0) {
                    skyFragment.renderBitmap(width, height);
                    return;
                } else {
                    skyFragment.needsRedraw = true;
                    return;
                }
            }
            case 17: {
                // The small-moon Sun tab (SunFragment) posts the same curve task as its copy SunFragment2.
                if (payload instanceof SunFragment) {
                    // Its result is ignored here, so an unmeasured view leaves this fragment
                    // unchanged.
                    SunFragment sunFragment = (SunFragment) payload;
                    drawMeasured(sunFragment.curveImage, sunFragment.curveDrawer);
                    return;
                }
                SunFragment2 sunFragment2 = (SunFragment2) payload;
                int width = sunFragment2.curveView.getMeasuredWidth();
                int height = sunFragment2.curveView.getMeasuredHeight();
                if (width != 0 && height != 0) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    sunFragment2.curveDrawable.setBounds(0, 0, width, height);
                    sunFragment2.curveDrawable.draw(canvas);
                    sunFragment2.curveView.setImageBitmap(bitmap);
                } else {
                    // An unmeasured view leaves the image as it was, and isDayMode is set to true.
                    sunFragment2.isDayMode = true;
                }
                return;
            }
            case 19: {
                NodesActivity nodesActivity = (NodesActivity) payload;
                int width = nodesActivity.imageView.getMeasuredWidth();
                int height = nodesActivity.imageView.getMeasuredHeight();
                // Unlike the fragment cases, an unmeasured view here leaves no flag behind.
                if (width <= 0 || height <= 0) {
                    return;
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // All node searches below start from this converted local date-time.
                double jcTime = MoonTimeUtil.toJulianCenturies(nodesActivity.localDateTime);
                double risingNodeTime = nodesActivity.nodeCalculator.findRisingNode(jcTime);
                double fallingNodeTime = nodesActivity.nodeCalculator.findFallingNode(jcTime);
                // Keeps the earlier of the two node times found from the current time.
                double halfDuration = Math.min(risingNodeTime, fallingNodeTime);

                // one day expressed in Julian centuries
                double halfDuration2 = halfDuration - 2.7378507871321012e-05;
                MoonCalculator calc = nodesActivity.nodeCalculator;
                // Both searches run from one day before that earlier node, and the later of their
                // results is kept as the other node.
                double ascNode = calc.findAscendingNode(halfDuration2);
                double descNode = calc.findDescendingNode(halfDuration2);
                double nodeDuration = Math.max(ascNode, descNode);

                nodesActivity.eclipticDrawable.latitudeRange = 8.0f;
                nodesActivity.eclipticDrawable.descNode = halfDuration;
                nodesActivity.eclipticDrawable.ascNode = nodeDuration;
                nodesActivity.eclipticDrawable.sunLongitude = jcTime;
                // Pads the window on each side by a quarter of the gap between the two nodes. For
                // example, nodes at 0.10 and 0.14 give a padding of 0.01 and a window from 0.09 to
                // 0.15.
                double viewWidthTime = (halfDuration - nodeDuration) / 4.0;
                nodesActivity.eclipticDrawable.startLongitude = nodeDuration - viewWidthTime;
                nodesActivity.eclipticDrawable.endLongitude = halfDuration + viewWidthTime;

                nodesActivity.eclipticDrawable.setBounds(0, 0, width, height);
                // The latitude label is shown only in full-screen mode.
                nodesActivity.eclipticDrawable.showLatitudeLabel = nodesActivity.fullScreen;
                nodesActivity.eclipticDrawable.draw(canvas);
                nodesActivity.imageView.setImageBitmap(bitmap);
                return;
            }
            case 20: {
                PerigeeApogeeActivity periActivity = (PerigeeApogeeActivity) this.payload;
                int width = periActivity.imageView.getMeasuredWidth();
                int height = periActivity.imageView.getMeasuredHeight();
                if (width <= 0 || height <= 0) {
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Midnight on 1 January of the selected year; the month argument is 0 here, while
                // the Julian-date call below takes 1.
                long currentMillis = AppUtils.toMillis(periActivity.selectedYear, 0, 1, 0, 0, 0);
                double jcStart = MathUtils.shiftByMillis(24.0, MoonTimeUtil.modifiedJulianDate(periActivity.selectedYear, 1, 1, 0, 0, 0.0), currentMillis);
                jcStart = MathUtils.normalize(jcStart, 51544.5, 36525.0);

                // The end boundary is 1 January of the next year, found by the same two steps, so
                // start and end share one scale.
                long nextYearMillis = AppUtils.toMillis(periActivity.selectedYear + 1, 0, 1, 0, 0, 0);
                double jcEnd = MathUtils.shiftByMillis(24.0, MoonTimeUtil.modifiedJulianDate(periActivity.selectedYear + 1, 1, 1, 0, 0, 0.0), nextYearMillis);
                jcEnd = MathUtils.normalize(jcEnd, 51544.5, 36525.0);

                periActivity.helper.startTime = jcStart;
                periActivity.helper.endTime = jcEnd;
                periActivity.helper.setBounds(0, 0, width, height);
                periActivity.helper.draw(canvas);
                periActivity.imageView.setImageBitmap(bitmap);
                return;
            }
            case 21: {
                PlanetInfoActivity planetInfoActivity = (PlanetInfoActivity) payload;
                int code = PlanetInfoActivity.defaultResult;
                ArrayList<AsteroidCalculator> events = DaffMoonApp.instance.getEventList();
                // The asteroid is looked up by planetType minus 100 in the app's event list.
                AsteroidCalculator asteroid = AsteroidCalculator.find(planetInfoActivity.planetType - 100, events);
                // The result goes back to the activity through runOnUiThread as action 15.
                planetInfoActivity.runOnUiThread(new ActionRunnable(planetInfoActivity, 15, asteroid));
                return;
            }
            case 22: {
                BitmapRenderer renderer = (BitmapRenderer) payload;
                View targetView = renderer.view;
                DialDrawable2 dialDrawable = renderer.drawable;
                int width = targetView.getMeasuredWidth();
                int height = renderer.view.getMeasuredHeight();
                if (width <= 0 || height <= 0) return;

                // The cached bitmap and canvas are reused unless there are none yet, the bitmap is
                // recycled, or the view's size has changed.
                if (renderer.bitmap == null || renderer.bitmap.isRecycled()
                        || width != renderer.bitmap.getWidth()
                        || height != renderer.bitmap.getHeight()) {
                    renderer.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    renderer.canvas = new Canvas(renderer.bitmap);
                }
                dialDrawable.setBounds(0, 0, width, height);
                // A reused bitmap still holds the last frame, so it is cleared to transparent
                // before the dial is drawn again.
                renderer.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                dialDrawable.draw(renderer.canvas);
                // The same bitmap object is set again, so the view shows the newly drawn pixels.
                renderer.view.setImageBitmap(renderer.bitmap);
                return;
            }
            case 23: {
                PlanetVisibilityActivity visibilityActivity = (PlanetVisibilityActivity) payload;
                int width = visibilityActivity.planetImage.getMeasuredWidth();
                int height = visibilityActivity.planetImage.getMeasuredHeight();
                if (width <= 0 || height <= 0) {
                    return;
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                visibilityActivity.planetRenderer.setBounds(0, 0, width, height);
                visibilityActivity.planetRenderer.draw(canvas);
                visibilityActivity.planetImage.setImageBitmap(bitmap);
                return;
            }
            case 26: {
                final SearchSkyObjActivity searchActivity = (SearchSkyObjActivity) payload;
                int i3 = SearchSkyObjActivity.defaultResult;
                ArrayList<AsteroidCalculator> calculatorList = DaffMoonApp.instance.getEventList();
                ArrayList<AsteroidCalculator> allEvents = new ArrayList();
                int j = 0;
                int size = calculatorList.size();
                // Keeps only the calculators whose elements are not null, in their original order;
                // an empty list is still posted.
                while (j < size) {
                    AsteroidCalculator calculator = calculatorList.get(j);
                    if (calculator.elements != null) {
                        allEvents.add(calculator);
                    }
                    j++;
                }
                // The filtered list goes back through runOnUiThread as action 21.
                searchActivity.runOnUiThread(new ActionRunnable(searchActivity, 21, allEvents));
                return;
            }
            case 28: {
                SolarEclipseSimulationActivity solarActivity = (SolarEclipseSimulationActivity) this.payload;
                // Same steps as case 13, using the solar simulation's path image and playback
                // controller.
                PaintUtil.redraw(solarActivity.planetPathRiseImage, solarActivity.playbackController);
                solarActivity.altitudeValueView.setText(AppUtils.formatCoordinateValue(solarActivity.playbackController.position.altitude, AppUtils.getSignedDmsPattern(false, false, AppUtils.coordFormat == 1)));
                return;
            }
            default: {
                // Every type code not listed above lands here and needs an ObserverPanel payload.
                ObserverPanel panel = (ObserverPanel) this.payload;
                DaffMoonApp.instance.getEventList();
                // Sets the calendar to the current time only while the ephemeris has not been
                // updated, so a date already set is kept.
                if (!panel.ephemeris.updated) {
                    Calendar now = Calendar.getInstance();
                    panel.ephemeris.setCalendar(new CalendarTime(now));
                }
                // Prepares the ephemeris before the panel refreshes, because refresh runs after
                // it.
                AsteroidCalculator.prepare(panel.ephemeris);
                panel.refresh();
                return;
            }
        }
    }

    /**
     * Draws the drawable into a bitmap of the view's measured size and shows it, as the first-commit
     * curve cases do; returns false, drawing nothing, while the view is unmeasured.
     */
    private static boolean drawMeasured(android.widget.ImageView view, android.graphics.drawable.Drawable drawable) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Returns false on a zero size without drawing, so the caller decides whether to flag a
        // later redraw.
        if (width == 0 || height == 0) {
            return false;
        }
        // A new bitmap is made on each successful call; none is cached.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        view.setImageBitmap(bitmap);
        return true;
    }
}
