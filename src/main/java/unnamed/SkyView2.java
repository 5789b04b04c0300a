/*
 * Renders a sky chart as an Android Drawable: a gradient sky, colored point paths, planet and sun
 * bitmaps, a phase-rendered moon, random stars, compass and altitude markers, a refresh timestamp,
 * optional body names and an optional dashed selection box. Every placement goes through
 * azimuthToX and altitudeToY, which map azimuth and altitude degrees into skyRect using the angle
 * window held in angleRange. draw rebuilds skyRect at its start, so those helpers only work during
 * or after a draw. While painting, draw also stores one Rect per body, and the star filter and
 * findFreeLabelRect later read those rectangles to keep stars and names off the bodies. Callers
 * change the public fields between draws, and the next draw uses the new values.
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
 * All state lives in public mutable fields, and nothing here calls invalidateSelf, so a caller
 * that changes positions, flags or the selection must trigger the redraw itself.
 */
public final class SkyView2 extends Drawable
{
    /**
     * Decides whether the selection arc from azimuthFrom to azimuthTo should be drawn, with both
     * ends in degrees. Either end outside 0..360 gives false. With reverseAppear set, only
     * increasing arcs pass: 10 to 50 is true, 300 to 20 is false. Otherwise the rules are: 180 to
     * 180 is true, 200 to 300 is true (both at or past 180 and increasing), 30 to 120 is true
     * (increasing and ending at or before 180), and 270 to 90 is true (wrapping from the western
     * half back past north). 120 to 200 and 200 to 190 both fall through to false.
     */
    public static boolean isInArc(int azimuthFrom, int azimuthTo, boolean reverseAppear) {
        boolean appear;
        if ( azimuthFrom >= 0 && azimuthFrom <= 360 && azimuthTo >= 0 && azimuthTo <= 360 ) {
            if (reverseAppear)
                appear = azimuthTo > azimuthFrom;
            else if ( azimuthFrom == 180 && azimuthTo == 180 )
                appear = true;
            else if ( azimuthFrom >= 180 && azimuthTo >= 180 && azimuthFrom < azimuthTo )
                appear = true;
            else appear = (azimuthTo <= 180 && azimuthFrom < azimuthTo) ||
                        (azimuthFrom >= 180 && azimuthTo <= 180);
        } else appear = false;
        return appear;
    }

    /**
     * Per-body paint switches. A false flag only skips painting the bitmap and the name. draw
     * still computes and stores the body's rectangle, so an invisible body still hides stars that
     * fall inside its box.
     */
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
     * Shared by drawPath and most sections of draw. Each section resets stroke, style, shader,
     * color and path effect before use, because settings left by the previous section would
     * otherwise carry over.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only for the yellow altitude labels along the left edge.
     */
    public final Paint textPaint = ViewUtils.createTextPaint();
    public final Context context;
    /**
     * Must be non-null. draw reads its azimuth, altitude and angle with no null check, unlike the
     * planet positions.
     */
    public Vector32 moonPos;
    /**
     * A 5dp inset when drawSpace was requested, else 0. draw shrinks skyRect by this amount on
     * every side, and the translucent white backdrop shows only in that border.
     */
    public final float padding;
    /**
     * May be null, in which case draw skips the refresh timestamp.
     */
    public final Calendar calendar;
    /**
     * moonImageWidth and moonImageSize are truncated to int and handed to renderMoon. moonPhase is
     * multiplied by 2π first, so 0.5 becomes π.
     */
    public double moonImageSize;
    public double moonImageWidth;
    public double moonPhase;

    /**
     * Each flag gates one drawPath call in draw, and each path has its own fixed ARGB color there.
     */
    public boolean yellowPathVisible;
    public boolean whitePathVisible;
    public boolean grayPathVisible;
    public boolean paleYellowPathVisible;
    public boolean slateBluePathVisible;
    public boolean pinkPathVisible;
    public boolean silverPathVisible;
    public boolean steelBluePathVisible;
    public boolean darkBluePathVisible;
    public boolean beigePathVisible;

    /**
     * sunPos must be non-null, since draw reads its altitude unguarded. Any planet position may be
     * null: drawBody then returns an empty Rect, and the name step skips that planet.
     */
    public Vector32 sunPos;
    public Vector32 mercuryPos;
    public Vector32 venusPos;
    public Vector32 marsPos;
    public Vector32 jupiterPos;
    public Vector32 saturnPos;
    public Vector32 uranusPos;
    public Vector32 neptunePos;
    public Vector32 plutoPos;

    /**
     * Decoded once in the constructor and never recycled here. drawBody only recycles the scaled
     * copies it makes from these bitmaps.
     */
    public final Bitmap sunBitmap;
    public final Bitmap mercuryBitmap;
    public final Bitmap venusBitmap;
    public final Bitmap marsBitmap;
    public final Bitmap jupiterBitmap;
    public final Bitmap saturnBitmap;
    public final Bitmap uranusBitmap;
    public final Bitmap neptuneBitmap;
    public final Bitmap plutoBitmap;

    /**
     * Its bitmapSize is treated as the moon's native pixel size. renderMoon yields a fresh bitmap
     * on each draw, which draw recycles after painting it.
     */
    public final MoonBitmapRenderer moonRenderer;

    public boolean showNames;
    /**
     * Resource integer that draw turns into fontScale = index × 0.7 pt, which is added to the base
     * size of every tick and timestamp text.
     */
    public final int skyFontSizeIndex;

    /**
     * Selection box in degrees. draw paints it only when showSelection is set, minAlt is in 1..90,
     * maxAlt is in 0..89, and isInArc accepts the azimuth pair.
     */
    public boolean showSelection;
    public int selectionMinAlt;
    public int selectionMaxAlt;
    public int selectionMinAz;
    public int selectionMaxAz;

