/*
 * Animates a moon bitmap along a dashed polyline through time-stamped markers, over filled circles
 * drawn at the view centre, and reports the matching clock time and stage label to the info panel
 * on every frame. Setup has to run in this order: add the markers, then computePositions (needs
 * scale and view size), then buildPath (needs moonBitmap, startTime and endTime), then
 * layoutLabels. run draws nothing until both pathReady and surfaceReady are true, and advances
 * progress only while animationState is 2. Most shared mutable state is guarded by locking on
 * surfaceHolder.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.SurfaceHolder;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;
import com.selverel.android.moon_phase.dialogs.LunarEclipseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class EclipseSimulationThread extends Thread {

    public final LunarEclipseView view;
    public final EclipseInfoPanel infoPanel;
    public final SurfaceHolder surfaceHolder;
    public boolean running = false;
    public Bitmap moonBitmap = null;
    public final Path orbitPath;
    public final Path outlinePath;
    public final Paint circlePaint;
    public final Paint labelPaint;
    public final Paint moonPaint;
    public final Paint dashedPaint;
    public final Paint arrowPaint;
    public int viewHeight;
    public int viewWidth;
    public double scale;
    public double shadowScale;
    public double moonRadius;
    public long startTime;
    public long endTime;
    public float umbraLabelX;
    public float umbraLabelY;
    public float penumbraLabelX;
    public float penumbraLabelY;
    public SimpleDateFormat dateFormat;
    public Calendar calendar;
    /**
     * Moon-path markers; list order sets the order of the path vertices, and drawFrame's stage
     * label relies on that order also being time order.
     */
    public ArrayList timedMarkers;
    public double penumbraRadius;
    /**
     * Circles drawn at the centre; layoutLabels reads index 0 as the outer (penumbra) circle and
     * index 1 as the inner (umbra) circle.
     */
    public ArrayList fixedMarkers;
    public PathMeasure pathMeasure;
    public float pathLength;
    /**
     * Distance in pixels along orbitPath, from 0 up to pathLength; it drives both the moon
     * position and the displayed time.
     */
    public float progress;
    public float pixelsPerMilli;
    public float timePerPixel;
    public float[] position;
    public float[] tanPos;
    public Matrix bitmapMatrix;
    public int bitmapHalfWidth;
    public int bitmapHalfHeight;
    public boolean pathReady;
    public boolean surfaceReady;
    public long lastFrameTime;
    public long animationDelay;
    /**
     * Only the value 2 makes run advance progress; startAnimation sets 1.
     */
    public int animationState;

    public EclipseSimulationThread(LunarEclipseView view, LunarEclipseSimulationActivity panel, SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        this.view = view;

        orbitPath = new Path();
        outlinePath = new Path();
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        Context ctx = view.context;
        circlePaint.setStrokeWidth(BitmapUtils.dpToPx(1, ctx));

        Paint yellowTextPaint = new Paint();
        yellowTextPaint.setAntiAlias(true);
        yellowTextPaint.setColor(Color.YELLOW);
        yellowTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6.5f, ctx.getResources().getDisplayMetrics()));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.LTGRAY);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6.5f, ctx.getResources().getDisplayMetrics()));
        moonPaint = new Paint();
        moonPaint.setAntiAlias(true);
        moonPaint.setStyle(Paint.Style.FILL);

        dashedPaint = new Paint();
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(Color.GRAY);

        // dashed lines
        float[] intervals = new float[]{BitmapUtils.dpToPx(10, ctx), BitmapUtils.dpToPx(10, ctx)};
        // The pattern is 10dp drawn then 10dp gap, starting at phase 0.
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        dashedPaint.setPathEffect(dashPathEffect);
        dashedPaint.setStrokeWidth(BitmapUtils.dpToPx(1, ctx));
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(BitmapUtils.dpToPx(1, ctx));
        arrowPaint.setColor(Color.LTGRAY);
        pathReady = false;
        surfaceReady = false;

        this.infoPanel = panel;


    }

    /**
     * marker on the moon path; the label is shown once the moon reaches or passes it
     */
    public void addTimedMarker(double posX, double posY, double julianDay, String passedLabel, String reachedLabel) {
        // The diameter is in the same units as posX/posY, and computePositions scales both. The
        // time goes through toMillis, which changes the shared calendar.
        synchronized (surfaceHolder) {
            EclipseMarker em = new EclipseMarker();
            em.posX = posX;
            em.posY = posY;
            em.diameter = 3476.0;
            em.filled = false;
            em.color = Color.GRAY;
            em.timeMillis = toMillis(julianDay);
            em.reachedLabel = reachedLabel;
            em.passedLabel = passedLabel;
            timedMarkers.add(em);
        }
    }

    /**
     * marker drawn at the center of the view
     */
    public void addFixedMarker(double radius, int color) {
        // The radius argument is stored as the diameter, so computePositions halves it when it
        // makes the on-screen radius.
        synchronized (surfaceHolder) {
            EclipseMarker em = new EclipseMarker();
            em.posX = 0.0;
            em.posY = 0.0;
            em.diameter = radius;
            em.filled = true;
            em.color = color;
            fixedMarkers.add(em);
        }
    }

    /**
     * compute pixel position of the markers
     */
    public void computePositions() {
        // Maps model coordinates to pixels around the view centre, with y flipped so positive posY
        // goes up. Example: viewWidth 800, scale 0.01, posX 1000 gives screenX 400 + 10 = 410, and
        // diameter 3476 gives screenRadius 17.38.
        for (int marker = 0; marker < timedMarkers.size(); marker++) {
            EclipseMarker oc = (EclipseMarker) timedMarkers.get(marker);
            oc.screenX = (float) ((viewWidth / 2.0f) + oc.posX * scale);
            oc.screenY = (float) ((viewHeight / 2.0f) - oc.posY * scale);
            oc.screenRadius = (float) (oc.diameter * scale / 2.0f);
        }
        for (int marker = 0; marker < fixedMarkers.size(); marker++) {
            EclipseMarker oc = (EclipseMarker) fixedMarkers.get(marker);
            oc.screenX = (float) ((viewWidth / 2.0f) + oc.posX * scale);
            oc.screenY = (float) ((viewHeight / 2.0f) - oc.posY * scale);
            oc.screenRadius = (float) (oc.diameter * scale / 2.0f);
        }
    }

    public void drawFrame(Canvas canvas) {
        Context context = view.context;
        // Clears to full transparency so the previous frame's moon does not remain on the surface.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // compute the position of the moon
        pathMeasure.getPosTan(progress, position, tanPos);
        // getPosTan has just filled position with the point progress pixels along the path; the
        // translation centres the bitmap on that point.
        bitmapMatrix.reset();
        bitmapMatrix.postTranslate(position[0] - bitmapHalfWidth, position[1] - bitmapHalfHeight);
        canvas.drawBitmap(moonBitmap, bitmapMatrix, moonPaint);

        // draw markers (fixed)
        for (int marker = 0; marker < fixedMarkers.size(); marker++) {
            EclipseMarker oc = (EclipseMarker) fixedMarkers.get(marker);
            drawMarker(canvas, oc, circlePaint);
            // The second pass draws the same circle with arrowPaint's light-gray stroke.
            // drawMarker only restyles circlePaint, so it leaves this pass unchanged.
            drawMarker(canvas, oc, arrowPaint);
        }

        // draw markers (timed)
        String tLabel = "";
        for (int marker = 0; marker < timedMarkers.size(); marker++) {
            EclipseMarker oc = (EclipseMarker) timedMarkers.get(marker);
            drawMarker(canvas, oc, circlePaint);
            if (progress == oc.pathPosition) {
                tLabel = oc.reachedLabel;
            } else if (progress > oc.pathPosition) {
                tLabel = oc.passedLabel;
            }
        }
        infoPanel.setStageText(tLabel);
        canvas.drawPath(orbitPath, dashedPaint);
        canvas.drawPath(outlinePath, dashedPaint);

        // update date/time display
        long t = this.startTime + (long) (progress * timePerPixel);
        // Turns path distance back into time. Example: a one-hour window (3,600,000 ms) over a 600
        // px path gives timePerPixel 6000, so progress 150 shows startTime plus 15 minutes.
        String dateTime = dateFormat.format(t);
        boolean use24Hour = AppSettings.shouldUse24HourFormat();
        infoPanel.setTimeText(dateTime + DisplayUtils.timeSuffix(AppUtils.hourOfDay(t), use24Hour));
        infoPanel.onTimeChanged(t);

        canvas.drawText(context.getString(R.string.umbra), this.umbraLabelX, this.umbraLabelY, labelPaint);
        canvas.drawText(context.getString(R.string.penumbra), this.penumbraLabelX, this.penumbraLabelY, labelPaint);


    }

    /**
     * Colour and fill style are always applied to circlePaint, whichever paint is passed, so they
     * affect only the passes that draw with circlePaint.
     */
    public void drawMarker(Canvas canvas, EclipseMarker em, Paint paint) {
        synchronized (surfaceHolder) {
            if (em.filled) {
                circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                circlePaint.setStyle(Paint.Style.STROKE);
            }
            circlePaint.setColor(em.color);
            canvas.drawCircle(em.screenX, em.screenY, em.screenRadius, paint);
        }
    }

    /**
     * Reuses the shared calendar and sets only the fields below, so fields such as milliseconds
     * keep their earlier values. Month is lowered by one because Calendar months start at zero.
     * Seconds are rounded to whole numbers.
     */
    public long toMillis(double julianDay) {
        synchronized (surfaceHolder) {
            DateParts calendarDate = MoonTimeUtil.toLocalDateParts(julianDay);
            calendar.set(Calendar.YEAR, calendarDate.year);
            calendar.set(Calendar.MONTH, calendarDate.month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendarDate.day);
            calendar.set(Calendar.HOUR_OF_DAY, calendarDate.hour);
            calendar.set(Calendar.MINUTE, calendarDate.minute);
            calendar.set(Calendar.SECOND, (int) Math.round(calendarDate.second));
            return calendar.getTimeInMillis();
        }
    }


    /**
     * build a path with all <code>timedMarkers</code>, then compute the path length
     * and positions of the markers
     */
    public void buildPath() {
        // Uses the screen coordinates from computePositions, so call that first. The first marker
        // starts the polyline and each later one adds a straight segment to it.
        pathMeasure = new PathMeasure();
        orbitPath.reset();
        for (int marker = 0; marker < timedMarkers.size(); marker++) {
            EclipseMarker oc = (EclipseMarker) timedMarkers.get(marker);
            if (marker == 0) {
                orbitPath.moveTo(oc.screenX, oc.screenY);
            } else {
                orbitPath.lineTo(oc.screenX, oc.screenY);
            }
        }
        // false keeps the polyline open, so its length does not include a segment back to the
        // first marker.
        pathMeasure.setPath(orbitPath, false);
        pathLength = pathMeasure.getLength();
        progress = 0;
        position = new float[2];
        tanPos = new float[2];
        bitmapMatrix = new Matrix();
        bitmapHalfWidth = moonBitmap.getWidth() / 2;
        bitmapHalfHeight = moonBitmap.getHeight() / 2;

        // The two factors are reciprocals. Example: 3,600,000 ms over 600 px gives 6000 ms per
        // pixel and about 0.000167 px per ms. endTime must be greater than startTime or the
        // division breaks down.
        timePerPixel = (float) (this.endTime - this.startTime) / pathLength;
        pixelsPerMilli = pathLength / (float) (this.endTime - this.startTime);

        // Each step moves 1.5 px, so this is the delay that crosses the whole path in about 10 s.
        // Example: 600 px means 400 steps, so 10000 / 400 = 25 ms. The cast truncates, so very
        // long paths can give 0.
        animationDelay = (long) (10f * 1000f / (pathLength / 1.5f));

        for (int marker = 0; marker < timedMarkers.size(); marker++) {
            EclipseMarker eclipseMarker = (EclipseMarker) timedMarkers.get(marker);
            // Gives each marker its path distance so drawFrame can compare it directly with
            // progress.
            eclipseMarker.pathPosition = timeToProgress(eclipseMarker.timeMillis);
        }
        // Set only after every field that drawFrame reads has been assigned, because run draws
        // whenever this flag and surfaceReady are true.
        pathReady = true;
    }

    /**
     * return the animation progress when that point in time is reached
     */
    public float timeToProgress(long t) {
        // Times before the window clamp to 0. Later times are not clamped, so a marker after
        // endTime gets a position beyond pathLength and is never reached.
        if (t < startTime) {
            return 0.0f;
        } else {
            return (t - startTime) * pixelsPerMilli;
        }
    }

    public void startAnimation() {
        synchronized (surfaceHolder) {
            setAnimationState(1);
        }
    }

    public void setAnimationState(int state) {
        synchronized (surfaceHolder) {
            animationState = state;
        }
    }


    /**
     * Both labels sit 5dp right of the centre. The umbra label is 10dp below it, and the penumbra
     * label is halfway through the ring between the two circles. Example: umbra radius 40 px and
     * penumbra radius 100 px put it at centre + 70.
     */
    public void layoutLabels(int width, int height) {
        final double x = (double) width / 2;
        final double y = (double) height / 2;
        Context ctx = view.context;
        umbraLabelX = (float) (x + BitmapUtils.dpToPx(5, ctx));
        umbraLabelY = (float) (y + BitmapUtils.dpToPx(10, ctx));
        penumbraLabelX = (float) (x + BitmapUtils.dpToPx(5, ctx));

        // position the penumbra text between the penumbra and umbra circles
        EclipseMarker dePenumbra = (EclipseMarker) fixedMarkers.get(0);
        EclipseMarker deUmbra = (EclipseMarker) fixedMarkers.get(1);
        double umbraRadius = this.scale * deUmbra.diameter / 2.0;
        // This local shadows the penumbraRadius field and leaves the field unchanged.
        double penumbraRadius = this.scale * dePenumbra.diameter / 2.0;
        penumbraLabelY = (float) (y + umbraRadius + (penumbraRadius - umbraRadius) / 2.0);
    }

    public void resetMoonRadius() {
        synchronized (surfaceHolder) {
            this.moonRadius = 3476;
        }
    }

    /**
     * Each pass holds the surfaceHolder lock while it updates and draws, so setters that lock the
     * same object wait for the frame. It loops without sleeping and redraws every pass once the
     * path and surface are ready, even while progress is not moving.
     */
    @Override
    public void run() {
        Canvas c;
        while (running) {
            c = null;
            try {
                synchronized (surfaceHolder) {
                    if (animationState == 2) {
                        final long currentTime = System.currentTimeMillis();
                        // Throttles motion to one 1.5 px step per animationDelay. A step that
                        // overshoots is clamped. Example: pathLength 600.7 and progress 600 give
                        // 601.5, which is set back to 600.7.
                        if (currentTime - lastFrameTime >= animationDelay) {
                            lastFrameTime = currentTime;
                            if (progress < pathLength) {
                                progress += 1.5f;
                                if (progress > pathLength) {
                                    progress = pathLength;
                                }
                            }
                        }
                    }
                    if (pathReady && surfaceReady) {
                        // lockCanvas can return null when the surface is not available, so that
                        // frame is skipped.
                        c = surfaceHolder.lockCanvas(null);
                        if (c != null) {
                            drawFrame(c);
                        }
                    }
                }
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
    }

}// End EclipseSimulationThread class
