package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;
import com.selverel.android.moon_phase.dialogs.SolarEclipseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws animation loop for solar eclipse simulation.
 */
public final class EclipseSimulator extends Thread {

    /**
     * Together with WEB_SPEED_STEP this sets the step delay so a full pass takes about this many
     * milliseconds. For example, a 1500 px path is 1000 steps of 1.5 px, giving 10 ms per step.
     */
    private static final double DEFAULT_TIMELINE_WIDTH = 10000.0;
    private static final double WEB_SPEED_STEP = 1.5;

    public final SolarEclipseView view;
    public final SurfaceHolder surfaceHolder;
    public final Callback3 activityCallback;

    public BodySprite sun;
    public final Paint strokePaint;
    public final Paint bitmapPaint;
    public final Paint dashedPaint;
    public final Paint outlinePaint;
    public final Paint fillPaint;

    public final Path pathBuilder;
    public final Path trailPath;
    public PathMeasure pathMeasure;
    public final float[] posBuffer;
    public final float[] tanBuffer;
    public Bitmap moonBitmap = null;
    public final Matrix matrix;

    public final ArrayList points;
    public final double initialTime;

    public Calendar calendar;
    public SimpleDateFormat dateFormat;
    public double pathLength;

    public double scale;
    public double timeScale;
    public double speed;
    public double position;
    public long frameDelayMillis;
    public long lastUpdateTime;
    public int state;

    public int stateFlag;
    /**
     * Starts false, so run returns at once unless this is set before the thread starts.
     */
    public boolean running = false;
    public long spareTime;
    public int speedIndex;
    public boolean ready;
    public boolean started;

    public int bitmapHalfWidth;
    /** Sun's diameter on the tangent plane, surface size and sky, set by SolarEclipseView. */
    public double sunDiameter;
    public int canvasWidth;
    public int canvasHeight;
    public final Paint skyPaint = new Paint();
    /** Time of the first contact in milliseconds (see toMillis). */
    public long startMillis;
    public int bitmapHalfHeight;

    /**
     * Creates the drawing thread for the given eclipse view.
     *
     * @param view        the view whose context is used for pixel sizes
     * @param activity    receives text and time updates while drawing
     * @param sfh         the holder of the surface to draw on
     * @param initialTime the initial time value
     */
    public EclipseSimulator(SolarEclipseView view, SolarEclipseSimulationActivity activity, SurfaceHolder sfh, double initialTime) {
        this.view = view;
        this.surfaceHolder = sfh;
        this.initialTime = initialTime;

        pathBuilder = new Path();
        trailPath = new Path();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(0f);

        // moon bitmap
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        dashedPaint = new Paint();
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(Color.GRAY);
        dashedPaint.setPathEffect(new DashPathEffect(
                new float[]{BitmapUtils.toPixels(10, view.context), BitmapUtils.toPixels(10, view.context)}, 0));
        dashedPaint.setStrokeWidth(BitmapUtils.toPixels(1, view.context));

        // hollow circle
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(BitmapUtils.toPixels(1, view.context));
        outlinePaint.setColor(Color.LTGRAY);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        ready = false;
        started = false;

        posBuffer = new float[2];
        tanBuffer = new float[2];
        matrix = new Matrix();

        points = new ArrayList();

        this.activityCallback = activity;
    }

    /**
     * Adds a point to the path of the moving sprite.
     *
     * @param x     x coordinate of the point
     * @param y     y coordinate of the point
     * @param size  size of the point
     * @param time  time at this point, converted to milliseconds
     * @param name  text shown once the sprite has passed this point
     * @param descr text shown while the sprite is at this point
     */
    public final void addPoint(double x, double y, double size, double time, String name, String descr) {
        // Calls toMillis, which uses calendar, so calendar must be assigned before the first point
        // is added.
        synchronized (surfaceHolder) {
            BodySprite sprite = new BodySprite();
            sprite.x = x;
            sprite.y = y;
            sprite.radius = size;
            sprite.filled = false;
            sprite.color = Color.LTGRAY;
            sprite.timeMillis = toMillis(time);
            sprite.symbolText = descr;
            sprite.nameText = name;
            points.add(sprite);
        }
    }

