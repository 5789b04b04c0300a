/*
 * Draws a zodiac wheel for ZodiacDiagramActivity: a ring bitmap, twelve sign names set along arcs,
 * an icon for each enabled body at its ecliptic longitude on its own concentric orbit, and a
 * rendered moon in the centre. draw reads the visibility flags, observer, julianDay and latitude,
 * so these must be set before it runs. Sizes derive from the shorter side of the bounds in units
 * of 1/860. Each body's position goes into the shared moonVector and is drawn at once, so
 * compute-then-draw order matters and the moon is recomputed before the centre image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;

public final class ZodiacDiagramDrawable extends Drawable {
    public final ZodiacDiagramActivity activity;
    /**
     * Always 0 here, so drawArea equals the bounds; a nonzero value would shrink it on all four
     * sides in draw.
     */
    public final float inset;
    /**
     * When true, every body goes through drawPlanetAtAngle instead of drawPlanetAtPosition.
     */
    public boolean flipped;
    /**
     * Reconfigured for each drawing stage inside savePaint/restorePaint calls that also take
     * clearPaint.
     */
    public final Paint strokePaint;
    public final Paint clearPaint;

    /**
     * All start false, so only the ring, labels and centre moon are drawn until these are set.
     */
    public boolean sunVisible;
    public boolean moonVisible;
    public boolean mercuryVisible;
    public boolean venusVisible;
    public boolean marsVisible;
    public boolean jupiterVisible;
    public boolean saturnVisible;
    public boolean uranusVisible;
    public boolean neptuneVisible;
    public boolean plutoVisible;

    /**
     * One calculator per body; each writes its result into moonVector.
     */
    public final MoonCalculator moonCalc = new MoonCalculator();
    public final SolarEphemeris sunCalc = new SolarEphemeris();
    public final MercuryCalculator mercuryCalc = new MercuryCalculator();
    public final VenusCalculator venusCalc = new VenusCalculator();
    public final MarsEphemeris marsCalc = new MarsEphemeris();
    public final JupiterCalculator jupiterCalc = new JupiterCalculator();
    public final SaturnCalculator saturnCalc = new SaturnCalculator();
    public final UranusCalculator uranusCalc = new UranusCalculator();
    public final NeptuneCalculator neptuneCalc = new NeptuneCalculator();
    public final PlutoCalculator plutoCalc = new PlutoCalculator();

    /**
     * Scratch result shared by every body: each calculation overwrites it just before the matching
     * draw call reads longitude.
     */
    public final Vector3 moonVector = new Vector3(0);
    /**
     * Read only for the angular separation passed to the centre moon renderer.
     */
    public final Vector3 sunVector = new Vector3(0);
    /**
     * Receives the topocentric moon position that feeds the horizontal conversion.
     */
    public final Vector3 planetVector = new Vector3(0);
    /**
     * Receives the horizontal coordinates; its rotation goes to the moon renderer.
     */
    public final Vector32 sceneState = new Vector32();
    /**
     * Receives the moon illumination; its phase is scaled to radians for the renderer.
     */
    public final CameraPosition lunarState = new CameraPosition();
    public final MoonBitmapRenderer planetRenderer;

    /**
     * Rebuilt at the start of each draw; every size helper reads it, so they fail before the first
     * draw.
     */
    public Rect drawArea;
    /**
     * Supplies year, month and day to the date angle in drawPlanetAtAngle.
     */
    public CalendarTime observer;
    public double julianDay;
    // Despite its name: the drawn moment as a UT MJD (set by ZodiacDiagramActivity); julianDay holds it in centuries.
    public double latitude;
    public long lastUpdate;

    /**
     * Icon cache, reloaded in draw whenever a visible body's bitmap is null or recycled.
     */
    public Bitmap moonBitmap;
    public Bitmap sunBitmap;
    public Bitmap mercuryBitmap;
    public Bitmap venusBitmap;
    public Bitmap marsBitmap;
    public Bitmap jupiterBitmap;
    public Bitmap saturnBitmap;
    public Bitmap uranusBitmap;
    public Bitmap neptuneBitmap;
    public Bitmap plutoBitmap;

    public ZodiacDiagramDrawable(ZodiacDiagramActivity activity, boolean flip) {
        this.activity = activity;
        this.inset = 0.0f;
        this.flipped = flip;

        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        strokePaint = new Paint(1);
        strokePaint.setStrokeWidth(0f);
        strokePaint.setShader(null);
        strokePaint.setSubpixelText(true);
        strokePaint.setPathEffect(null);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        clearPaint = new Paint();

        sunVisible = false;
        moonVisible = false;
        mercuryVisible = false;
        venusVisible = false;
        marsVisible = false;
        jupiterVisible = false;
        saturnVisible = false;
        uranusVisible = false;
        neptuneVisible = false;
        plutoVisible = false;
        // The centre renderer is built once at 400x400 from the full-moon icon chosen by
        // AppUtils.moonImageType.
        planetRenderer = new MoonBitmapRenderer(activity.getResources(), AppUtils2.getFullMoonIcon(AppUtils.moonImageType), 400, 400, true);
    }

    /**
     * Null and already recycled bitmaps are skipped, so repeated calls recycle at most once.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns a copy sized by DisplayUtils.scaleBitmap, or a mutable ARGB_8888 copy when the width
     * already matches; null in gives null out.
     */
    public static Bitmap scaleBitmap(int size, Bitmap bitmap) {
        Bitmap originalBitmap;
        if (bitmap != null) {
            // Only the width is compared, so a bitmap of matching width is copied unscaled
            // whatever its height.
            if (bitmap.getWidth() != size) {
                originalBitmap = DisplayUtils.scaleBitmap(size, bitmap);
            } else {
                originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // The input is recycled whenever a different bitmap came back, so callers must not use
            // it after this call.
            if (bitmap != originalBitmap) {
                bitmap.recycle();
            }
            return originalBitmap;
        }
        return null;
    }

    public float getHalfHeight() {
        return (this.drawArea.bottom - this.drawArea.top) / 2f;
    }

    public float getHalfWidth() {
        return (this.drawArea.right - this.drawArea.left) / 2f;
    }

    /**
     * Two thirds of the unit size: an 860 px short side gives 51 / 1.5 = 34 px.
     */
    public float getIconSize() {
        return getUnitSize() / 1.5f;
    }

    /**
     * Radius of the label ring, half the short side less 55/860 of it; an 860x1000 area gives 430
     * - 55 = 375.
     */
    public float getOrbitRadius() {
        float size = Math.min(getHalfWidth(), getHalfHeight());
        float minSize = Math.min(this.drawArea.width(), this.drawArea.height());
        return size - (minSize * 55.0f / 860.0f);
    }

    /**
     * 51/860 of the short side, so 51 px at 860 px; the sign labels use half of it as text size.
     */
    public float getUnitSize() {
        return Math.min(this.drawArea.width(), this.drawArea.height()) * 51.0f / 860.0f;
    }

    // Like drawPlanetAtPosition, but shifts the angle by a date-dependent offset.
    public void drawPlanetAtAngle(Canvas canvas, float orbitRadius, float orbitStep, Bitmap planetBitmap, int planetIndex, double angleRad) {
        CalendarTime time = this.observer;
        // 4.18879 rad is 240°, the start of label 0's arc; the date angle is converted from
        // degrees to radians and subtracted, turning all bodies against the fixed wheel.
        float theta = (float) (angleRad + 4.1887902047863905d - (DialogUtils.dateAngleDegrees(time.year, time.month + 1, time.day) * 0.017453292519943295d));
        // Index 0 is the outermost orbit; each higher index moves one orbitStep inward.
        double r = orbitRadius - (planetIndex * orbitStep);
        // Coordinates are taken from the area's own centre, and with the screen's downward y axis
        // a growing angle turns clockwise.
        float x = (float) ((Math.cos((double) theta) * r) + (this.drawArea.width() / 2f));
        float y = (float) ((Math.sin((double) theta) * r) + (this.drawArea.height() / 2f));
        // The icon is centred on the point; Paint flag 2 is FILTER_BITMAP_FLAG.
        canvas.drawBitmap(planetBitmap, x - (getIconSize() / 2f), y - (getIconSize() / 2f), new Paint(2));
    }

    public void drawPlanetAtPosition(Canvas canvas, float orbitRadius, float orbitStep, Bitmap planetBitmap, int planetIndex, double angleRad) {
        double r = orbitRadius - (planetIndex * orbitStep);
        // Adding 240° puts longitude 0 at the start of label 0, and label i spans 240 + 30i
        // degrees, so a body at π/2 rad (90°) lands at 330°, inside label 3's arc of 330°–360°.
        float theta = (float) (angleRad + 4.1887902047863905d);
        float x = (float) ((Math.cos((double) theta) * r) + (this.drawArea.width() / 2f));
        float y = (float) ((Math.sin((double) theta) * r) + (this.drawArea.height() / 2f));
        canvas.drawBitmap(planetBitmap, x - (getIconSize() / 2f), y - (getIconSize() / 2f), new Paint(2));
    }

    /**
     * Stores the icon-size copy in the field for the same body id that draw uses; id 4 and any
     * other unmatched id set no field.
     */
    public void loadPlanetBitmap(Context context, int planetIndex, int resourceId) {
        // Reads drawArea through getIconSize, so it only works once draw has set it.
        int iconSize = (int) getIconSize();
        Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(context.getResources(), resourceId);
        switch (planetIndex) {
            case 0 -> this.moonBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 1 -> this.sunBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 2 -> this.mercuryBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 3 -> this.venusBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 5 -> this.marsBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 6 -> this.jupiterBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 7 -> this.saturnBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 8 -> this.uranusBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 9 -> this.neptuneBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
            case 10 -> this.plutoBitmap = scaleBitmap(iconSize, bitmapDecodeResource);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // A fresh copy, so applying the inset never alters the Drawable's own bounds.
        Rect area = new Rect(rect);
        this.drawArea = area;
        area.top = (int) (area.top + this.inset);
        area.left = (int) (area.left + this.inset);
        area.right = (int) (area.right - this.inset);
        area.bottom = (int) (area.bottom - this.inset);

        ViewUtils.savePaint(this.strokePaint, this.clearPaint);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Everything after this is confined to the drawing area.
        canvas.clipRect(this.drawArea);
        this.strokePaint.setXfermode(null);
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(this.drawArea, this.strokePaint);
        ViewUtils.restorePaint(this.strokePaint, this.clearPaint);
        // Decoded and scaled on every draw; the decoded original is recycled once a separate
        // scaled copy exists.
        Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.zodiac_circle);
        Bitmap bitmapScaleBitmap = DisplayUtils.scaleBitmap(Math.min(this.drawArea.width(), this.drawArea.height()), bitmapDecodeResource);
        if (bitmapScaleBitmap != bitmapDecodeResource) {
            bitmapDecodeResource.recycle();
        }
        if (bitmapScaleBitmap != null) {
            // The offsets centre the square ring along the longer side: 1000x860 gives halfW 500
            // and halfH 430, so left = 70 and top = 0.
            canvas.drawBitmap(bitmapScaleBitmap, getHalfWidth() - Math.min(getHalfWidth(), getHalfHeight()), getHalfHeight() - Math.min(getHalfWidth(), getHalfHeight()), new Paint(2));
        }
        ViewUtils.savePaint(this.strokePaint, this.clearPaint);
        // Label text is half a unit: 25.5 px at an 860 px short side.
        float unitSize = getUnitSize() * 0.5f;
        this.strokePaint.setSubpixelText(true);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setPathEffect(null);
        this.strokePaint.setTextSize(unitSize);
        this.strokePaint.setColor(Color.WHITE);
        // Indices 0 to 11 are read, so zodiac_arr must hold at least twelve names.
        String[] signNames = this.activity.getResources().getStringArray(R.array.zodiac_arr);
        float left = getHalfWidth() - getOrbitRadius();
        float top = getHalfHeight() - getOrbitRadius();
        float right = getHalfWidth() + getOrbitRadius();
        float bottom = getHalfHeight() + getOrbitRadius();
        // Labels follow the circle of getOrbitRadius, the ring just outside the outermost orbit.
        RectF rectF = new RectF(left, top, right, bottom);
        Path path = new Path();
        this.strokePaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 12; i++) {
            // Labels 4–9 cover 0°–180°, the lower half on screen, e.g. i = 4 runs 30°→0° and i = 9
            // runs 180°→150°; the reversed sweep keeps the text upright, its "up" then points
            // inward, so the positive offset puts it outside the ring.
            if (i > 3 && i < 10) {
                path.addArc(rectF, 150.0f - ((8 - i) * 30), -30.0f);
                canvas.drawTextOnPath(signNames[i], path, 0.0f, this.strokePaint.getFontMetrics().descent + (getUnitSize() / 2.0f), this.strokePaint);
            } else {
                // Labels 0–3 and 10–11 run clockwise from 240 + 30i degrees (i = 0 spans
                // 240°–270°, i = 10 spans 180°–210°); text "up" points outward here, so the
                // negative offset also lands outside the ring.
                path.addArc(rectF, (i * 30) + 240.0f, 30.0f);
                canvas.drawTextOnPath(signNames[i], path, 0.0f, this.strokePaint.getFontMetrics().descent - (getUnitSize() / 2.0f), this.strokePaint);
            }
            // The one path is reused for every label, so each arc must be cleared before the next.
            path.reset();
        }
        ViewUtils.restorePaint(this.strokePaint, this.clearPaint);
        // Body ids 0 to 10, with 4 unused, map to orbit indices through ViewUtils.toPlanetIndex;
        // the same ids choose the icon field in loadPlanetBitmap.
        int sunIndex = ViewUtils.toPlanetIndex(1);
        int moonIndex = ViewUtils.toPlanetIndex(0);
        int mercuryIndex = ViewUtils.toPlanetIndex(2);
        int venusIndex = ViewUtils.toPlanetIndex(3);
        int marsIndex = ViewUtils.toPlanetIndex(5);
        int jupiterIndex = ViewUtils.toPlanetIndex(6);
        int saturnIndex = ViewUtils.toPlanetIndex(7);
        int uranusIndex = ViewUtils.toPlanetIndex(8);
        int neptuneIndex = ViewUtils.toPlanetIndex(9);
        int plutoIndex = ViewUtils.toPlanetIndex(10);
        ViewUtils.savePaint(this.strokePaint, this.clearPaint);
        // Outermost orbit: the label radius less half an icon and half of a 5/860 line width; at
        // 860 px, 375 - 17 - 2.5 = 355.5.
        float orbitRadius = (getOrbitRadius() - (getIconSize() / 2.0f)) - (((Math.min(this.drawArea.width(), this.drawArea.height()) * 5.0f) / 860.0f) / 2.0f);
        // Inner limit of the orbits; innerRadius adds half an icon so the innermost icon clears it
        // (229.5 + 17 = 246.5 at 860 px).
        float innerOffset = (Math.min(this.drawArea.width(), this.drawArea.height()) * 229.5f) / 860.0f;
        float innerRadius = innerOffset + (getIconSize() / 2.0f);
        // Distance between neighbouring orbits, spread between the inner and outer ring
        float orbitStep = (orbitRadius - ((((Math.min(this.drawArea.width(), this.drawArea.height()) * 5.0f) / 860.0f) / 2.0f) + innerRadius)) / 9.0f;
        // Nine steps span ten orbit indices: at 860 px, (355.5 - 249) / 9 ≈ 11.83, putting index 9
        // at 249 px. Outer bodies are drawn first and the sun last, so where icons overlap the
        // later ones cover the earlier.
        if (this.plutoVisible) {
            // Icons load on first use and again after being recycled.
            if (this.plutoBitmap == null || this.plutoBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 10, R.drawable.pluto);
            }
            try {
                // Overwrites the shared moonVector; a CalcException or CalcException2 skips only
                // this body.
                this.plutoCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.plutoBitmap, plutoIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.plutoBitmap, plutoIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.neptuneVisible) {
            if (this.neptuneBitmap == null || this.neptuneBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 9, R.drawable.neptune);
            }
            try {
                this.neptuneCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.neptuneBitmap, neptuneIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.neptuneBitmap, neptuneIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.uranusVisible) {
            if (this.uranusBitmap == null || this.uranusBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 8, R.drawable.uranus);
            }
            try {
                this.uranusCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.uranusBitmap, uranusIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.uranusBitmap, uranusIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.saturnVisible) {
            if (this.saturnBitmap == null || this.saturnBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 7, R.drawable.saturn);
            }
            try {
                this.saturnCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.saturnBitmap, saturnIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.saturnBitmap, saturnIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.jupiterVisible) {
            if (this.jupiterBitmap == null || this.jupiterBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 6, R.drawable.jupiter);
            }
            try {
                this.jupiterCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.jupiterBitmap, jupiterIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.jupiterBitmap, jupiterIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.marsVisible) {
            if (this.marsBitmap == null || this.marsBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 5, R.drawable.mars);
            }
            try {
                this.marsCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.marsBitmap, marsIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.marsBitmap, marsIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.venusVisible) {
            if (this.venusBitmap == null || this.venusBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 3, R.drawable.venus);
            }
            try {
                this.venusCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.venusBitmap, venusIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.venusBitmap, venusIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.mercuryVisible) {
            if (this.mercuryBitmap == null || this.mercuryBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 2, R.drawable.mercury);
            }
            try {
                this.mercuryCalc.computeEclipticPosition(this.julianDay, this.moonVector);
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.mercuryBitmap, mercuryIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.mercuryBitmap, mercuryIndex, this.moonVector.longitude);
                }
            } catch (CalcException2 | CalcException ignored) {
            }
        }
        if (this.moonVisible) {
            if (this.moonBitmap == null || this.moonBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 0, R.drawable.ic_crescent_moon);
            }
            this.moonCalc.computeGeocentricMoon(this.julianDay, this.moonVector);
            if (this.flipped) {
                drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.moonBitmap, moonIndex, this.moonVector.longitude);
            } else {
                drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.moonBitmap, moonIndex, this.moonVector.longitude);
            }
        }
        if (this.sunVisible) {
            if (this.sunBitmap == null || this.sunBitmap.isRecycled()) {
                loadPlanetBitmap(this.activity, 1, R.drawable.sun_real2);
            }
            try {
                this.sunCalc.fillMoonPosition(this.julianDay, this.moonVector);
                // The draw helpers read longitude, so the sun's eclipticLongitude is copied there
                // first.
                this.moonVector.longitude = this.moonVector.eclipticLongitude;
                if (this.flipped) {
                    drawPlanetAtAngle(canvas, orbitRadius, orbitStep, this.sunBitmap, sunIndex, this.moonVector.longitude);
                } else {
                    drawPlanetAtPosition(canvas, orbitRadius, orbitStep, this.sunBitmap, sunIndex, this.moonVector.longitude);
                }
            } catch (CalcException ignored) {
            }
        }
        ViewUtils.restorePaint(this.strokePaint, this.clearPaint);
        // moonVector was overwritten by the other bodies, so the moon is recomputed before the
        // centre image is built.
        this.moonCalc.computeGeocentricMoon(this.julianDay, this.moonVector);
        this.moonCalc.fillIllumination(this.julianDay, this.lunarState);
        // The observer's latitude and longitude are converted from degrees to radians;
        // this.latitude supplies the moment, as its field note says.
        DialogUtils.toTopocentric(this.moonVector, this.planetVector, MoonTimeUtil.latitude * 0.017453292519943295d, MoonTimeUtil.longitude * 0.017453292519943295d, this.moonVector.distance, this.latitude);
        DialogUtils.toHorizontal(this.planetVector, this.latitude, MoonTimeUtil.latitude * 0.017453292519943295d, MoonTimeUtil.longitude * 0.017453292519943295d, this.sceneState);
        DialogUtils.normalizeAngles(this.sceneState);
        SolarEphemeris.fillSunPosition(this.julianDay, this.sunVector);
        double angularSeparation = MoonCalculator.angularSeparation(this.sunVector, this.moonVector);
        double positionAngle = MoonCalculator.computePositionAngle(this.julianDay, this.moonVector);
        CameraPosition cameraPosition = this.lunarState;
        // Phase is scaled by 2π into radians; position angle, separation and rotation are
        // truncated to int.
        Bitmap bmp = this.planetRenderer.render(cameraPosition.phase * 2.0d * Math.PI, (int) positionAngle, (int) angularSeparation, (int) this.sceneState.rotation, false, 0, 0);
        if (bmp != null) {
            // The image is 0.7 of a circle of radius 141/860 of the short side: at 860 px, 141 × 2
            // × 0.7 = 197.4, truncated to 197.
            int size = (int) (((Math.min(this.drawArea.width(), this.drawArea.height()) * 141.0f) / 860.0f) * 2.0f * 0.7f);
            Bitmap scaled = DisplayUtils.scaleBitmap(size, bmp);
            // The rendered bitmap is recycled only when scaling returned a different one.
            if (scaled != bmp) {
                bmp.recycle();
            }
            // Centred on (halfWidth, halfHeight), the same centre the orbits use.
            canvas.drawBitmap(scaled, getHalfWidth() - (size / 2.0f), getHalfHeight() - (size / 2.0f), new Paint(2));
        }
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int i) {
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
