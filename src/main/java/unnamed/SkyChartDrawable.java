/*
 * Draws a rectangular sky chart as an Android Drawable: a sky gradient chosen by the sun's
 * altitude, optional trails, icons for the sun, moon and planets placed by azimuth and altitude,
 * random stars, compass and altitude markings, a refreshed time, name labels and an optional
 * dashed selection box. The constructor stores positions and options and decodes the bitmaps, and
 * setSizeLevel sets the point sizes that clampSize turns into pixel sizes. Each draw call rebuilds
 * skyBounds from the bounds, then paints in a fixed order in which later steps read state set by
 * earlier ones: the body Rect fields filled by drawBody and bodyRect are read by the star filter
 * and by labelRect. xForAzimuth and yForAltitude project every point through horizonRange and
 * skyBounds, so skyBounds must be set before either is called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selverel.android.moon_phase.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Positions come from outside. The visibility flags, trail flags and selection fields are public
 * and mutable, and draw reads them on each call, so a change shows on the next redraw. The trail
 * lists start empty and are only read here.
 */
public final class SkyChartDrawable extends Drawable {
    public final Context context;
    public final Calendar refreshedTime;
    /**
     * Pixel inset between the Drawable bounds and skyBounds: 5 dp when the constructor is asked
     * for one, otherwise 0.
     */
    public final float edgeInset;
    public final Bitmap sunBitmap;
    public final Bitmap mercuryBitmap;
    public final Bitmap venusBitmap;
    public final Bitmap marsBitmap;
    public final Bitmap jupiterBitmap;
    public final Bitmap saturnBitmap;
    public final Bitmap uranusBitmap;
    public final Bitmap neptuneBitmap;
    public final Bitmap plutoBitmap;
    public final MoonImageRenderer moonRenderer;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = DateUtils.createTextPaint();
    /**
     * Star positions as Point objects in canvas pixels. They are filled on the first draw and
     * reused afterwards, so the stars keep their places across redraws.
     */
    public final ArrayList starPoints;
    /**
     * Each trail holds PointF items whose x is an azimuth and y an altitude in degrees. drawTrail
     * casts every item to PointF, so an item of another type throws ClassCastException.
     */
    public final ArrayList sunTrail;
    public final ArrayList moonTrail;
    public final ArrayList mercuryTrail;
    public final ArrayList venusTrail;
    public final ArrayList marsTrail;
    public final ArrayList jupiterTrail;
    public final ArrayList saturnTrail;
    public final ArrayList uranusTrail;
    public final ArrayList neptuneTrail;
    public final ArrayList plutoTrail;
    /**
     * Drawable bounds shrunk by edgeInset on each side. It is reassigned at the start of each draw
     * and is null before the first one, so the projection helpers can only be used during or after
     * draw.
     */
    public Rect skyBounds;
    /**
     * Screen rects of the bodies from the latest draw; a body with a null position gets an empty
     * Rect. The star filter and labelRect test against all of them, so each must be set before
     * those steps run.
     */
    public Rect sunRect;
    public Rect moonRect;
    public Rect mercuryRect;
    public Rect venusRect;
    public Rect marsRect;
    public Rect jupiterRect;
    public Rect saturnRect;
    public Rect uranusRect;
    public Rect neptuneRect;
    public Rect plutoRect;
    public Position moonPosition;
    public Position sunPosition;
    public Position mercuryPosition;
    public Position venusPosition;
    public Position marsPosition;
    public Position jupiterPosition;
    public Position saturnPosition;
    public Position uranusPosition;
    public Position neptunePosition;
    public Position plutoPosition;
    public boolean showSunTrail;
    public boolean showMoonTrail;
    public boolean showMercuryTrail;
    public boolean showVenusTrail;
    public boolean showMarsTrail;
    public boolean showJupiterTrail;
    public boolean showSaturnTrail;
    public boolean showUranusTrail;
    public boolean showNeptuneTrail;
    public boolean showPlutoTrail;
    /**
     * Projection range. draw passes midPan and midTilt as the start and end azimuth, and
     * yForAltitude uses tiltUp and tilt as the lowest and highest altitude of the chart.
     */
    public final OrbitController horizonRange;
    public double moonPhase;
    public double imageWidth;
    public double imageHeight;
    public final int skyFontSizeIndex;
    public boolean showLabels;
    public boolean sunVisible = true;
    public boolean moonVisible = true;
    public boolean mercuryVisible = true;
    public boolean venusVisible = true;
    public boolean marsVisible = true;
    public boolean jupiterVisible = true;
    public boolean saturnVisible = true;
    public boolean uranusVisible = true;
    public boolean neptuneVisible = true;
    public boolean plutoVisible = true;
    /**
     * Body sizes in points. setSizeLevel derives them from sizeLevel, and clampSize turns them
     * into pixels.
     */
    public float planetIconSize;
    public float moonSize;
    public float saturnSize;
    public float sunSize;
    public int sizeLevel;
    /**
     * Selection box in degrees. draw shows it only when hasSelection is set and the limits pass
     * the range checks there.
     */
    public boolean hasSelection;
    public int selectionMinAltitude;
    public int selectionMaxAltitude;
    public int selectionMinAzimuth;
    public int selectionMaxAzimuth;

