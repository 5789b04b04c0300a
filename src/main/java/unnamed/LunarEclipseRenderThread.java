/*
 * Background loop that animates an eclipse on a SurfaceHolder canvas. A moon bitmap slides along a
 * polyline through timed body positions, drawn over filled shadow circles, dashed paths and
 * labels. Callers add bodies, set pixelScale and extents, call computePositions and then prepare;
 * run advances progress only while state is 2 and draws only when ready and visible. The surface
 * holder doubles as the lock for the shared lists and state. Progress maps linearly onto time
 * between startTime and endTime, and each frame reports a phase label, formatted time and raw
 * millis through the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public final class LunarEclipseRenderThread extends Thread {
    /**
     * Milliseconds of eclipse time per pixel of path; drawFrame turns progress back into a time
     * with it.
     */
    public float msPerPixel;
    /**
     * Inverse of msPerPixel; timeToPosition turns a body's time into a distance along the path
     * with it.
     */
    public float pixelsPerMs;

    /**
     * Receives the point on the path at progress from getPosTan; pathPoint receives the tangent.
     */
    public float[] position;
    public float[] pathPoint;

    /**
     * computePositions takes half of each as the screen origin for model coordinates.
     */
    public int centerY;
    public int centerX;
    public int bitmapHalfWidth;
    public int bitmapHalfHeight;
    public long animDelay;

    /**
     * Distance in pixels travelled along the path, kept within 0 to pathLength.
     */
    public float progress;
    public float pathLength;

    public double pixelsPerSecond;
    /**
     * Pixels per model unit; every body coordinate and diameter is multiplied by it.
     */
    public double pixelScale;
    public double moonRadius;

    public float umbraY;
    public float umbraX;
    public float penumbraX;
    public float penumbraY;

    public final Callback3 callback;
    public Bitmap moonBitmap = null;

    public Calendar calendar;
    public final Paint fillPaint;
    public final Paint dashPaint;
    public final Paint circlePaint;
    public final Paint strokePaint;
    public final Paint textPaint;
    public final Path umbraPath;
    public final Path penumbraPath;
    public final LunarEclipseView view;
    public PathMeasure pathMeasure;

    public ArrayList timedBodies;
    public ArrayList bodyEntries;
    public Matrix matrix;
    public SimpleDateFormat timeFormat;

    public long startTime;
    public long endTime;
    public long lastFrameTime;

    /**
     * Only the value 2 makes run advance progress; other values keep the current frame still.
     */
    public int state;
    public final SurfaceHolder surfaceHolder;

    public boolean visible;
    public boolean ready;
    /**
     * run repeats while this is true and returns once it is cleared.
     */
    public boolean running = false;

    public LunarEclipseRenderThread(LunarEclipseView view, LunarEclipseSimulationActivity activity, SurfaceHolder surfaceHolder) {
        super();
        this.view = view;
        this.surfaceHolder = surfaceHolder;
        this.umbraPath = new Path();
        this.penumbraPath = new Path();
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(-1);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        Context context = view.context;
        // Widths are given in dp and converted to pixels, so lines keep the same apparent
        // thickness on any screen density.
        this.strokePaint.setStrokeWidth(BitmapUtils.dpToPx(1.0F, context));
        Paint labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(-256);
        labelPaint.setTextSize(TypedValue.applyDimension(3, 6.5F, context.getResources().getDisplayMetrics()));
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(-3355444);
        this.textPaint.setTextSize(TypedValue.applyDimension(3, 6.5F, context.getResources().getDisplayMetrics()));
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.dashPaint = new Paint();
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setColor(-7829368);
        // The dash pattern is 10 dp drawn, then 10 dp skipped.
        float[] dashIntervals = {BitmapUtils.dpToPx(10.0F, context), BitmapUtils.dpToPx(10.0F, context)};
        this.dashPaint.setPathEffect(new DashPathEffect(dashIntervals, 0.0F));
        this.dashPaint.setStrokeWidth(BitmapUtils.dpToPx(1.0F, context));
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeWidth(BitmapUtils.dpToPx(1.0F, context));
        this.circlePaint.setColor(-3355444);
        this.visible = false;
        this.ready = false;
        // The activity is the callback that receives per-frame phase labels, time text and time
        // values.
        this.callback = activity;
    }

    /**
     * Adds an unfilled marker body whose time comes from converting the Julian date right away.
     * The list order sets the vertex order of the path that prepare builds.
     */
    public final void addTimedBody(double x, double y, double julianDate, String labelAfter, String labelAt) {
        // The render loop reads these lists while holding this same lock, so adding under it keeps
        // a frame from seeing a list mid-change.
        synchronized(this.surfaceHolder) {
            EclipseBody body = new EclipseBody();
            body.x = x;
            body.y = y;
            body.diameter = 3476.0;
            body.filled = false;
            body.color = -7829368;
            body.time = this.toMillis(julianDate);
            body.labelAt = labelAt;
            body.labelAfter = labelAfter;
            this.timedBodies.add(body);
        }
    }

    /**
     * Shadow circles are filled and centered on the model origin. setSize reads the first two
     * added as the outer and inner circles.
     */
    public final void addShadowCircle(double diameter, int color) {
        synchronized(this.surfaceHolder) {
            EclipseBody body = new EclipseBody();
            body.x = 0.0;
            body.y = 0.0;
            body.diameter = diameter;
            body.filled = true;
            body.color = color;
            this.bodyEntries.add(body);
        }
    }

    /**
     * Maps model coordinates to screen pixels, with x to the right and y upward; subtracting y
     * flips it, because canvas y grows downward. With centerX 1000, scale 0.1 and x 500, screenX
     * is 500 + 50 = 550. This must run before prepare, which reads screenX and screenY.
     */
    public final void computePositions() {
        int i = 0;
        for (int iv = 0; iv < this.timedBodies.size(); iv++) {
            EclipseBody body = (EclipseBody) this.timedBodies.get(iv);
            double scale = this.pixelScale;
            body.screenX = (float) (this.centerX / 2.0 + body.x * scale);
            body.screenY = (float) (this.centerY / 2.0 - body.y * scale);
            body.radius = (float) (body.diameter * scale / 2.0);
        }

        while (i < this.bodyEntries.size()) {
            EclipseBody body = (EclipseBody) this.bodyEntries.get(i);
            double scale = this.pixelScale;
            body.screenX = (float) (this.centerX / 2.0 + body.x * scale);
            body.screenY = (float) (this.centerY / 2.0 - body.y * scale);
            body.radius = (float) (body.diameter * scale / 2.0);
            ++i;
        }
    }

    public final void drawFrame(Canvas canvas) {
        Context context = this.view.context;
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Fills position with the point at progress along the measured path.
        this.pathMeasure.getPosTan(this.progress, this.position, this.pathPoint);

        this.matrix.reset();
        // Shifts the bitmap so its center, not its top-left corner, sits on the path point.
        this.matrix.postTranslate(this.position[0] - this.bitmapHalfWidth, this.position[1] - this.bitmapHalfHeight);
        canvas.drawBitmap(moonBitmap, this.matrix, fillPaint);

        int index = 0;
        while (index < this.bodyEntries.size()) {
            EclipseBody eclipseBody = (EclipseBody) this.bodyEntries.get(index);
            this.drawBody(canvas, eclipseBody, this.strokePaint);
            this.drawBody(canvas, eclipseBody, this.circlePaint);
            ++index;
        }
        String phaseLabel = "";
        index = 0;
        // The label comes from the last body in list order whose pathPosition is at or before
        // progress: labelAt on an exact hit, otherwise labelAfter. With positions 0, 100 and 200
        // and progress 150, the second body's labelAfter wins. If no body has been reached, the
        // label stays empty.
        while (index < this.timedBodies.size()) {
            EclipseBody eclipseBody = (EclipseBody) this.timedBodies.get(index);
            this.drawBody(canvas, eclipseBody, this.strokePaint);
            float current = this.progress;
            float bodyPosition = eclipseBody.pathPosition;
            if (current == bodyPosition) {
                phaseLabel = eclipseBody.labelAt;
            } else if (current > bodyPosition) {
                phaseLabel = eclipseBody.labelAfter;
            }
            ++index;
        }

        callback.onFile(phaseLabel);
        canvas.drawPath(this.umbraPath, this.dashPaint);
        canvas.drawPath(this.penumbraPath, this.dashPaint);
        // At progress 0 this gives startTime, and at pathLength it gives endTime.
        long time = this.startTime + (long) (this.progress * this.msPerPixel);
        String timeText = this.timeFormat.format(Long.valueOf(time));
        boolean use24Hour = AppUtils.shouldUse24HourFormat();
        // The suffix depends on the hour of this time and on whether the 24-hour format is in use.
        callback.onSymbol(timeText + DisplayUtils.timeSuffix(AppUtils.hourOfDay(time), use24Hour));
        callback.onOffset(time);

        canvas.drawText(context.getString(R.string.umbra), this.umbraX, this.umbraY, this.textPaint);
        canvas.drawText(context.getString(R.string.penumbra), this.penumbraX, this.penumbraY, this.textPaint);
    }

    /**
     * Style and color are applied to strokePaint, so the body's fill and color take effect only
     * when strokePaint is the paint passed in.
     */
    public final void drawBody(Canvas canvas, EclipseBody body, Paint paint) {
        synchronized (surfaceHolder) {
            Paint bodyPaint = strokePaint;
            if (body.filled) {
                bodyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                bodyPaint.setStyle(Paint.Style.STROKE);
            }

            strokePaint.setColor(body.color);
            canvas.drawCircle(body.screenX, body.screenY, body.radius, paint);
        }
    }

    /**
     * Converts a Julian date through local date parts into the shared calendar and returns its
     * millis. The month is lowered by one because Calendar months start at 0, and seconds are
     * rounded to the nearest whole second.
     */
    public final long toMillis(double julianDate) {
        synchronized (surfaceHolder) {
            DateParts parts = MoonTimeUtil.toLocalDateParts(julianDate);
            calendar.set(Calendar.YEAR, parts.year);
            calendar.set(Calendar.MONTH, parts.month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, parts.day);
            calendar.set(Calendar.HOUR_OF_DAY, parts.hour);
            calendar.set(Calendar.MINUTE, parts.minute);
            calendar.set(Calendar.SECOND, (int) Math.round(parts.second));
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Builds the moon's path through the timed bodies' screen positions in list order, then
     * derives timing from its length. It needs computePositions, moonBitmap, startTime and endTime
     * to be set first. A zero-length path makes msPerPixel infinite, or NaN when the duration is
     * also zero.
     */
    public final void prepare() {
        this.pathMeasure = new PathMeasure();
        Path path = this.umbraPath;
        path.reset();

        for (int i = 0; i < this.timedBodies.size(); i++) {
            EclipseBody body = (EclipseBody) this.timedBodies.get(i);
            if (i == 0) {
                path.moveTo(body.screenX, body.screenY);
            } else {
                path.lineTo(body.screenX, body.screenY);
            }
        }

        this.pathMeasure.setPath(path, false);
        this.pathLength = this.pathMeasure.getLength();
        this.progress = 0.0F;
        this.position = new float[2];
        this.pathPoint = new float[2];
        this.matrix = new Matrix();
        this.bitmapHalfWidth = moonBitmap.getWidth() / 2;
        this.bitmapHalfHeight = moonBitmap.getHeight() / 2;
        long duration = this.endTime - this.startTime;
        float length = this.pathLength;
        this.msPerPixel = duration / length;
        this.pixelsPerMs = length / duration;
        // Delay per 1.5 px step, so the whole path takes about 10 seconds
        this.animDelay = (long) (10000.0F / (length / 1.5F));

        for (int i = 0; i < this.timedBodies.size(); i++) {
            EclipseBody body = (EclipseBody) this.timedBodies.get(i);
            // Each body's path position has to be known before drawFrame picks labels.
            body.pathPosition = this.timeToPosition(body.time);
        }

        // Set last, so run does not draw until the path, arrays and matrix exist.
        this.ready = true;
    }

    /**
     * Times before startTime clamp to 0; later times are not clamped. With pixelsPerMs 0.01, a
     * time 5000 ms after the start gives 50 px.
     */
    public final float timeToPosition(long time) {
        long start = this.startTime;
        if (time < start) {
            return 0.0F;
        }
        return (time - start) * this.pixelsPerMs;
    }

    public final void startAnimation() {
        // setState takes the same lock again; Java monitors are reentrant, so this nesting cannot
        // deadlock.
        synchronized(this.surfaceHolder) {
            this.setState(1);
        }
    }

    public final void setState(int newState) {
        synchronized (surfaceHolder) {
            state = newState;
        }
    }

    /**
     * Places the labels relative to the center of a width × height surface. The umbra label sits 5
     * dp right of center and 10 dp below it. The penumbra label is placed halfway between the
     * inner and outer shadow radii below center. With scale 0.1, an outer diameter of 20000 and an
     * inner diameter of 10000, the radii are 1000 and 500, so penumbraY = halfHeight + 500 + 250.
     */
    public final void setSize(int width, int height) {
        double halfWidth = width / 2.0;
        Context context = view.context;
        umbraX = (float) (BitmapUtils.dpToPx(5.0F, context) + halfWidth);
        double halfHeight = height / 2.0;
        umbraY = (float) (BitmapUtils.dpToPx(10.0F, context) + halfHeight);
        penumbraX = (float) (halfWidth + BitmapUtils.dpToPx(5.0F, context));

        // Needs at least two shadow circles added; otherwise get throws IndexOutOfBoundsException.
        EclipseBody outerCircle = (EclipseBody) bodyEntries.get(0);
        EclipseBody innerCircle = (EclipseBody) bodyEntries.get(1);
        double scale = pixelScale;
        double innerRadius = innerCircle.diameter * scale / 2.0;
        penumbraY = (float) ((scale * outerCircle.diameter / 2.0 - innerRadius) / 2.0 + (halfHeight + innerRadius));
    }

    public final void resetMoonRadius() {
        synchronized(this.surfaceHolder) {
            this.moonRadius = 3476.0;
        }
    }

    @Override
    public final void run() {
        while (running) {
            Canvas canvas = null;
            try {
                // Stepping and drawing share one lock hold, so a frame never draws a half-updated
                // progress.
                synchronized (surfaceHolder) {
                    if (this.state == 2) {
                        long now = System.currentTimeMillis();
                        // Advance the moon along its path at most once per animDelay
                        if (now - this.lastFrameTime >= this.animDelay) {
                            this.lastFrameTime = now;
                            float current = this.progress;
                            float length = this.pathLength;
                            if (current < length) {
                                this.progress = current + 1.5F;
                                // Clamps the last step, for example 599.5 + 1.5 = 601 becomes 600
                                // when the length is 600, so the animation stops exactly at the
                                // end.
                                if (this.progress > length) {
                                    this.progress = length;
                                }
                            }
                        }
                    }

                    if (this.ready && this.visible) {
                        // lockCanvas returns null when the surface is not available, and that
                        // frame is skipped.
                        canvas = this.surfaceHolder.lockCanvas(null);
                        if (canvas != null) {
                            this.drawFrame(canvas);
                        }
                    }
                }
            }
            finally {
                // Posting in finally keeps the surface from staying locked when drawFrame throws.
                if (canvas != null) {
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