    /**
     * Draws one animation frame on the given canvas and reports the current
     * texts and time to the activity callback.
     *
     * @param canvas the canvas to draw on
     */
    public final void drawFrame(Canvas canvas) {
        // Clears the whole surface first so nothing from the previous frame remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawPaint(skyPaint);

        // setSun must run first. drawPoint copies the body's style and colour into strokePaint, so
        // the first call fills the sun yellow and the second draws the grey outline on top of it.
        drawPoint(canvas, this.sun, this.strokePaint);
        drawPoint(canvas, this.sun, this.outlinePaint);

        // position is a distance in pixels along the path, kept between 0 and pathLength by run.
        // pathMeasure exists only after buildPath.
        pathMeasure.getPosTan((float) position, posBuffer, tanBuffer);

        matrix.reset();
        // Offsets by half the bitmap size so the moon is centred on the path point.
        matrix.postTranslate(posBuffer[0] - bitmapHalfWidth, posBuffer[1] - bitmapHalfHeight);
        canvas.drawBitmap(this.moonBitmap, matrix, bitmapPaint);

        // update short string info
        String soship = "";
        // The last point reached wins. Its descr shows while the moon sits exactly on it, and its
        // name shows once the moon is past it.
        for (int i = 0; i < points.size(); ++i) {
            BodySprite s = (BodySprite) points.get(i);
            if (position == s.distance)
                soship = s.symbolText;
            else if (position > s.distance)
                soship = s.nameText;
        }
        activityCallback.onFile(soship);

        // draw the trail
        canvas.drawPath(trailPath, dashedPaint);

        // update time and text info
        long ms;

        // get sprite current time
        if (position < 0) {
            BodySprite pStart = (BodySprite) points.get(0);
            ms = pStart.timeMillis;
        } else {
            BodySprite pTemp, pPrev;

            // Uses the last point's time when no point lies ahead. Otherwise it interpolates: a
            // point at 0 ms, with the next 300 px later at 60000 ms, gives 200 ms per px, so 150
            // px in reads 30000 ms.
            ms = ((BodySprite) points.get(points.size() - 1)).timeMillis;
            for (int i = 1; i < points.size(); ++i) {
                pTemp = (BodySprite) points.get(i);
                pPrev = (BodySprite) points.get(i - 1);
                if (position <= pTemp.distance) {
                    ms = pPrev.timeMillis + (long) (pPrev.timePerUnit * (position - pPrev.distance));
                    break;
                }
            }
        }

        String date;
        // dateFormat must be assigned before drawing starts. The am/pm suffix is appended after
        // formatting.
        date = dateFormat.format(ms);
        boolean is24Format = AppUtils.shouldUse24HourFormat();
        date += DisplayUtils.amPmSuffix(AppUtils.hourOfDay(ms), is24Format);
        activityCallback.onSymbol(date);

        activityCallback.onOffset(ms);
    }

    /**
     * Draws the circle of the given body with the given paint.
     *
     * @param canvas the canvas to draw on
     * @param body   the body to draw
     * @param paint  the paint used for the circle
     */
    public final void drawPoint(Canvas canvas, BodySprite body, Paint paint) {
        synchronized (surfaceHolder) {
            if (body.filled) {
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                strokePaint.setStyle(Paint.Style.STROKE);
            }
            strokePaint.setColor(body.color);

            canvas.drawCircle((float) body.screenX, (float) body.screenY, (float) body.screenRadius, paint);
        }
    }

