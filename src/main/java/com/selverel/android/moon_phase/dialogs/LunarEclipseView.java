/*
 * Hosts the lunar eclipse animation on a translucent SurfaceView and drives an
 * EclipseSimulationThread through the surface lifecycle. observer, date, eclipseData and activity
 * must be assigned before the surface appears, because surfaceCreated reads them to compute the
 * shadow radii and the Moon's position at each eclipse contact. These become fixed and timed
 * markers before the thread starts. surfaceChanged then fits the scale, Moon bitmap and crosshair
 * to the surface, touch drags scrub the thread's progress, and surfaceDestroyed stops the thread
 * and waits for it. Time range, format and resize values are written inside blocks synchronized on
 * renderThread.surfaceHolder.
 */
package com.selverel.android.moon_phase.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.PositionCalculator;
import unnamed.EclipseState;
import unnamed.ConjunctionParams;
import unnamed.MoonCalc;
import unnamed.MoonUtils;
import unnamed.ShadowGeometry;
import unnamed.EclipseSimulationThread;

public class LunarEclipseView extends SurfaceView implements SurfaceHolder.Callback {

    private static final double HALF_PI = Math.PI / 2;
    /**
     * Indices into a position's components array; the X and Z components are passed to
     * addTimedMarker as a marker's plane coordinates.
     */
    private static final int X = 0;
    private static final int Z = 2;

    // DATA
    public MoonCalc observer;
    public ConjunctionParams date;
    /** Eclipse information data */
    public EclipseState eclipseData;
    /** Reference of the Activity */
    public LunarEclipseSimulationActivity activity;
    /** The drawing thread */
    public EclipseSimulationThread renderThread;
    /** Track moving touches */
    public float lastTouchX;
    /** Reference to context that contains this view */
    public final Context context;

    /**
     * Initialize the LunarEclipseView. Configures the SurfaceHolder, to enable transparent background.
     *
     * @param context The context the view runs in
     * @param attrs   The XML attributes of the view
     */
    public LunarEclipseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastTouchX = 0;
        // Places the surface above the window, and with the translucent format the layout behind
        // shows through undrawn areas.
        setZOrderOnTop(true);
        this.context=context;
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    /** Resets the animation. */
    public void resetSimulation() {
        // renderThread exists only after surfaceCreated, so a reset before that does nothing.
        if(renderThread != null) {
            synchronized (renderThread.surfaceHolder) {
                renderThread.setAnimationState(1);
                renderThread.progress = 0;
            }
        }
    }