    /**
     * Point objects in canvas pixels. The first draw that finds the list empty fills it with 40
     * random points, and later draws reuse them, so the stars stay put across redraws but keep the
     * layout of that first draw even if the bounds later change.
     */
    public final ArrayList stars;
    /**
     * Raw lists whose elements drawPath casts to PointF, with x read as azimuth and y as altitude
     * in degrees. Any other element type fails at that cast, and an empty list draws nothing.
     * Nothing in this class adds to these lists.
     */
    public final ArrayList yellowPath;
    public final ArrayList whitePath;
    public final ArrayList grayPath;
    public final ArrayList paleYellowPath;
    public final ArrayList slateBluePath;
    public final ArrayList pinkPath;
    public final ArrayList silverPath;
    public final ArrayList steelBluePath;
    public final ArrayList darkBluePath;
    public final ArrayList beigePath;

    /**
     * The drawable bounds inset by padding, rebuilt on every draw. azimuthToX and altitudeToY map
     * into this rectangle.
     */
    public Rect skyRect;

    /**
     * Chosen once from the latitude sign. Its midPan and midTilt are passed as the azimuth window
     * ends to azimuthToX, and its tiltUp and tilt give the altitude range for altitudeToY and the
     * tick loop.
     */
    public final OrbitController angleRange;

    /**
     * baseSize and the four radii are set together by setBaseSize. The radii are point sizes that
     * clampSize converts to pixels.
     */
    public int baseSize;
    public float planetRadius;
    public float moonRadius;
    public float sunRadius;
    public float saturnRadius;