    /**
     * Stores the positions and options, decodes each body bitmap from resources and sets the size
     * fields through setSizeLevel. The trail lists and starPoints start empty, so no trail is
     * drawn until something fills them.
     */
    public SkyChartDrawable(
            final Context context,
            final Calendar calendar,
            final Position moonPosition,
            final double imageHeight,
            final double imageWidth,
            final double moonPhase,
            final int sizeLevel,
            final Position sunPosition,
            final Position mercuryPosition,
            final Position venusPosition,
            final Position marsPosition,
            final Position jupiterPosition,
            final Position saturnPosition,
            final Position uranusPosition,
            final Position neptunePosition,
            final Position plutoPosition,
            final boolean hasEdgeInset,
            final boolean showLabels,
            final int chartSizeLevel,
            final boolean showSunTrail,
            final boolean showMoonTrail,
            final boolean showMercuryTrail,
            final boolean showVenusTrail,
            final boolean showMarsTrail,
            final boolean showJupiterTrail,
            final boolean showSaturnTrail,
            final boolean showUranusTrail,
            final boolean showNeptuneTrail,
            final boolean showPlutoTrail) {
        this.context = context;
        this.refreshedTime = calendar;
        this.imageWidth = imageWidth;
        this.moonPhase = moonPhase;
        this.imageHeight = imageHeight;
        this.moonPosition = moonPosition;
        this.sunPosition = sunPosition;
        this.mercuryPosition = mercuryPosition;
        this.venusPosition = venusPosition;
        this.marsPosition = marsPosition;
        this.jupiterPosition = jupiterPosition;
        this.saturnPosition = saturnPosition;
        this.uranusPosition = uranusPosition;
        this.neptunePosition = neptunePosition;
        this.plutoPosition = plutoPosition;
        // BitmapUtils.dpToPx converts 5 dp to pixels for the current display.
        this.edgeInset = hasEdgeInset ? BitmapUtils.dpToPx(5.0f, context) : 0.0f;
        this.showSunTrail = showSunTrail;
        this.showMoonTrail = showMoonTrail;
        this.showMercuryTrail = showMercuryTrail;
        this.showVenusTrail = showVenusTrail;
        this.showMarsTrail = showMarsTrail;
        this.showJupiterTrail = showJupiterTrail;
        this.showSaturnTrail = showSaturnTrail;
        this.showUranusTrail = showUranusTrail;
        this.showNeptuneTrail = showNeptuneTrail;
        this.showPlutoTrail = showPlutoTrail;
        this.sunBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sun_rays);
        this.mercuryBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mercury);
        this.venusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.venus);
        this.marsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mars);
        this.jupiterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.jupiter);
        this.saturnBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.saturn);
        this.uranusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.uranus);
        this.neptuneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.neptune);
        this.plutoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pluto);
        final Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.txt_p4_27_single);
        Bitmap.createBitmap(decodeResource, 0, 0, 1, decodeResource.getHeight());
        decodeResource.recycle();
        // The moon is rendered on each draw by this renderer. Its size field is the pixel size
        // that draw passes to clampSize and bodyRect.
        this.moonRenderer = new MoonImageRenderer(context.getResources(), R.drawable.full_moon_trans1, sizeLevel);
        this.showLabels = showLabels;
        // Integer resource that shifts every chart text size by 0.7 point per step.
        this.skyFontSizeIndex = context.getResources().getInteger(R.integer.sky_font_size_index);
        this.hasSelection = false;
        this.selectionMinAltitude = 0;
        this.selectionMaxAltitude = 0;
        this.selectionMinAzimuth = 0;
        this.selectionMaxAzimuth = 0;
        // Must run before draw, which reads the size fields it sets.
        this.setSizeLevel(chartSizeLevel);
        this.starPoints = new ArrayList();
        this.sunTrail = new ArrayList();
        this.moonTrail = new ArrayList();
        this.mercuryTrail = new ArrayList();
        this.venusTrail = new ArrayList();
        this.marsTrail = new ArrayList();
        this.jupiterTrail = new ArrayList();
        this.saturnTrail = new ArrayList();
        this.uranusTrail = new ArrayList();
        this.neptuneTrail = new ArrayList();
        this.plutoTrail = new ArrayList();
        // The visible azimuth span is centred on south in the northern hemisphere and on north in the southern one
        if (AstroUtils.latitude >= 0.0) {
            this.horizonRange = new OrbitController(0.0f, 360.0f, 0.0f);
        } else {
            // This range starts at 180 and ends at 540, past the 360 wrap. xForAzimuth handles it
            // by moving azimuths below 180 one turn forward, so 30 is projected as 390.
            this.horizonRange = new OrbitController(180.0f, 540.0f, 0.0f);
        }
    }

    /**
     * Checks a selection's azimuth span. Both ends must lie in 0 to 360. In the northern
     * hemisphere the end must exceed the start. Otherwise the span may also wrap through 360 when
     * the start is at least 180 and the end at most 180: start 300 and end 60 pass for the south
     * but fail for the north.
     */
    public static boolean isAngleBetween(final int startAzimuth, final int endAzimuth, final boolean northernHemisphere) {
        return startAzimuth >= 0 && startAzimuth <= 360 && endAzimuth >= 0 && endAzimuth <= 360
                && (northernHemisphere
                        ? endAzimuth > startAzimuth
                        : (startAzimuth == 180 && endAzimuth == 180)
                                || (startAzimuth >= 180 && endAzimuth >= 180 && startAzimuth < endAzimuth)
                                || (endAzimuth <= 180 && startAzimuth < endAzimuth)
                                || (startAzimuth >= 180 && endAzimuth <= 180));
    }

    /**
     * Maps an altitude in degrees to a y pixel inside skyBounds, using horizonRange.tiltUp and
     * tilt as the altitude limits.
     */
    public final float yForAltitude(final float altitude) {
        return DateUtils.altitudeToY(altitude, this.horizonRange.tiltUp, this.horizonRange.tilt, this.skyBounds);
    }

    /**
     * The start and end azimuths only decide whether to shift the azimuth by a turn; the mapping
     * itself uses horizonRange.midPan, midTilt and skyBounds. An end not above the start counts as
     * a wrapped range, so start 180 and end 180 become 180 to 540.
     */
    public final float xForAzimuth(final int startAzimuth, int endAzimuth, final float azimuth) {
        if (endAzimuth <= startAzimuth) {
            endAzimuth += 360;
        }
        // Azimuths before the start of a wrapped range are moved one turn forward
        final float shiftedAzimuth = azimuth < startAzimuth && endAzimuth > 360 && endAzimuth - 360 > azimuth ? azimuth + 360.0f : azimuth;
        return DateUtils.azimuthToX(shiftedAzimuth, this.horizonRange.midPan, this.horizonRange.midTilt, this.skyBounds);
    }

    /**
     * Turns a point size into pixels and returns the smaller of the source size and that pixel
     * size, capped at 300. Unit 3 is TypedValue.COMPLEX_UNIT_PT. Examples: size 512 with 40 px
     * gives 40; size 30 with 40 px stays 30 and is never enlarged; size 220 with 250 px gives 250,
     * since 220 exceeds min(200, 250).
     */
    public final int clampSize(final int size, final float sizePt) {
        final int sizePx = (int)TypedValue.applyDimension(3, sizePt, this.context.getResources().getDisplayMetrics());
        if (size > Math.min(200, sizePx)) {
            return Math.min(300, sizePx);
        }
        return size;
    }

    /**
     * Painting order matters: background, sky, trails, body layer, moon, stars, compass markers,
     * altitude ticks, frame, refreshed time, labels, selection. The body rects and moonRect set in
     * the middle are read by the star and label steps.
     */
    @Override
    public final void draw(final Canvas canvas) {
        final Rect bounds = this.getBounds();
        final int height = bounds.height();
        final int width = bounds.width();
        // A fresh copy on each call, so a change of bounds or inset shows on the next draw.
        this.skyBounds = new Rect(bounds);
        this.skyBounds.top += (int)this.edgeInset;
        this.skyBounds.left += (int)this.edgeInset;
        this.skyBounds.right -= (int)this.edgeInset;
        this.skyBounds.bottom -= (int)this.edgeInset;
        final Rect rect = this.getBounds();
        this.paint.setStyle(Paint.Style.FILL);
        // The whole bounds, inset strip included, are first filled with a translucent colour.
        // Everything after the clip is confined to skyBounds, so the strip stays as a frame.
        this.paint.setColor(2013265919);
        canvas.drawRect(rect, this.paint);
        this.paint.setColor(-1);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.clipRect(this.skyBounds);
        this.paint.setXfermode(null);
        this.paint.setStyle(Paint.Style.FILL);
        final double sunAltitude = this.sunPosition.altitude;
        // A day gradient while the sun is at or above the horizon; otherwise a twilight gradient,
        // which also receives the sun's altitude.
        this.paint.setShader((sunAltitude >= 0.0) ? AngleUtils.daySkyShader(this.skyBounds.bottom, false) : AngleUtils.twilightSkyShader(this.skyBounds.bottom, false, sunAltitude));
        canvas.drawRect(this.skyBounds, this.paint);
        // Trails go straight onto the canvas before the body layer is composited, so the bodies
        // cover them.
        if (this.showSunTrail) {
            this.drawTrail(canvas, this.sunTrail, -256);
        }
        if (this.showMoonTrail) {
            this.drawTrail(canvas, this.moonTrail, -1);
        }
        if (this.showMercuryTrail) {
            this.drawTrail(canvas, this.mercuryTrail, -5592406);
        }
        if (this.showVenusTrail) {
            this.drawTrail(canvas, this.venusTrail, -137);
        }
        if (this.showMarsTrail) {
            this.drawTrail(canvas, this.marsTrail, -4500139);
        }
        if (this.showJupiterTrail) {
            this.drawTrail(canvas, this.jupiterTrail, -21897);
        }
        if (this.showSaturnTrail) {
            this.drawTrail(canvas, this.saturnTrail, -5570680);
        }
        if (this.showUranusTrail) {
            this.drawTrail(canvas, this.uranusTrail, -6697729);
        }
        if (this.showNeptuneTrail) {
            this.drawTrail(canvas, this.neptuneTrail, -11184641);
        }
        if (this.showPlutoTrail) {
            this.drawTrail(canvas, this.plutoTrail, -1140395);
        }
        // Bodies are drawn onto a separate full-size ARGB layer so that the moon's disc can be
        // erased from it without erasing the sky or the trails underneath.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas bodyCanvas = new Canvas(bitmap);
        // The drawing order decides overlaps: Pluto first and the sun last, so the sun's bitmap
        // lies over any planet it meets.
        this.plutoRect = this.drawBody(bodyCanvas, this.planetIconSize, this.plutoBitmap, this.plutoPosition, true, this.plutoVisible);
        this.neptuneRect = this.drawBody(bodyCanvas, this.planetIconSize, this.neptuneBitmap, this.neptunePosition, true, this.neptuneVisible);
        this.uranusRect = this.drawBody(bodyCanvas, this.planetIconSize, this.uranusBitmap, this.uranusPosition, true, this.uranusVisible);
        // Only Saturn passes keepSquare as false, so its bitmap keeps its aspect ratio.
        this.saturnRect = this.drawBody(bodyCanvas, this.saturnSize, this.saturnBitmap, this.saturnPosition, false, this.saturnVisible);
        this.jupiterRect = this.drawBody(bodyCanvas, this.planetIconSize, this.jupiterBitmap, this.jupiterPosition, true, this.jupiterVisible);
        this.marsRect = this.drawBody(bodyCanvas, this.planetIconSize, this.marsBitmap, this.marsPosition, true, this.marsVisible);
        this.venusRect = this.drawBody(bodyCanvas, this.planetIconSize, this.venusBitmap, this.venusPosition, true, this.venusVisible);
        this.mercuryRect = this.drawBody(bodyCanvas, this.planetIconSize, this.mercuryBitmap, this.mercuryPosition, true, this.mercuryVisible);
        this.sunRect = this.drawBody(bodyCanvas, this.sunSize, this.sunBitmap, this.sunPosition, true, this.sunVisible);
        // Cut the moon's disc out of the body layer so that bodies behind the moon are hidden
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-16777216);
        // This is the same projection bodyRect uses, and the radius below is half the side that
        // bodyRect gives the moon. The erased circle therefore fits the moon's rect.
        final float moonX = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, (float)this.moonPosition.azimuth);
        final float moonY = this.yForAltitude((float)this.moonPosition.altitude);
        // The disc is erased only when the moon is visible; a hidden moon leaves the bodies behind
        // it in view.
        if (this.moonVisible) {
            bodyCanvas.drawCircle(moonX, moonY, (float)this.clampSize(this.moonRenderer.size, this.moonSize) / 2.0f, this.paint);
        }
        this.paint.setXfermode(null);
        // The xfermode is cleared first so the layer is composited normally. The moon is then
        // drawn straight onto the canvas, over the gap in the layer.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
        final boolean moonVisible = this.moonVisible;
        final Position moonPosition = this.moonPosition;
        final int moonImageSize = this.moonRenderer.size;
        final float moonSize = this.moonSize;
        final Rect bodyRect = this.bodyRect(moonImageSize, moonPosition, moonSize);
        Bitmap moonBitmap;
        // When the moon's rect overlaps the sun's, mode 1 is used whatever the sun's altitude. The
        // phase fraction is turned into radians, so 0.25 gives about 1.571.
        if (Rect.intersects(this.sunRect, bodyRect)) {
            moonBitmap = this.moonRenderer.render(this.moonPhase * 2.0 * 3.141592653589793, (int)this.imageWidth, (int)this.imageHeight, (int)this.moonPosition.rotationAngle, false, 1, 0);
        }
        else {
            // Shading mode follows the sun's altitude: night, twilight or day
            moonBitmap = this.moonRenderer.render(this.moonPhase * 2.0 * 3.141592653589793, (int)this.imageWidth, (int)this.imageHeight, (int)this.moonPosition.rotationAngle, false, (this.sunPosition.altitude <= -18.0) ? 0 : ((this.sunPosition.altitude > -18.0 && this.sunPosition.altitude <= -0.8333333333333334) ? 1 : 2), 0);
        }
        // Only downscaling happens here. A rendered moon wider than its rect is scaled to the rect
        // width; a narrower one is drawn unscaled from the rect's top-left corner.
        if (moonBitmap.getWidth() > bodyRect.width()) {
            moonBitmap = AngleUtils.scaleToWidth(bodyRect.width(), moonBitmap);
        }
        if (moonVisible && moonBitmap != null) {
            canvas.drawBitmap(moonBitmap, (float)bodyRect.left, (float)bodyRect.top, new Paint(2));
        }
        // Set after the moon is drawn and before the star and label steps, which both read it.
        this.moonRect = bodyRect;
        this.paint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, this.context));
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setPathEffect(null);
        this.paint.setShader(null);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-1);
        this.paint.setAntiAlias(true);
        int starCount;
        // First draw only: 40 random points inside skyBounds, offset by edgeInset. random.nextInt
        // throws IllegalArgumentException if skyBounds has zero width or height at that moment.
        if (this.starPoints.isEmpty()) {
            final Random random = new Random();
            starCount = 40;
            for (int index = 0; index < starCount; ++index) {
                this.starPoints.add(new Point(random.nextInt(this.skyBounds.width()) + (int)this.edgeInset, random.nextInt(this.skyBounds.height()) + (int)this.edgeInset));
            }
        }
        else {
            starCount = this.starPoints.size();
        }
        // A star is drawn only if it lies outside every body rect. The empty rect of an absent
        // body contains no point, so it never hides a star.
        for (int index = 0; index < starCount; ++index) {
            final int starX = ((Point)this.starPoints.get(index)).x;
            final int starY = ((Point)this.starPoints.get(index)).y;
            if (!this.moonRect.contains(starX, starY)) {
                if (!this.sunRect.contains(starX, starY)) {
                    if (!this.mercuryRect.contains(starX, starY)) {
                        if (!this.venusRect.contains(starX, starY)) {
                            if (!this.marsRect.contains(starX, starY)) {
                                if (!this.jupiterRect.contains(starX, starY)) {
                                    if (!this.saturnRect.contains(starX, starY)) {
                                        if (!this.uranusRect.contains(starX, starY)) {
                                            if (!this.neptuneRect.contains(starX, starY)) {
                                                if (!this.plutoRect.contains(starX, starY)) {
                                                    canvas.drawPoint((float)starX, (float)starY, this.paint);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Text sizes in points: with skyFontSizeIndex 2, fontScale is 1.4, giving 8.4, 6.9 and 5.9
        // pt for large, medium and small.
        final float fontScale = this.skyFontSizeIndex * 0.7f;
        final float largeTextSize = TypedValue.applyDimension(3, fontScale + 7.0f, this.context.getResources().getDisplayMetrics());
        final float mediumTextSize = TypedValue.applyDimension(3, fontScale + 5.5f, this.context.getResources().getDisplayMetrics());
        final float smallTextSize = TypedValue.applyDimension(3, 4.5f + fontScale, this.context.getResources().getDisplayMetrics());
        this.paint.setStrokeWidth(0.0f);
        this.paint.setShader(null);
        this.paint.setPathEffect(null);
        this.paint.setSubpixelText(true);
        this.paint.setPathEffect(null);
        this.paint.setTextSize(mediumTextSize);
        // A second paint for the smaller degree suffixes, so this.paint keeps the larger size of
        // the direction letters.
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(0.0f);
        textPaint.setShader(null);
        textPaint.setPathEffect(null);
        textPaint.setSubpixelText(true);
        textPaint.setPathEffect(null);
        textPaint.setColor(-1);
        textPaint.setTextSize(smallTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // Gap between a direction line and its letter. The altitude labels also use it, as their
        // offset from the left edge and from their tick.
        final float margin = BitmapUtils.dpToPx(fontScale + 3.0f, this.context);
        final Rect northBounds = new Rect();
        final Rect eastBounds = new Rect();
        final Rect southBounds = new Rect();
        final Rect westBounds = new Rect();
        this.paint.setTextSize(largeTextSize);
        // With a full-turn range a direction that equals either end is skipped, since it would
        // fall on a chart edge. For 0 to 360, 360 is not below 360 and midPan is 0, so north is
        // skipped. For 180 to 540, neither end is 0, so north is drawn.
        if (this.horizonRange.midTilt - this.horizonRange.midPan < 360.0f || (this.horizonRange.midPan != 0.0f && this.horizonRange.midTilt != 0.0f)) {
            this.paint.setColor(-1);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            final float northX = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, 0.0f) + margin;
            final float northY = this.skyBounds.top + margin;
            final int northLeft = (int)northX;
            final int northTop = (int)northY;
            // The marker is drawn only when the letter's top-left point falls inside skyBounds,
            // which drops directions projected outside the chart.
            if (this.skyBounds.contains(northLeft, northTop)) {
                this.paint.getTextBounds(this.context.getString(R.string.north_short2), 0, this.context.getString(R.string.north_short2).length(), northBounds);
                northBounds.offsetTo(northLeft, northTop);
                MoonUtils.drawTextAligned(canvas, northX, northY, this.context.getString(R.string.north_short2), this.paint, Paint.Align.LEFT, 1);
                final Rect northDegreeBounds = new Rect();
                textPaint.getTextBounds("(0" + this.context.getString(R.string.grd_sign) + ")", 0, 4, northDegreeBounds);
                // The degree suffix starts 2 dp to the right of the letter's measured bounds and
                // is top-aligned with them.
                MoonUtils.drawTextAligned(canvas, northBounds.right + BitmapUtils.dpToPx(2.0f, this.context), (float)northBounds.top, "(0" + this.context.getString(R.string.grd_sign) + ")", textPaint, Paint.Align.LEFT, 1);
                this.paint.setColor(-1);
                this.paint.setAntiAlias(false);
                this.paint.setStyle(Paint.Style.STROKE);
                // North and south get a dashed line the full height of the chart. Subtracting
                // margin puts it back on the projected azimuth itself.
                this.paint.setPathEffect(new DashPathEffect(new float[] { BitmapUtils.dpToPx(2.0f, this.context), BitmapUtils.dpToPx(2.0f, this.context) }, 0.0f));
                canvas.drawLine(northX - margin, (float)this.skyBounds.top, northX - margin, (float)this.skyBounds.bottom, this.paint);
                this.paint.setPathEffect(null);
            }
        }
        if (this.horizonRange.midTilt - this.horizonRange.midPan < 360.0f || (this.horizonRange.midPan != 90.0f && this.horizonRange.midTilt != 90.0f)) {
            this.paint.setColor(-1);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            final float eastX = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, 90.0f) + margin;
            final float eastY = this.skyBounds.top + margin;
            final int eastLeft = (int)eastX;
            final int eastTop = (int)eastY;
            if (this.skyBounds.contains(eastLeft, eastTop)) {
                this.paint.getTextBounds(this.context.getString(R.string.east_short2), 0, this.context.getString(R.string.east_short2).length(), eastBounds);
                eastBounds.offsetTo(eastLeft, eastTop);
                MoonUtils.drawTextAligned(canvas, eastX, eastY, this.context.getString(R.string.east_short2), this.paint, Paint.Align.LEFT, 1);
                final Rect eastDegreeBounds = new Rect();
                textPaint.getTextBounds("(90" + this.context.getString(R.string.grd_sign) + ")", 0, 5, eastDegreeBounds);
                MoonUtils.drawTextAligned(canvas, eastBounds.right + BitmapUtils.dpToPx(2.0f, this.context), (float)eastBounds.top, "(90" + this.context.getString(R.string.grd_sign) + ")", textPaint, Paint.Align.LEFT, 1);
                this.paint.setAntiAlias(false);
                this.paint.setStyle(Paint.Style.STROKE);
                // East gets only a short solid tick from the top edge, as long as largeTextSize.
                // It is solid because the north block resets the path effect.
                canvas.drawLine(eastX - margin, (float)this.skyBounds.top, eastX - margin, this.skyBounds.top + largeTextSize, this.paint);
            }
        }
        // South follows the north rules at 180 degrees. For the 0 to 360 range neither end is 180,
        // so it is drawn; for 180 to 540 it is skipped.
        if (this.horizonRange.midTilt - this.horizonRange.midPan < 360.0f || (this.horizonRange.midPan != 180.0f && this.horizonRange.midTilt != 180.0f)) {
            this.paint.setColor(-1);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            final float southX = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, 180.0f) + margin;
            final float southY = this.skyBounds.top + margin;
            final int southLeft = (int)southX;
            final int southTop = (int)southY;
            if (this.skyBounds.contains(southLeft, southTop)) {
                this.paint.getTextBounds(this.context.getString(R.string.south_short2), 0, this.context.getString(R.string.south_short2).length(), southBounds);
                southBounds.offsetTo(southLeft, southTop);
                MoonUtils.drawTextAligned(canvas, southX, southY, this.context.getString(R.string.south_short2), this.paint, Paint.Align.LEFT, 1);
                final Rect southDegreeBounds = new Rect();
                textPaint.getTextBounds("(180" + this.context.getString(R.string.grd_sign) + ")", 0, 6, southDegreeBounds);
                MoonUtils.drawTextAligned(canvas, southBounds.right + BitmapUtils.dpToPx(2.0f, this.context), (float)southBounds.top, "(180" + this.context.getString(R.string.grd_sign) + ")", textPaint, Paint.Align.LEFT, 1);
                this.paint.setColor(-1);
                this.paint.setAntiAlias(false);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setPathEffect(new DashPathEffect(new float[] { BitmapUtils.dpToPx(2.0f, this.context), BitmapUtils.dpToPx(2.0f, this.context) }, 0.0f));
                canvas.drawLine(southX - margin, (float)this.skyBounds.top, southX - margin, (float)this.skyBounds.bottom, this.paint);
                this.paint.setPathEffect(null);
            }
        }
        // West follows the east rules at 270 degrees: a short solid tick from the top edge.
        if (this.horizonRange.midTilt - this.horizonRange.midPan < 360.0f || (this.horizonRange.midPan != 270.0f && this.horizonRange.midTilt != 270.0f)) {
            this.paint.setColor(-1);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            final float westX = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, 270.0f) + margin;
            final float westY = this.skyBounds.top + margin;
            final int westLeft = (int)westX;
            final int westTop = (int)westY;
            if (this.skyBounds.contains(westLeft, westTop)) {
                this.paint.getTextBounds(this.context.getString(R.string.west_short2), 0, this.context.getString(R.string.west_short2).length(), westBounds);
                westBounds.offsetTo(westLeft, westTop);
                MoonUtils.drawTextAligned(canvas, westX, westY, this.context.getString(R.string.west_short2), this.paint, Paint.Align.LEFT, 1);
                final Rect westDegreeBounds = new Rect();
                textPaint.getTextBounds("(270" + this.context.getString(R.string.grd_sign) + ")", 0, 6, westDegreeBounds);
                MoonUtils.drawTextAligned(canvas, westBounds.right + BitmapUtils.dpToPx(2.0f, this.context), (float)westBounds.top, "(270" + this.context.getString(R.string.grd_sign) + ")", textPaint, Paint.Align.LEFT, 1);
                this.paint.setAntiAlias(false);
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(westX - margin, (float)this.skyBounds.top, westX - margin, this.skyBounds.top + largeTextSize, this.paint);
            }
        }
        final Rect rect10 = new Rect();
        this.paint.setStrokeWidth(0.0f);
        this.paint.setShader(null);
        this.paint.setColor(-1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(false);
        this.paint.setPathEffect(null);
        this.textPaint.setStrokeWidth(0.0f);
        this.textPaint.setShader(null);
        this.textPaint.setColor(-256);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setSubpixelText(true);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setPathEffect(null);
        this.textPaint.setTextSize(largeTextSize);
        // Altitude ticks on both sides, labelled on the left
        float altitude = Math.round(this.horizonRange.tiltUp * 100.0f) / 100.0f;
        // Ticks run from tiltUp to tilt in nine equal steps and are drawn on both side edges.
        final float altitudeStep = (this.horizonRange.tilt - this.horizonRange.tiltUp) / 9.0f;
        // Labels go on every labelStep-th tick, counting from the first.
        final int labelStep = DateUtils.labelStep(6, rect10.height(), this.skyBounds.height());
        final float maxAltitude = Math.round(this.horizonRange.tilt * 100.0f) / 100.0f;
        int tickIndex = 0;
        // The start, the end and each new value are rounded to two decimals, so float error cannot
        // push the last tick past maxAltitude. With tiltUp 0 and tilt 90 the step is 10, and ticks
        // fall at 0, 10, …, 90, ten in all.
        while (altitude <= maxAltitude) {
            final float tickY = this.yForAltitude(altitude);
            canvas.drawLine((float)this.skyBounds.left, tickY, this.skyBounds.left + largeTextSize, tickY, this.paint);
            canvas.drawLine(this.skyBounds.right - largeTextSize, tickY, (float)this.skyBounds.right, tickY, this.paint);
            if (tickIndex % labelStep == 0) {
                final String altitudeLabel = String.format(Locale.getDefault(), "%d\u00b0", Math.round(altitude));
                MoonUtils.drawTextAligned(canvas, this.skyBounds.left + margin, tickY + margin, altitudeLabel, this.textPaint, Paint.Align.LEFT, 1);
            }
            altitude = Math.round((altitude + altitudeStep) * 100.0f) / 100.0f;
            ++tickIndex;
        }
        this.paint.setXfermode(null);
        this.paint.setStrokeWidth(0.0f);
        this.paint.setShader(null);
        this.paint.setColor(-5592406);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        // The frame is drawn after the contents, so it lies over the ends of the ticks at the
        // edges.
        canvas.drawRect(this.skyBounds, this.paint);
        // The refreshed-time line is skipped when the constructor got no Calendar.
        if (this.refreshedTime != null) {
            final DateFormat timeFormat = DateFormats.timeFormat(AppSettings.shouldUse24HourFormat(), false);
            final String refreshedLabel = this.context.getString(R.string.refreshed);
            final String text = timeFormat.format(this.refreshedTime.getTime());
            // get(11) is Calendar.HOUR_OF_DAY. It goes with the 24-hour setting to pick the suffix
            // added after the formatted time.
            final String refreshedText = refreshedLabel + text + AngleUtils.amPmSuffix(this.refreshedTime.get(11), AppSettings.shouldUse24HourFormat());
            final float refreshedTextSize = TypedValue.applyDimension(3, fontScale + 5.3f, this.context.getResources().getDisplayMetrics());
            final float digitTextSize = TypedValue.applyDimension(3, fontScale + 7.0f, this.context.getResources().getDisplayMetrics());
            final float refreshedMargin = BitmapUtils.dpToPx(fontScale + 3.0f, this.context);
            this.paint.setColor(-1);
            this.paint.setSubpixelText(true);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setPathEffect(null);
            this.paint.setTextSize(digitTextSize);
            final Rect digitBounds = new Rect();
            // The height of "0" at the large size serves as one line height for placing the
            // smaller refreshed text.
            this.paint.getTextBounds("0", 0, 1, digitBounds);
            this.paint.setTextSize(refreshedTextSize);
            final Rect refreshedBounds = new Rect();
            this.paint.getTextBounds(refreshedText, 0, refreshedText.length(), refreshedBounds);
            // The x keeps the text's right end two margins inside skyBounds. The y is one digit
            // height plus two margins below the top edge.
            MoonUtils.drawTextAligned(canvas, this.skyBounds.right - refreshedBounds.width() - 2.0f * refreshedMargin, digitBounds.height() + this.skyBounds.top + 2.0f * refreshedMargin, refreshedText, this.paint, Paint.Align.LEFT, 1);
        }
        if (this.showLabels) {
            // The label size in points grows by 0.7/3 per size level, so level 3 gives 6.2 pt.
            final float labelTextSize = this.sizeLevel * 0.7f / 3.0f + 5.5f;
            this.paint.setColor(-1);
            this.paint.setSubpixelText(true);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setPathEffect(null);
            this.paint.setTextSize(TypedValue.applyDimension(3, labelTextSize, this.context.getResources().getDisplayMetrics()));
            final Rect nameBounds = new Rect();
            // Only bodies that are visible and at or above the horizon get a name; the sun gets
            // none. The moon's position must not be null here, as it is read without a check.
            if (this.moonPosition.altitude >= 0.0 && this.moonVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.moon), 0, this.context.getString(R.string.moon).length(), nameBounds);
                final Rect moonLabel = this.labelRect(this.moonRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)moonLabel.left, (float)moonLabel.top, this.context.getString(R.string.moon), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.mercuryPosition != null && this.mercuryPosition.altitude >= 0.0 && this.mercuryVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.mercury), 0, this.context.getString(R.string.mercury).length(), nameBounds);
                final Rect mercuryLabel = this.labelRect(this.mercuryRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)mercuryLabel.left, (float)mercuryLabel.top, this.context.getString(R.string.mercury), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.venusPosition != null && this.venusPosition.altitude >= 0.0 && this.venusVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.venus), 0, this.context.getString(R.string.venus).length(), nameBounds);
                final Rect venusLabel = this.labelRect(this.venusRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)venusLabel.left, (float)venusLabel.top, this.context.getString(R.string.venus), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.marsPosition != null && this.marsPosition.altitude >= 0.0 && this.marsVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.mars), 0, this.context.getString(R.string.mars).length(), nameBounds);
                final Rect marsLabel = this.labelRect(this.marsRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)marsLabel.left, (float)marsLabel.top, this.context.getString(R.string.mars), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.jupiterPosition != null && this.jupiterPosition.altitude >= 0.0 && this.jupiterVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.jupiter), 0, this.context.getString(R.string.jupiter).length(), nameBounds);
                final Rect jupiterLabel = this.labelRect(this.jupiterRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)jupiterLabel.left, (float)jupiterLabel.top, this.context.getString(R.string.jupiter), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.saturnPosition != null && this.saturnPosition.altitude >= 0.0 && this.saturnVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.saturn), 0, this.context.getString(R.string.saturn).length(), nameBounds);
                final Rect saturnLabel = this.labelRect(this.saturnRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)saturnLabel.left, (float)saturnLabel.top, this.context.getString(R.string.saturn), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.uranusPosition != null && this.uranusPosition.altitude >= 0.0 && this.uranusVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.uranus), 0, this.context.getString(R.string.uranus).length(), nameBounds);
                final Rect uranusLabel = this.labelRect(this.uranusRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)uranusLabel.left, (float)uranusLabel.top, this.context.getString(R.string.uranus), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.neptunePosition != null && this.neptunePosition.altitude >= 0.0 && this.neptuneVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.neptune), 0, this.context.getString(R.string.neptune).length(), nameBounds);
                final Rect neptuneLabel = this.labelRect(this.neptuneRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)neptuneLabel.left, (float)neptuneLabel.top, this.context.getString(R.string.neptune), this.paint, Paint.Align.LEFT, 1);
            }
            if (this.plutoPosition != null && this.plutoPosition.altitude >= 0.0 && this.plutoVisible) {
                this.paint.getTextBounds(this.context.getString(R.string.pluto), 0, this.context.getString(R.string.pluto).length(), nameBounds);
                final Rect plutoLabel = this.labelRect(this.plutoRect, nameBounds.height(), nameBounds.width());
                MoonUtils.drawTextAligned(canvas, (float)plutoLabel.left, (float)plutoLabel.top, this.context.getString(R.string.pluto), this.paint, Paint.Align.LEFT, 1);
            }
        }
        // The minimum altitude must lie in 1 to 90 and the maximum in 0 to 89, and the azimuths
        // must pass isAngleBetween for the current hemisphere.
        if (this.hasSelection && this.selectionMinAltitude > 0 && this.selectionMinAltitude <= 90 && this.selectionMaxAltitude >= 0 && this.selectionMaxAltitude < 90 && isAngleBetween(this.selectionMinAzimuth, this.selectionMaxAzimuth, AstroUtils.latitude >= 0.0)) {
            this.paint.setStrokeWidth(0.0f);
            this.paint.setShader(null);
            this.paint.setSubpixelText(true);
            this.paint.setPathEffect(null);
            this.paint.setColor(-1);
            this.paint.setAntiAlias(false);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setPathEffect(new DashPathEffect(new float[] { BitmapUtils.dpToPx(2.0f, this.context), BitmapUtils.dpToPx(2.0f, this.context) }, 0.0f));
            // The box runs from the projected minimum azimuth and altitude to the maximum ones.
            // Rect keeps these corners as given, without reordering them.
            canvas.drawRect(new Rect((int)this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, (float)this.selectionMinAzimuth), (int)this.yForAltitude(this.selectionMinAltitude), (int)this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, (float)this.selectionMaxAzimuth), (int)this.yForAltitude(this.selectionMaxAltitude)), this.paint);
            this.paint.setPathEffect(null);
        }
    }

    @Override
    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * Alpha and colour filters are ignored: setAlpha and setColorFilter do nothing.
     */
    @Override
    public final void setAlpha(final int alpha) {
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
    }

    /**
     * Places a label above the body, or to its left or right when the first places overlap a body.
     */
    public final Rect labelRect(final Rect body, final float textHeight, final float textWidth) {
        // The first choice is centred above the body, with its bottom at or above the body's top.
        final Rect label = new Rect();
        label.top = body.top - (int)Math.ceil(textHeight);
        label.left = body.width() / 2 + body.left - (int)textWidth / 2;
        label.bottom = label.top + (int)textHeight;
        label.right = label.left + (int)textWidth;
        // Each place is tested against every body rect, the label's own body included.
        // Rect.intersects needs a real overlap, so a label that only touches its body's edge
        // passes.
        if (Rect.intersects(this.moonRect, label) || Rect.intersects(this.sunRect, label) || Rect.intersects(this.mercuryRect, label) || Rect.intersects(this.venusRect, label) || Rect.intersects(this.marsRect, label) || Rect.intersects(this.jupiterRect, label) || Rect.intersects(this.saturnRect, label) || Rect.intersects(this.uranusRect, label) || Rect.intersects(this.neptuneRect, label) || Rect.intersects(this.plutoRect, label)) {
            // The second choice is left of the body, centred vertically.
            label.top = body.height() / 2 + body.top - (int)textHeight / 2;
            label.left = body.left - (int)Math.ceil(textWidth);
            label.bottom = label.top + (int)textHeight;
            label.right = label.left + (int)textWidth;
            if (Rect.intersects(this.moonRect, label) || Rect.intersects(this.sunRect, label) || Rect.intersects(this.mercuryRect, label) || Rect.intersects(this.venusRect, label) || Rect.intersects(this.marsRect, label) || Rect.intersects(this.jupiterRect, label) || Rect.intersects(this.saturnRect, label) || Rect.intersects(this.uranusRect, label) || Rect.intersects(this.neptuneRect, label) || Rect.intersects(this.plutoRect, label)) {
                label.top = body.height() / 2 + body.top - (int)textHeight / 2;
                // The third choice, right of the body, is returned without another check.
                label.left = body.right;
                label.bottom = label.top + (int)textHeight;
                label.right = label.left + (int)textWidth;
            }
        }
        return label;
    }

    /**
     * Sizes in points grow by 0.7 per level. Level 3 gives planets 9.1, the moon 11.6, the sun
     * 28.1 and Saturn 8.1.
     */
    public final void setSizeLevel(final int sizeLevel) {
        this.sizeLevel = sizeLevel;
        this.planetIconSize = sizeLevel * 0.7f + 7.0f;
        this.moonSize = sizeLevel * 0.7f + 9.5f;
        this.sunSize = sizeLevel * 0.7f + 26.0f;
        this.saturnSize = sizeLevel * 0.7f + 6.0f;
    }

    /**
     * Returns a square of the clamped size, centred on the projected position. Example: size 40 at
     * x 100, y 50 gives left 80, top 30, right 120, bottom 70.
     */
    public final Rect bodyRect(final int iconSize, final Position position, final float sizePt) {
        final int size = this.clampSize(iconSize, sizePt);
        final float x = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, (float)position.azimuth);
        final float y = this.yForAltitude((float)position.altitude);
        final float left = x - size / 2.0f;
        final float top = y - size / 2.0f;
        return new Rect((int)left, (int)top, (int)(left + size), (int)(top + size));
    }

    /**
     * Projects a body, draws its bitmap on the given canvas when visible and returns its rect
     * whether or not it was drawn. Hidden bodies still block stars and labels.
     */
    public final Rect drawBody(final Canvas canvas, final float sizePt, final Bitmap bitmap, final Position position, final boolean keepSquare, final boolean visible) {
        // A null position gives an empty Rect, so callers can store and test the result without
        // null checks.
        if (position == null) {
            return new Rect();
        }
        Rect rect;
        if (keepSquare) {
            rect = this.bodyRect(bitmap.getWidth(), position, sizePt);
        }
        else {
            // Keeps the bitmap's aspect ratio, sized by its height
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            // The height is clamped like a square body's, and the width follows the bitmap's
            // aspect ratio. Example: a 200×100 bitmap with a 30 px clamp gives a 60×30 rect
            // centred on the position.
            final float scaledHeight = this.clampSize(height, sizePt);
            final float x = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, (float)position.azimuth);
            final float top = this.yForAltitude((float)position.altitude) - scaledHeight / 2.0f;
            final float scaledWidth = (int)((float)width / height * scaledHeight);
            final float left = x - scaledWidth / 2.0f;
            rect = new Rect((int)left, (int)top, (int)(left + scaledWidth), (int)(top + scaledHeight));
        }
        Bitmap moonBitmap = bitmap;
        // Only a bitmap wider than its rect is scaled. A square body is scaled to the rect width,
        // and a non-square one to the rect height, keeping its ratio. In the 200×100 example the
        // copy is 60×30.
        if (bitmap.getWidth() > rect.width()) {
            if (keepSquare) {
                moonBitmap = AngleUtils.scaleToWidth(rect.width(), bitmap);
            }
            else {
                final int height = rect.height();
                if (height != bitmap.getHeight()) {
                    moonBitmap = Bitmap.createScaledBitmap(bitmap, (int)((float)height / bitmap.getHeight() * bitmap.getWidth()), height, true);
                }
            }
        }
        // new Paint(2) sets Paint.FILTER_BITMAP_FLAG, which smooths the scaled bitmap.
        if (visible && moonBitmap != null) {
            canvas.drawBitmap(moonBitmap, (float)rect.left, (float)rect.top, new Paint(2));
        }
        // Only a scaled copy is recycled. The source bitmap is a field that is used again on every
        // draw.
        if (moonBitmap != null && bitmap != moonBitmap) {
            moonBitmap.recycle();
        }
        return rect;
    }

    /**
     * Draws an empty list as nothing. Otherwise it projects each PointF, azimuth in x and altitude
     * in y, and joins consecutive points with 1 dp lines in the given colour.
     */
    public final void drawTrail(final Canvas canvas, final ArrayList list, final int color) {
        if (!list.isEmpty()) {
            this.paint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, this.context));
            this.paint.setStrokeJoin(Paint.Join.BEVEL);
            this.paint.setShader(null);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(color);
            this.paint.setAntiAlias(true);
            this.paint.setPathEffect(null);
            int pointCount = 0;
            float previousY = 0.0f;
            float previousX = 0.0f;
            for (final Object item : list) {
                final PointF pointF = (PointF)item;
                final float x = this.xForAzimuth((int)this.horizonRange.midPan, (int)this.horizonRange.midTilt, pointF.x);
                final float y = this.yForAltitude(pointF.y);
                // A jump across the chart edge starts a new segment
                if (pointCount == 0 || Math.abs(x - previousX) > 100.0f) {
                    // Example: x moving from 790 to 10 differs by 780, more than 100, so the new
                    // point is drawn as a dot rather than a line across the chart.
                    canvas.drawPoint(x, y, this.paint);
                }
                else {
                    canvas.drawLine(previousX, previousY, x, y, this.paint);
                }
                ++pointCount;
                previousY = y;
                previousX = x;
            }
        }
    }
}