    /**
     * Callback over finger's movement and tap
     *
     * @param e The notification of touching
     * @return The flag of event processing
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float currentX = e.getX();

        // Masks off the pointer-index bits so only the action type is compared.
        int actionCode = e.getAction() & MotionEvent.ACTION_MASK;
        switch(actionCode) {
            case MotionEvent.ACTION_DOWN:
                // A new touch calls setAnimationState(1); lastTouchX is still updated below, so
                // the first move measures from the touch-down point.
                renderThread.setAnimationState(1);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX; // Change in X since the previous touch event
                deltaX = currentX - lastTouchX;
                // Dragging right moves progress back and dragging left moves it forward, clamped
                // to 0..pathLength. Example: progress 100 and a move from x 200 to 230 gives
                // deltaX 30 and progress 70; with progress 10 the same move is set to 0.
                if(renderThread.progress - deltaX < 0)
                    renderThread.progress = 0;
                else if(renderThread.progress - deltaX > renderThread.pathLength)
                    renderThread.progress = renderThread.pathLength;
                else 
                    renderThread.progress -= deltaX;
                break;
        }
        lastTouchX = currentX;

        // Returning true claims the gesture so later move events come to this view.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh thread per surface, since a Java Thread can be started only once.
        renderThread = new EclipseSimulationThread(this, activity, holder);
        ShadowGeometry geometry = new ShadowGeometry();
        // Initialize the coordinate of lunar eclipse
        PositionCalculator.compute(observer, date, eclipseData.MaxT, geometry);
        // Initialize the parameters animation thread
        double penumbraRadius = geometry.penumbraRadius;
        // The penumbra radius at greatest eclipse later sets the scale in surfaceChanged; P1 and
        // P4 bound the animated time range.
        double beginTime = eclipseData.P1_T;
        double endTime = eclipseData.P4_T;
        synchronized (renderThread.surfaceHolder) {
            renderThread.penumbraRadius = penumbraRadius;
            renderThread.fixedMarkers = new ArrayList<>();
            renderThread.timedMarkers = new ArrayList<>();
            // Times are handled in UTC, and the formatter below takes the calendar's zone, so
            // marker labels show UTC.
            renderThread.calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"));
            SimpleDateFormat format;
            if (AppSettings.shouldUse24HourFormat()) {
                format = new SimpleDateFormat("dd MMM yyyy  HH:mm:ss", Locale.getDefault());
            } else {
                format = new SimpleDateFormat("dd MMM yyyy  h:mm:ss", Locale.getDefault());
            }
            renderThread.dateFormat = format;
            format.setTimeZone(renderThread.calendar.getTimeZone());
            renderThread.startTime = renderThread.toMillis(beginTime);
            renderThread.endTime = renderThread.toMillis(endTime);
        }
        // Add fixed markers
        renderThread.addFixedMarker(geometry.penumbraRadius, 0xAF333333);
        // Two fixed circles at the penumbra and umbra radii from greatest eclipse.
        renderThread.addFixedMarker(geometry.umbraRadius, 0x8F661111);
        // Add timed markers
        String eclipseType = context.getString(R.string.penumbral_eclipse);
        // Each timed marker follows the same steps: recompute the shared geometry at the contact
        // time, convert the shadow center to spherical coordinates, rotate the Moon position about
        // Z by π/2 minus the shadow longitude and then about X by minus its latitude, and pass the
        // rotated X and Z with the time, the phase entered and the contact name. geometry is
        // reused, so each compute overwrites the previous values.
        PositionCalculator.compute(observer, date, eclipseData.P1_T, geometry);
        geometry.shadowCenter.computeSpherical();
        geometry.moonPosition.rotateZ(-geometry.shadowCenter.longitude + HALF_PI);
        geometry.moonPosition.rotateX(-geometry.shadowCenter.latitude);
        renderThread.addTimedMarker(geometry.moonPosition.components[X], geometry.moonPosition.components[Z], eclipseData.P1_T, context.getString(R.string.penumbral_eclipse), context.getString(R.string.penumbral_beg2));
        // Types 3 and 4 add the umbral contacts U1 and U4, and type 4 also U2 and U3, giving 3, 5
        // or 7 markers in time order; type 3 yields P1, U1, Max, U4, P4.
        if (eclipseData.eclipseType == 3 || eclipseData.eclipseType == 4) {
            PositionCalculator.compute(observer, date, eclipseData.U1_T, geometry);
            geometry.shadowCenter.computeSpherical();
            geometry.moonPosition.rotateZ(-geometry.shadowCenter.longitude + HALF_PI);
            geometry.moonPosition.rotateX(-geometry.shadowCenter.latitude);
            renderThread.addTimedMarker(geometry.moonPosition.components[X], geometry.moonPosition.components[Z], eclipseData.U1_T,  context.getString(R.string.partial_eclipse), context.getString(R.string.umbral_beg2));
            eclipseType = context.getString(R.string.partial_eclipse);
            if (eclipseData.eclipseType == 4) {
                PositionCalculator.compute(observer, date, eclipseData.U2_T, geometry);
                geometry.shadowCenter.computeSpherical();
                geometry.moonPosition.rotateZ(-geometry.shadowCenter.longitude + HALF_PI);
                geometry.moonPosition.rotateX(-geometry.shadowCenter.latitude);
                renderThread.addTimedMarker(geometry.moonPosition.components[X], geometry.moonPosition.components[Z], eclipseData.U2_T, context.getString(R.string.total_eclipse), context.getString(R.string.total_beg2));
                eclipseType = context.getString(R.string.total_eclipse);
            }
        }
        PositionCalculator.compute(observer, date, eclipseData.MaxT, geometry);
        geometry.shadowCenter.computeSpherical();
        geometry.moonPosition.rotateZ(-geometry.shadowCenter.longitude + HALF_PI);
        geometry.moonPosition.rotateX(-geometry.shadowCenter.latitude);
        renderThread.addTimedMarker(geometry.moonPosition.components[X], geometry.moonPosition.components[Z], eclipseData.MaxT, eclipseType, context.getString(R.string.greatest_eclipse2));
        // Contacts after the maximum run from deepest to shallowest, each labelled with the phase
        // the Moon returns to, ending with no eclipse at P4.
        if (eclipseData.eclipseType == 3 || eclipseData.eclipseType == 4) {
            if (eclipseData.eclipseType == 4) {
                // Add end total marker
                PositionCalculator.compute(observer, date, eclipseData.U3_T, geometry);
                geometry.shadowCenter.computeSpherical();
                geometry.moonPosition.rotateZ(-geometry.shadowCenter.longitude + HALF_PI);
                geometry.moonPosition.rotateX(-geometry.shadowCenter.latitude);
                renderThread.addTimedMarker(geometry.moonPosition.components[X], geometry.moonPosition.components[Z], eclipseData.U3_T, context.getString(R.string.partial_eclipse), context.getString(R.string.total_end2));
            }
            // Add end umbral marker
            PositionCalculator.compute(observer, date, eclipseData.U4_T, geometry);
            geometry.shadowCenter.computeSpherical();
            geometry.moonPosition.rotateZ(-geometry.shadowCenter.longitude + HALF_PI);
            geometry.moonPosition.rotateX(-geometry.shadowCenter.latitude);
            renderThread.addTimedMarker(geometry.moonPosition.components[X], geometry.moonPosition.components[Z], eclipseData.U4_T, context.getString(R.string.penumbral_eclipse), context.getString(R.string.umbral_end2));
        }
        PositionCalculator.compute(observer, date, eclipseData.P4_T, geometry);
        geometry.shadowCenter.computeSpherical();
        geometry.moonPosition.rotateZ(-geometry.shadowCenter.longitude + HALF_PI);
        geometry.moonPosition.rotateX(-geometry.shadowCenter.latitude);
        renderThread.addTimedMarker(geometry.moonPosition.components[X], geometry.moonPosition.components[Z], eclipseData.P4_T, context.getString(R.string.no_eclipse), context.getString(R.string.penumbral_end2));
        // Start animation
        renderThread.resetMoonRadius();
        renderThread.surfaceReady = true;
        renderThread.setAnimationState(1);
        renderThread.running = true;
        renderThread.start();
    }

    /**
     * Responding the dimension's change
     *
     * @param holder The SurfaceHolder
     * @param format The new PixelFormat of the surface
     * @param width  The new width of the surface
     * @param height The new height of the surface
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Android calls this at least once after surfaceCreated, so renderThread is already set.
        synchronized (renderThread.surfaceHolder) {
            renderThread.viewWidth = width;
            renderThread.viewHeight = height;
            double radius = renderThread.penumbraRadius;
            int minSize = Math.min(width, height);
            // Leave a 20% margin around the penumbra
            renderThread.scale = (minSize - (int) (minSize * 0.2F)) / radius;
            renderThread.layoutLabels(renderThread.viewWidth, renderThread.viewHeight);
            Bitmap oldBitmap = renderThread.moonBitmap;
            // Each resize builds a new bitmap, so the previous one is recycled first.
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
            double moonRadius = renderThread.moonRadius;
            double scale = renderThread.scale;
            // Decodes the full-moon image chosen by the settings and scales it to a square of
            // moonRadius times scale pixels.
            Bitmap source = BitmapFactory.decodeResource(renderThread.view.getResources(),
                    MoonUtils.getFullMoonDrawable(AppSettings.moonImageType));
            int moonSize = (int) (moonRadius * scale);
            Bitmap scaled = Bitmap.createScaledBitmap(source, moonSize, moonSize, true);
            source.recycle();
            renderThread.moonBitmap = scaled;
            // Called after the new scale and size are stored, so both see the current values.
            renderThread.computePositions();
            renderThread.buildPath();
            int canvasWidth = renderThread.viewWidth;
            int canvasHeight = renderThread.viewHeight;
            // The crosshair arms stop 25 dp short of each edge; on a 1080 by 1920 surface the
            // vertical line runs at x 540 from the margin down to 1920 minus the margin.
            float margin = BitmapUtils.dpToPx(25.0F, renderThread.view.context);
            // Crosshair through the center of the surface
            Path crosshair = renderThread.outlinePath;
            crosshair.reset();
            float w = canvasWidth;
            float centerX = w / 2.0F;
            crosshair.moveTo(centerX, margin);
            float h = canvasHeight;
            crosshair.lineTo(centerX, h - margin);
            float centerY = h / 2.0F;
            crosshair.moveTo(margin, centerY);
            crosshair.lineTo(w - margin, centerY);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Gracefully stop the rendering thread
        renderThread.surfaceReady = false;
        renderThread.running = false;
        boolean isRetry = true;
        while (isRetry) {
            try {
                renderThread.join();
                isRetry = false;
            } catch (InterruptedException e) {
                // будем пытаться еще и еще
            }
        }
    }
}