    /**
     * Pixel boxes of the bodies, assigned during draw. findFreeLabelRect reads all ten of them, so
     * it must only run after draw has filled them.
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


    /**
     * Copies the positions and flags, decodes the body bitmaps, builds the moon renderer with
     * moonStyle, derives the radii from baseSize, and picks the angle window from the hemisphere.
     * The body Rect fields and skyRect stay null until the first draw.
     */
    public SkyView2(Context context, Calendar calendar, Vector32 moonPos, double moonImageSize,
                    double moonImageWidth, double moonPhase, int moonStyle, Vector32 sunPos, Vector32 mercuryPos, Vector32 venusPos,
                    Vector32 marsPos, Vector32 jupiterPos, Vector32 saturnPos, Vector32 uranusPos, Vector32 neptunePos, Vector32 plutoPos,
                    boolean drawSpace, boolean showNames, int baseSize, boolean yellowPathVisible, boolean whitePathVisible,
                    boolean grayPathVisible, boolean paleYellowPathVisible, boolean slateBluePathVisible, boolean pinkPathVisible,
                    boolean silverPathVisible, boolean steelBluePathVisible, boolean darkBluePathVisible, boolean beigePathVisible) {

        this.context = context;
        this.calendar = calendar;
        this.moonImageWidth = moonImageWidth;
        this.moonPhase = moonPhase;
        this.moonImageSize = moonImageSize;
        this.moonPos = moonPos;
        this.sunPos = sunPos;
        this.mercuryPos = mercuryPos;
        this.venusPos = venusPos;
        this.marsPos = marsPos;
        this.jupiterPos = jupiterPos;
        this.saturnPos = saturnPos;
        this.uranusPos = uranusPos;
        this.neptunePos = neptunePos;
        this.plutoPos = plutoPos;
        if (drawSpace)
            padding = BitmapUtils.dpToPx(5.0f, context);
        else padding = 0.0f;
        this.yellowPathVisible = yellowPathVisible;
        this.whitePathVisible = whitePathVisible;
        this.grayPathVisible = grayPathVisible;
        this.paleYellowPathVisible = paleYellowPathVisible;
        this.slateBluePathVisible = slateBluePathVisible;
        this.pinkPathVisible = pinkPathVisible;
        this.silverPathVisible = silverPathVisible;
        this.steelBluePathVisible = steelBluePathVisible;
        this.darkBluePathVisible = darkBluePathVisible;
        this.beigePathVisible = beigePathVisible;

        // The sun bitmap comes from the sun_rays resource. The sun is later sized with sunRadius,
        // which is larger than the planet radius.
        sunBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sun_rays);
        mercuryBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mercury);
        venusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.venus);
        marsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mars);
        jupiterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.jupiter);
        saturnBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.saturn);
        uranusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.uranus);
        neptuneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.neptune);
        plutoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pluto);

        Bitmap refraction = BitmapFactory.decodeResource(context.getResources(), R.drawable.txt_p4_27_single);
        Bitmap.createBitmap(refraction, 0, 0, 1, refraction.getHeight());
        refraction.recycle();

        moonRenderer = new MoonBitmapRenderer(context.getResources(),
                R.drawable.full_moon_trans1, moonStyle);

        this.showNames = showNames;

        // Read once here, so a font-size resource change needs a new instance.
        skyFontSizeIndex = context.getResources().getInteger(R.integer.sky_font_size_index);

        // The selection starts hidden with all bounds at 0. A caller must set showSelection and
        // the four bounds before draw will show it.
        showSelection = false;
        selectionMinAlt = 0;
        selectionMaxAlt = 0;
        selectionMinAz = 0;
        selectionMaxAz = 0;

        // Must run before anything reads planetRadius, moonRadius, sunRadius or saturnRadius.
        setBaseSize(baseSize);

        stars = new ArrayList();
        yellowPath = new ArrayList();
        whitePath = new ArrayList();
        grayPath = new ArrayList();
        paleYellowPath = new ArrayList();
        slateBluePath = new ArrayList();
        pinkPath = new ArrayList();
        silverPath = new ArrayList();
        steelBluePath = new ArrayList();
        darkBluePath = new ArrayList();
        beigePath = new ArrayList();

        // A latitude of exactly 0 counts as northern. The southern window 180..540 runs through
        // values above 360, which azimuthToX handles by lifting small azimuths by 360.
        if (MoonTimeUtil.latitude >= 0)
            // "Start" from the North
            angleRange = new OrbitController(0, 360, 0);
        else
            // "Start" from the South (because we are in the Southern Hemisphere)
            angleRange = new OrbitController(180, 540, 0);
    }

    /**
     * Each radius is baseSize × 0.7 plus a fixed offset. For example, baseSize 10 gives planet 14,
     * moon 16.5, sun 33 and Saturn 13 points. The change only shows on the next draw.
     */
    public final void setBaseSize(int baseSize) {
        this.baseSize = baseSize;
        planetRadius =(baseSize * 0.7f) + 7.0f;
        moonRadius = (baseSize * 0.7f) + 9.5f;
        sunRadius = (baseSize * 0.7f) + 26.0f;
        saturnRadius = (baseSize * 0.7f) + 6.0f;
    }

    /**
     * Converts radius from points to pixels, then caps an image size that is too large. If size
     * exceeds min(200, desired), the result is min(300, desired). Otherwise size passes through
     * unchanged, so small images are never enlarged. Examples: with desired 90 px, 256 becomes 90
     * and 64 stays 64; with desired 250, 256 becomes 250; with desired 400, 256 becomes 300 and
     * 180 stays 180. The result therefore never exceeds 300.
     */
    public final int clampSize(int size, float radius) {
        int desiredSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, radius,
                context.getResources().getDisplayMetrics());
        if (size > Math.min(200, desiredSize)) size = Math.min(300, desiredSize);
        return size;
    }

    /**
     * If the window's end is at or before its start, 360 is added to the end, so 300..60 becomes
     * 300..420. An azimuth below the start that still lies under the wrapped part is then lifted
     * by 360: in 300..420, az 30 becomes 390. In the southern 180..540 window, az 90 becomes 450.
     * Only az is changed; the helper still receives angleRange's own midPan and midTilt. The
     * window 0..360 lifts nothing, because its end is not above 360.
     */
    public final float azimuthToX(int azimuthFrom, int azimuthTo, float az) {
        if (azimuthTo <= azimuthFrom) azimuthTo += 360;
        if (az < azimuthFrom && azimuthTo > 360 && azimuthTo - 360 > az)
            az += 360.0f;
        OrbitController orbitController = angleRange;
        return DateUtils.azimuthToX(az, orbitController.midPan, orbitController.midTilt, skyRect);
    }

    /**
     * Maps an altitude in degrees to a y coordinate inside skyRect, using angleRange's tiltUp and
     * tilt as the visible altitude range.
     */
    public final float altitudeToY(float alt) {
        OrbitController orbitController = angleRange;
        return DateUtils.altitudeToY(alt, orbitController.tiltUp, orbitController.tilt, skyRect);
    }

    /**
     * Tries three label positions in turn: centered above the body, to its left and vertically
     * centered, then to its right. The first spot that overlaps none of the ten body boxes wins,
     * and the third is returned without checking. Each candidate only touches its own body's edge,
     * and Rect.intersects ignores shared edges, so the body itself never blocks its own label.
     * Example: for a body at (100,100,140,140) with 30×10 text, the first try is (105,90,135,100).
     */
    public final Rect findFreeLabelRect(Rect bodyRect, float textHeight, float textWidth) {
        Rect rResult = new Rect();

        // Above the body first, then to the left, then to the right
        rResult.top = bodyRect.top - (int) Math.ceil(textHeight);
        rResult.left = bodyRect.width() / 2 + bodyRect.left - (int) textWidth / 2;
        rResult.bottom = rResult.top + (int) textHeight;
        rResult.right = rResult.left + (int) textWidth;

        if (Rect.intersects(moonRect, rResult) ||
                Rect.intersects(sunRect, rResult) ||
                Rect.intersects(mercuryRect, rResult) ||
                Rect.intersects(venusRect, rResult) ||
                Rect.intersects(marsRect, rResult) ||
                Rect.intersects(jupiterRect, rResult) ||
                Rect.intersects(saturnRect, rResult) ||
                Rect.intersects(uranusRect, rResult) ||
                Rect.intersects(neptuneRect, rResult) ||
                Rect.intersects(plutoRect, rResult)) {
            rResult.top = bodyRect.height() / 2 + bodyRect.top - (int) textHeight / 2;
            rResult.left = bodyRect.left - (int) Math.ceil(textWidth);
            rResult.bottom = rResult.top + (int) textHeight;
            rResult.right = rResult.left + (int) textWidth;
            if (Rect.intersects(moonRect, rResult) ||
                    Rect.intersects(sunRect, rResult) ||
                    Rect.intersects(mercuryRect, rResult) ||
                    Rect.intersects(venusRect, rResult) ||
                    Rect.intersects(marsRect, rResult) ||
                    Rect.intersects(jupiterRect, rResult) ||
                    Rect.intersects(saturnRect, rResult) ||
                    Rect.intersects(uranusRect, rResult) ||
                    Rect.intersects(neptuneRect, rResult) ||
                    Rect.intersects(plutoRect, rResult)) {
                rResult.top = bodyRect.height() / 2 + bodyRect.top - (int) textHeight / 2;
                rResult.left = bodyRect.right;
                rResult.bottom = rResult.top + (int) textHeight;
                rResult.right = rResult.left + (int) textWidth;
            }
        }

        return rResult;
    }

    /**
     * Builds a square box of clampSize(imageWidth, desiredSize) pixels centered on the body's
     * mapped position. Float edges are truncated: center (200.6, 50.2) with size 40 gives
     * (180,30,220,70).
     */
    public final Rect getBodyBounds(int imageWidth, Vector32 pos, float desiredSize) {
        int size = clampSize(imageWidth, desiredSize);
        OrbitController orbitController = angleRange;
        float x = azimuthToX((int) orbitController.midPan, (int) orbitController.midTilt, (float) pos.azimuth);
        float y = altitudeToY((float) pos.altitude);

        float half = (float) size / 2F;
        float top = y - half;
        float left = x - half;

        return new Rect((int) left, (int) top, (int) (left + size), (int) (top + size));
    }

    /**
     * Returns the body's pixel box, whether or not it was painted. A null position gives an empty
     * Rect and nothing is drawn. constantSize bodies get a square box sized from the bitmap width.
     * The other case clamps the height and keeps the aspect ratio: a 300×150 bitmap clamped to 60
     * px high gets a 120 px wide box. draw uses that case for Saturn.
     */
    public final Rect drawBody(Canvas canvas, float desiredSize, Bitmap bitmap, Vector32 pos, boolean constantSize, boolean isVisible) {
        if (pos == null) {
            return new Rect();
        }

        Rect r;
        Bitmap bmp;
        if (constantSize) {
            r = getBodyBounds(bitmap.getWidth(), pos, desiredSize);
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int desiredHeight = clampSize(height, desiredSize);

            OrbitController orbitController = angleRange;
            float x = azimuthToX((int) orbitController.midPan, (int) orbitController.midTilt, (float) pos.azimuth);
            float y = altitudeToY((float) pos.altitude);

            float top = y - (float) desiredHeight / 2F;
            float scale = (float) width / (float) height;
            int imgWidth = (int) (desiredHeight * scale);
            float left = x - (float) imgWidth / 2F;

            r = new Rect((int) left, (int) top, (int) (left + imgWidth), (int) (top + desiredHeight));
        }

        // Only bitmaps wider than their box are rescaled. A narrower bitmap is drawn at native
        // size from the box's top-left corner and is never enlarged.
        if (bitmap.getWidth() > r.width()) {
           if (constantSize) {
               bmp = DisplayUtils.scaleBitmap(r.width(), bitmap);
           } else
           if (r.height() != bitmap.getHeight()) {
                // The width follows the height ratio, so the scaled copy keeps the bitmap's
                // proportions.
                float linear_ratio = (float) r.height() / (float) bitmap.getHeight();
                int imgWidth = (int) (bitmap.getWidth() * linear_ratio);
                bmp = Bitmap.createScaledBitmap(bitmap, imgWidth, r.height(), true);
           }
           else bmp = bitmap;
        } else bmp = bitmap;
        if (isVisible && bmp != null) canvas.drawBitmap(bmp, r.left, r.top, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only a scaled copy is recycled. The source bitmap is a field reused on every draw.
        if (bmp != null && bitmap != bmp) bmp.recycle();

        return r;
    }

    /**
     * Maps each (azimuth, altitude) PointF to canvas pixels and joins consecutive points with
     * lines. The first point, and any point more than 100 px horizontally from the previous one,
     * is drawn as a lone dot instead, which breaks the line where a path jumps across the chart,
     * for example from x 580 to x 20. fillPaint is reset here because draw leaves it in another
     * state.
     */
    public final void drawPath(Canvas canvas, ArrayList points, int color) {
        if (!points.isEmpty()) {
            fillPaint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, context));
            fillPaint.setStrokeJoin(Paint.Join.BEVEL);
            fillPaint.setShader(null);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);
            fillPaint.setAntiAlias(true);
            fillPaint.setPathEffect(null);

            float prev_x = 0.0f, prev_y = 0.0f;
            int i = 0;
            for (Object point : points) {
                PointF p1 = (PointF) point;
                float x = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt, p1.x);
                float y = altitudeToY(p1.y);
                // The stroke width of 1dp applies to both drawPoint and drawLine even though the
                // style is FILL.
                if (i == 0 || Math.abs(x - prev_x) > 100.0f)
                    canvas.drawPoint(x, y, fillPaint);
                else
                    canvas.drawLine(prev_x, prev_y, x, y, fillPaint);
                prev_x = x;
                prev_y = y;
                i++;
            }
        }
    }

    /**
     * Paints in a fixed order that later steps depend on. The sky and paths go first, then the
     * bodies and the moon, which store the body boxes. Stars are filtered against those boxes,
     * then come the compass markers, altitude ticks, frame, timestamp, names placed around the
     * boxes, and finally the selection box. Moving the stars or names above the body step would
     * leave the boxes stale or null.
     */
    @Override
    public final void draw(Canvas canvas) {
        Paint p;

        final Rect bounds = getBounds();

        final int h = bounds.height();
        final int w = bounds.width();

        // Rebuilt before any mapping call, because azimuthToX and altitudeToY read it.
        skyRect = new Rect(bounds);
        int paddingPx = (int) padding;
        skyRect.top += paddingPx;
        skyRect.left += paddingPx;
        skyRect.right -= paddingPx;
        skyRect.bottom -= paddingPx;

        // The translucent white covers the whole bounds, but the sky painted over skyRect hides it
        // except in the padding border.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x77FFFFFF);
        canvas.drawRect(getBounds(), fillPaint);
        fillPaint.setColor(0xffffffff);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Everything drawn after this point is confined to skyRect.
        canvas.clipRect(skyRect);
        fillPaint.setXfermode(null);
        fillPaint.setStyle(Paint.Style.FILL);
        // With the sun at or above the horizon, a plain gradient is used. Below it, the offset
        // gradient receives the sun's altitude.
        if (sunPos.altitude >= 0.0) {
            fillPaint.setShader(DisplayUtils.createGradient(skyRect.bottom, false));
        } else {
            fillPaint.setShader(DisplayUtils.createOffsetGradient(skyRect.bottom, false, sunPos.altitude));
        }
        canvas.drawRect(skyRect, fillPaint);
        // Paths are painted before the body layer, so bodies cover them where they cross.
        if (yellowPathVisible) drawPath(canvas, yellowPath, 0xffffff00);
        if (whitePathVisible) drawPath(canvas, whitePath, 0xffffffff);
        if (grayPathVisible) drawPath(canvas, grayPath, 0xffaaaaaa);
        if (paleYellowPathVisible) drawPath(canvas, paleYellowPath, 0xffffff77);
        if (slateBluePathVisible) drawPath(canvas, slateBluePath, 0xffbb5555);
        if (pinkPathVisible) drawPath(canvas, pinkPath, 0xffffaa77);
        if (silverPathVisible) drawPath(canvas, silverPath, 0xffaaff88);
        if (steelBluePathVisible) drawPath(canvas, steelBluePath, 0xff99ccff);
        if (darkBluePathVisible) drawPath(canvas, darkBluePath, 0xff5555ff);
        if (beigePathVisible) drawPath(canvas, beigePath, 0xffee9955);

        // The bodies go into a separate layer the size of the bounds, so the moon cut-out below
        // erases only body pixels and leaves the sky and paths already on the canvas intact.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Pluto is painted first and the sun last, so later bodies cover earlier ones where their
        // images meet.
        plutoRect = drawBody(c, planetRadius, plutoBitmap, plutoPos, true, plutoVisible);
        neptuneRect = drawBody(c, planetRadius, neptuneBitmap, neptunePos, true, neptuneVisible);
        uranusRect = drawBody(c, planetRadius, uranusBitmap, uranusPos, true, uranusVisible);
        // Saturn uses the aspect-preserving path (constantSize false), so its wider image is not
        // squeezed into a square.
        saturnRect = drawBody(c, saturnRadius, saturnBitmap, saturnPos, false, saturnVisible);
        jupiterRect = drawBody(c, planetRadius, jupiterBitmap, jupiterPos, true, jupiterVisible);
        marsRect = drawBody(c, planetRadius, marsBitmap, marsPos, true, marsVisible);
        venusRect = drawBody(c, planetRadius, venusBitmap, venusPos, true, venusVisible);
        mercuryRect = drawBody(c, planetRadius, mercuryBitmap, mercuryPos, true, mercuryVisible);
        sunRect = drawBody(c, sunRadius, sunBitmap, sunPos, true, sunVisible);

        // Cut the moon disc out of the bodies layer
        int moonSize = clampSize(moonRenderer.bitmapSize, moonRadius);
        // DST_OUT with an opaque color erases the body layer inside the moon's disc, so any planet
        // behind the moon disappears where the moon will be painted. The cut is made only when the
        // moon is visible.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xff000000);
        float centerX = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt, (float) moonPos.azimuth);
        float centerY = altitudeToY((float) moonPos.altitude);
        if (moonVisible) {
            c.drawCircle(centerX, centerY, (float) moonSize / 2, fillPaint);
        }

        // The xfermode must be cleared before compositing the layer. Left as DST_OUT, the layer
        // would erase the sky instead of covering it.
        fillPaint.setXfermode(null);
        canvas.drawBitmap(b, 0, 0, fillPaint);
        b.recycle();
        Bitmap bmp;
        // This local box shadows the field until it is stored below.
        Rect moonRect = getBodyBounds(moonRenderer.bitmapSize, moonPos, moonRadius);
        // When the moon's box overlaps the sun's, renderMoon receives 1 as its sixth argument.
        // Otherwise the value follows the sun's altitude: at or below -18 it is 0, from just above
        // -18 up to -0.8333… it is 1, and above that it is 2. For example, a sun at -10 gives 1
        // and a sun at 5 gives 2.
        if (Rect.intersects(sunRect, moonRect)) {
            bmp = moonRenderer.renderMoon(moonPhase * 2 * Math.PI, (int) moonImageWidth, (int) moonImageSize,
                    (int) moonPos.angle, false, 1, 0);
        } else {
            bmp = moonRenderer.renderMoon(moonPhase * 2 * Math.PI, (int) moonImageWidth, (int) moonImageSize,
                    (int) moonPos.angle, false,
                    (sunPos.altitude <= -18.0) ? 0 :
                        (sunPos.altitude > -18.0 && sunPos.altitude <= -0.8333333333333334) ? 1 : 2, 0);
        }

        Bitmap renderedMoon = bmp;
        // renderedMoon keeps the renderer's bitmap so it can be recycled even when a scaled copy
        // replaces bmp.
        if (bmp.getWidth() > moonRect.width()) bmp = DisplayUtils.scaleBitmap(moonRect.width(), bmp);

        if (moonVisible && bmp != null) {
            canvas.drawBitmap(bmp, moonRect.left, moonRect.top, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // Both the scaled copy and the renderer's original are recycled, because a new moon bitmap
        // is rendered on every draw.
        if (bmp != null && bmp != renderedMoon) bmp.recycle();
        renderedMoon.recycle();
        // Stored here so that findFreeLabelRect, which reads the field, sees this draw's moon box
        // when the names are placed.
        this.moonRect = moonRect;

        p = fillPaint;
        final Context context = this.context;

        p.setStrokeWidth(BitmapUtils.dpToPx(1.0f, context));
        p.setStrokeJoin(Paint.Join.BEVEL);
        p.setPathEffect(null);
        p.setShader(null);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xffffffff);
        p.setAntiAlias(true);
        int stars_count;
        // On the first draw, skyRect must have a positive width and height, because Random.nextInt
        // rejects a bound of zero or less. The stars are offset by the padding, not by skyRect's
        // left and top.
        if (stars.isEmpty()) {
            Random r = new Random();
            for (int i = 0; i < 40; i++) {
                int x = r.nextInt(skyRect.width()) + paddingPx;
                int y = r.nextInt(skyRect.height()) + paddingPx;
                stars.add(new Point(x, y));
            }
            stars_count = 40;
        } else stars_count = stars.size();
        for (int i = 0; i < stars_count; i++) {
            int x = ((Point)stars.get(i)).x;
            int y = ((Point)stars.get(i)).y;
            // A star is skipped when any body box contains it, including boxes of bodies whose
            // visibility flag is off. Rect.contains includes the left and top edges but not the
            // right and bottom ones.
            if (!moonRect.contains(x, y) && !sunRect.contains(x, y) &&
                    !mercuryRect.contains(x, y) && !venusRect.contains(x, y) &&
                    !marsRect.contains(x, y) && !jupiterRect.contains(x, y) &&
                    !saturnRect.contains(x, y) && !uranusRect.contains(x, y) &&
                    !neptuneRect.contains(x, y) && !plutoRect.contains(x, y))
                canvas.drawPoint(x, y, p);
        }

        // TICKS AND LABELS
        // ================
        float fontScale = skyFontSizeIndex * 0.7f;
        // The text sizes grow with the font index. Index 2 gives fontScale 1.4, so h12, h10 and h8
        // come from 8.4, 6.9 and 5.9 points.
        float fontSize = fontScale + 7.0f;
        float h12 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, fontSize,
                context.getResources().getDisplayMetrics());
        float h10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, fontScale + 5.5f,
                context.getResources().getDisplayMetrics());
        float h8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, fontScale + 4.5f,
                context.getResources().getDisplayMetrics());
        p.setStrokeWidth(0.0f);
        p.setShader(null);
        p.setPathEffect(null);
        p.setSubpixelText(true);
        p.setPathEffect(null);
        p.setTextSize(h10);

        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStrokeWidth(0.0f);
        labelPaint.setShader(null);
        labelPaint.setPathEffect(null);
        labelPaint.setSubpixelText(true);
        labelPaint.setPathEffect(null);
        labelPaint.setColor(0xffffffff);
        labelPaint.setTextSize(h8);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);

        // The gap between a marker line and its text, in dp, which also grows with fontScale.
        float LABEL_PADDING_PX = BitmapUtils.dpToPx(fontScale + 3.0f, context);

        Rect r0_b = new Rect();
        Rect r90_b = new Rect();
        Rect r180_b = new Rect();
        Rect r270_b = new Rect();

        p.setTextSize(h12);
        Paint tp = textPaint;

        // This block runs when the window spans less than 360 degrees or when neither window end
        // is 0. A window with midPan 0 and midTilt 360 therefore gets no north marker here. The
        // same pattern, with 90, 180 and 270, gates the other three compass blocks.
        if (angleRange.midTilt - angleRange.midPan < 360.0f ||
                (angleRange.midPan != 0.0f && angleRange.midTilt != 0.0f)) {
            p.setColor(0xffffffff);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            float r0_x = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt, 0.0f) +
                    LABEL_PADDING_PX;
            float r0_y = this.skyRect.top + LABEL_PADDING_PX;
            // The label and its line are drawn only when the label's anchor point falls inside
            // skyRect, which keeps markers for azimuths outside the window off the chart.
            if (skyRect.contains((int) r0_x, (int) r0_y)) {
                p.getTextBounds(context.getString(R.string.north_short2), 0,
                        context.getString(R.string.north_short2).length(), r0_b);
                // Moving the measured bounds to the anchor lets the degree suffix start 2dp to the
                // right of the name, aligned with its top.
                r0_b.offsetTo((int) r0_x, (int) r0_y);
                AppUtils2.drawAlignedText(canvas, r0_x, r0_y,
                        context.getString(R.string.north_short2), p,
                        Paint.Align.LEFT,1);

                Rect r5_b = new Rect();
                labelPaint.getTextBounds("(0" + context.getString(R.string.grd_sign) + ")", 0, 4, r5_b);
                AppUtils2.drawAlignedText(canvas, r0_b.right +
                                BitmapUtils.dpToPx(2.0f, context), r0_b.top,
                        "(0" + context.getString(R.string.grd_sign) + ")", labelPaint,
                        Paint.Align.LEFT,1);

                // North and south get a dashed line over the full sky height. East and west get
                // only a short solid tick h12 high.
                p.setColor(0xffffffff);
                p.setAntiAlias(false);
                p.setStyle(Paint.Style.STROKE);
                p.setPathEffect(new DashPathEffect(new float[]{BitmapUtils.dpToPx(2, context),
                        BitmapUtils.dpToPx(2, context)}, 0.0f));
                canvas.drawLine(r0_x - LABEL_PADDING_PX, skyRect.top,
                        r0_x - LABEL_PADDING_PX, skyRect.bottom, p);
                p.setPathEffect(null);
            }
        }

        if (angleRange.midTilt - angleRange.midPan < 360.0f ||
                (angleRange.midPan != 90.0f && angleRange.midTilt != 90.0f)) {
            // Each block resets color, antialiasing and style first, because the previous block
            // leaves p in STROKE mode with antialiasing off.
            p.setColor(0xffffffff);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            float r90_x = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt, 90.0f)
                    + LABEL_PADDING_PX;
            float r90_y = skyRect.top + LABEL_PADDING_PX;
            if (skyRect.contains((int) r90_x, (int) r90_y)) {
                p.getTextBounds(context.getString(R.string.east_short2), 0,
                        context.getString(R.string.east_short2).length(), r90_b);
                r90_b.offsetTo((int) r90_x, (int) r90_y);
                AppUtils2.drawAlignedText(canvas, r90_x, r90_y,
                        context.getString(R.string.east_short2), p,
                        Paint.Align.LEFT,1);

                Rect r5_b = new Rect();
                labelPaint.getTextBounds("(90" + context.getString(R.string.grd_sign) + ")", 0, 5, r5_b);
                AppUtils2.drawAlignedText(canvas, r90_b.right +
                                BitmapUtils.dpToPx(2.0f, context), r90_b.top,
                        "(90" + context.getString(R.string.grd_sign) + ")", labelPaint,
                        Paint.Align.LEFT,1);
                // No dash effect is set here, so the east tick is solid.
                p.setAntiAlias(false);
                p.setStyle(Paint.Style.STROKE);
                canvas.drawLine(r90_x - LABEL_PADDING_PX, skyRect.top,
                        r90_x - LABEL_PADDING_PX, skyRect.top + h12, p);
            }
        }

        if (angleRange.midTilt - angleRange.midPan < 360.0f ||
                (angleRange.midPan != 180.0f && angleRange.midTilt != 180.0f)) {

            // Same layout as the north block: a text label, a degree suffix and a dashed
            // full-height line at azimuth 180.
            p.setColor(0xffffffff);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            float r180_x = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt, 180.0f)
                    + LABEL_PADDING_PX;
            float r180_y = skyRect.top + LABEL_PADDING_PX;
            if (skyRect.contains((int) r180_x, (int) r180_y)) {
                p.getTextBounds(context.getString(R.string.south_short2), 0,
                        context.getString(R.string.south_short2).length(), r180_b);
                r180_b.offsetTo((int) r180_x, (int) r180_y);
                AppUtils2.drawAlignedText(canvas, r180_x, r180_y,
                        context.getString(R.string.south_short2), p,
                        Paint.Align.LEFT,1);

                Rect r5_b = new Rect();
                labelPaint.getTextBounds("(180" + context.getString(R.string.grd_sign) + ")", 0, 6, r5_b);
                AppUtils2.drawAlignedText(canvas, r180_b.right +
                                BitmapUtils.dpToPx(2.0f, context), r180_b.top,
                        "(180" + context.getString(R.string.grd_sign) + ")", labelPaint,
                        Paint.Align.LEFT, 1);

                p.setColor(0xffffffff);
                p.setAntiAlias(false);
                p.setStyle(Paint.Style.STROKE);
                p.setPathEffect(new DashPathEffect(new float[]{BitmapUtils.dpToPx(2, context),
                        BitmapUtils.dpToPx(2, context)}, 0.0f));
                canvas.drawLine(r180_x - LABEL_PADDING_PX, skyRect.top,
                        r180_x - LABEL_PADDING_PX, skyRect.bottom, p);
                p.setPathEffect(null);
            }
        }

        if (angleRange.midTilt - angleRange.midPan < 360.0f ||
                (angleRange.midPan != 270.0f && angleRange.midTilt != 270.0f)) {

            // Same layout as the east block: a text label, a degree suffix and a short solid tick
            // at azimuth 270.
            p.setColor(0xffffffff);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            float r270_x = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt, 270.0f)
                    + LABEL_PADDING_PX;
            float r270_y = skyRect.top + LABEL_PADDING_PX;
            if (skyRect.contains((int) r270_x, (int) r270_y)) {
                p.getTextBounds(context.getString(R.string.west_short2), 0,
                        context.getString(R.string.west_short2).length(), r270_b);
                r270_b.offsetTo((int) r270_x, (int) r270_y);
                AppUtils2.drawAlignedText(canvas, r270_x, r270_y,
                        context.getString(R.string.west_short2), p,
                        Paint.Align.LEFT, 1);

                Rect r5_b = new Rect();
                labelPaint.getTextBounds("(270" + context.getString(R.string.grd_sign) + ")", 0, 6, r5_b);
                AppUtils2.drawAlignedText(canvas, r270_b.right +
                                BitmapUtils.dpToPx(2.0f, context), r270_b.top,
                        "(270" + context.getString(R.string.grd_sign) + ")", labelPaint,
                        Paint.Align.LEFT, 1);
                p.setAntiAlias(false);
                p.setStyle(Paint.Style.STROKE);
                canvas.drawLine(r270_x - LABEL_PADDING_PX, skyRect.top,
                        r270_x - LABEL_PADDING_PX, skyRect.top + h12, p);
            }
        }

        // r_b stays empty until the timestamp text is measured into it further down.
        Rect r_b = new Rect();
        p.setStrokeWidth(0.0f);
        p.setShader(null);
        p.setColor(0xffffffff);
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(false);
        p.setPathEffect(null);

        // The altitude labels use the separate text paint in yellow at h12 size.
        tp.setStrokeWidth(0.0f);
        tp.setShader(null);
        tp.setColor(0xffffff00);
        tp.setStyle(Paint.Style.FILL);
        tp.setSubpixelText(true);
        tp.setAntiAlias(true);
        tp.setPathEffect(null);
        tp.setTextSize(h12);

        // Altitude ticks on both sides, with labels on the left
        float x;
        float y;
        // Ticks run from tiltUp to tilt in nine equal steps, ten levels in all. Altitudes 0 to 90
        // give ticks at 0, 10, …, 90. f is rounded to two decimals after each step, like
        // tiltToNorm, so both sides of the loop test use the same precision.
        float tiltNorm = Math.round(angleRange.tiltUp * 100f) / 100f;
        float step = (angleRange.tilt - angleRange.tiltUp) / 9f;
        // Only ticks whose counter k is a multiple of skipFactor get a text label. Every tick
        // still gets its two edge lines.
        int skipFactor = DateUtils.labelStep(6, r_b.height(), skyRect.height());
        for (float f = tiltNorm, k = 0, tiltToNorm = Math.round(angleRange.tilt * 100f) / 100f;
             f <= tiltToNorm; f = Math.round(f * 100f) / 100f, k += 1) {

            y = altitudeToY(f);
            x = skyRect.left;
            // Each level gets an h12-long tick inward from both the left and the right edge.
            canvas.drawLine(x, y, x + h12, y, p);

            x = skyRect.right;
            canvas.drawLine(x - h12, y, x, y, p);

            // The label sits LABEL_PADDING_PX below and to the right of the tick, and its value is
            // rounded to whole degrees, so 6.67 prints as "7°".
            if (k % skipFactor == 0) {
                x = skyRect.left + LABEL_PADDING_PX;
                y += LABEL_PADDING_PX;
                String de = String.format(Locale.getDefault(), "%d°", Math.round(f));
                AppUtils2.drawAlignedText
                        (canvas, x, y, de, tp, Paint.Align.LEFT, 1);
            }

            // The step is added here, and the loop update then rounds the new value.
            f += step;
        }

        p.setXfermode(null);
        p.setStrokeWidth(0.0f);
        p.setShader(null);
        p.setColor(0xffaaaaaa);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        // The gray frame is drawn after the ticks and labels so it stays on top along the sky
        // edge.
        canvas.drawRect(skyRect, p);

        // Refresh time
        if (calendar != null) {
            // The text is the "refreshed" string, then the formatted date and time, then an am/pm
            // suffix chosen from the hour and the 24-hour setting.
            DateFormat df = DateFormats.getDateTimeFormat(AppUtils.shouldUse24HourFormat(), false);
            String txt_1 = context.getString(R.string.refreshed);
            String txt_2 = df.format(calendar.getTime());
            boolean prefer24Hour = AppUtils.shouldUse24HourFormat();
            String txt_3 = DisplayUtils.amPmSuffix(
                        calendar.get(Calendar.HOUR_OF_DAY), prefer24Hour);
            String refreshedStr = txt_1 + txt_2 + txt_3;
            float h10point6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, fontScale + 5.3f,
                    context.getResources().getDisplayMetrics());
            p.setColor(0xffffffff);
            p.setSubpixelText(true);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setPathEffect(null);
            p.setTextSize(h12);

            Rect h10_b = new Rect();
            // The height of "0" at h12 size sets the baseline offset from the top. The text itself
            // is then measured and drawn at the smaller h10point6 size.
            p.getTextBounds("0", 0, 1, h10_b);
            p.setTextSize(h10point6);
            p.getTextBounds(refreshedStr, 0, refreshedStr.length(), r_b);
            // Right-aligns the text to skyRect and then shifts it left and down by twice the label
            // padding.
            x = skyRect.right - r_b.width();
            y = h10_b.height() + skyRect.top;
            float lp = LABEL_PADDING_PX * 2;
            AppUtils2.drawAlignedText(canvas, x - lp, y + lp, refreshedStr, p, Paint.Align.LEFT, 1);
        }

        // Body names
        if (showNames) {
            // The name size follows baseSize rather than the font index: baseSize 10 gives 10 ×
            // 0.7 / 3 + 5.5 ≈ 7.83 points.
            float h8point5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, baseSize * 0.7f / 3.0f + 5.5f,
                    context.getResources().getDisplayMetrics());
            p.setColor(0xffffffff);
            p.setSubpixelText(true);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setPathEffect(null);
            p.setTextSize(h8point5);
            Rect h85_b = new Rect();
            // A name is shown only for a visible body at or above the horizon. A null planet
            // position gets no name. The sun gets no name.
            if (moonPos.altitude >= 0.0 && moonVisible) {
                String r85_s = context.getString(R.string.moon);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                // h85_b measures the name, then is replaced by the placed box from
                // findFreeLabelRect. The next body's getTextBounds overwrites it again.
                h85_b = findFreeLabelRect(moonRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (mercuryPos != null && mercuryPos.altitude >= 0.0 && mercuryVisible) {
                String r85_s = context.getString(R.string.mercury);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(mercuryRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (venusPos != null && venusPos.altitude >= 0.0 && venusVisible) {
                String r85_s = context.getString(R.string.venus);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(venusRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (marsPos != null && marsPos.altitude >= 0.0 && marsVisible) {
                String r85_s = context.getString(R.string.mars);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(marsRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (jupiterPos != null && jupiterPos.altitude >= 0.0 && jupiterVisible) {
                String r85_s = context.getString(R.string.jupiter);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(jupiterRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (saturnPos != null && saturnPos.altitude >= 0.0 && saturnVisible) {
                String r85_s = context.getString(R.string.saturn);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(saturnRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (uranusPos != null && uranusPos.altitude >= 0.0 && uranusVisible) {
                String r85_s = context.getString(R.string.uranus);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(uranusRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (neptunePos != null && neptunePos.altitude >= 0.0 && neptuneVisible) {
                String r85_s = context.getString(R.string.neptune);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(neptuneRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
            if (plutoPos != null && plutoPos.altitude >= 0.0 && plutoVisible) {
                String r85_s = context.getString(R.string.pluto);
                p.getTextBounds(r85_s, 0, r85_s.length(), h85_b);
                h85_b = findFreeLabelRect(plutoRect, h85_b.height(), h85_b.width());
                AppUtils2.drawAlignedText(canvas, h85_b.left, h85_b.top, r85_s, p, Paint.Align.LEFT, 1);
            }
        }

        // Both altitude bounds must be within range before the box is considered. A minimum
        // altitude of 0 or a maximum of 90 hides the selection.
        if (showSelection && selectionMinAlt > 0 && selectionMinAlt <= 90 &&
                selectionMaxAlt >= 0 && selectionMaxAlt < 90) {

            // The hemisphere sets isInArc's reverseAppear flag. In the north, only arcs whose end
            // azimuth is greater than their start are drawn.
            boolean north = MoonTimeUtil.latitude >= 0;
            if (isInArc(selectionMinAz, selectionMaxAz, north)) {
                p.setStrokeWidth(0.0f);
                p.setShader(null);
                p.setSubpixelText(true);
                p.setPathEffect(null);
                p.setColor(0xffffffff);
                p.setAntiAlias(false);
                p.setStyle(Paint.Style.STROKE);
                p.setPathEffect(new DashPathEffect(new float[]{BitmapUtils.dpToPx(2, context),
                        BitmapUtils.dpToPx(2, context)}, 0.0f));
                float minX = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt,
                        selectionMinAz);
                float minY = altitudeToY(selectionMinAlt);
                float maxX = azimuthToX((int) angleRange.midPan, (int) angleRange.midTilt,
                        selectionMaxAz);
                float maxY = altitudeToY(selectionMaxAlt);

                // The corners are the mapped (min azimuth, min altitude) and (max azimuth, max
                // altitude), passed to Rect in that order without sorting.
                Rect r = new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
                canvas.drawRect(r, p);
                p.setPathEffect(null);
            }
        }
    }

    /**
     * Alpha and color filters are ignored; drawing always uses the fixed colors above.
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Returns 0, which is PixelFormat.UNKNOWN.
     */
    @Override
    public final int getOpacity() {
        return 0;
    }
}