    public final long toMillis(double time) {
        synchronized (surfaceHolder) {
            final DateParts parts = MoonTimeUtil.toLocalDateParts(time);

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
     * Needs moonBitmap and every point's screenX and screenY set beforehand. Timing for a segment
     * is stored on its start point, so the last point gets none.
     */
    public final void buildPath() {
        pathMeasure = new PathMeasure();
        pathBuilder.reset();
        double distance = 0.0;

        for (int i = 0; i < points.size(); ++i) {
            BodySprite point = (BodySprite) points.get(i);

            if (i == 0) {
                pathBuilder.moveTo((float) point.screenX, (float) point.screenY);
                point.segmentLength = 0.0;
                point.distance = 0.0;
                continue;
            }

            // define path
            pathBuilder.lineTo((float) point.screenX, (float) point.screenY);
            // Measures the whole path so far; subtracting the previous total leaves this segment's
            // length.
            pathMeasure.setPath(pathBuilder, false);
            this.pathLength = pathMeasure.getLength();
            point.segmentLength = this.pathLength - distance;
            point.distance = this.pathLength;
            final BodySprite previousPoint = (BodySprite) points.get(i - 1);
            // Two consecutive points at the same screen position give a zero segment, making these
            // rates infinite or NaN.
            previousPoint.timePerUnit = (point.timeMillis - previousPoint.timeMillis) / point.segmentLength;
            previousPoint.unitPerTime = point.segmentLength / (point.timeMillis - previousPoint.timeMillis);
            distance = this.pathLength;
        }

        pathMeasure.setPath(pathBuilder, false);
        pathLength = pathMeasure.getLength();

        position = 0.0;
        bitmapHalfWidth = moonBitmap.getWidth() / 2;
        bitmapHalfHeight = moonBitmap.getHeight() / 2;

        // Truncated to whole milliseconds, so a path over 15000 px gives 0 and steps on every loop
        // pass. A single point gives length 0 and a delay of Long.MAX_VALUE, so the moon never
        // moves.
        long timelineWidth = (long) (DEFAULT_TIMELINE_WIDTH / (pathLength / WEB_SPEED_STEP));
        frameDelayMillis = timelineWidth;
        // Set last, so run only draws once lengths and bitmap offsets exist.
        ready = true;
    }

    public final void startAnimation() {
        synchronized (surfaceHolder) {
            setState(1);
        }
    }

    /**
     * Sets the animation speed value.
     *
     * @param val the speed value
     */
    public final void setSpeed(double val) {
        synchronized (surfaceHolder) {
            speed = val;
        }
    }

    public final void setState(int newState) {
        synchronized (surfaceHolder) {
            state = newState;
        }
    }

    public final void setSun(double radius) {
        synchronized (surfaceHolder) {
            sun = new BodySprite();
            sun.x = 0.0;
            sun.y = 0.0;
            sun.radius = radius;
            sun.filled = true;
            sun.color = Color.YELLOW;
        }
    }

    /**
     * Moves the sprite along its path while the state is 2 and draws a frame
     * whenever the path is ready and drawing has started.
     */
    @Override
    public final void run() {
        while (running) {
            Canvas canvas = null;
            try {
                // The lock is held across stepping and drawing, so setters and addPoint wait for a
                // whole frame.
                synchronized (surfaceHolder) {
                    if (state == 2) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastUpdateTime >= frameDelayMillis) {
                            lastUpdateTime = currentTime;

                            // Only state 2 steps the moon. It clamps at pathLength, so the moon
                            // stops at the last point while frames keep being drawn.
                            if (position < pathLength) {
                                position += WEB_SPEED_STEP;
                                position = position > pathLength ? pathLength : position;
                            }
                        }
                    }

                    if (ready && started) {
                        canvas = surfaceHolder.lockCanvas(null);
                        if (canvas != null) {
                            drawFrame(canvas);
                        }
                    }
                }
            } finally {
                // Posts the canvas in finally so the surface is released even if drawFrame throws.
                if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
