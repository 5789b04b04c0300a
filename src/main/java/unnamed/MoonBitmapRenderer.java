package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws the Moon's phase onto a square bitmap from an image of the full Moon (the one chosen in
 * the settings, given as a drawable resource). The render methods take the phase as an angle
 * (0 new, pi full, 2 pi new again), then three angles in whole degrees: the position angle of the
 * Moon's axis, the position angle of the bright limb (both from north through east) and the turn
 * of the picture (the parallactic angle; 0 keeps north up). The four-angle forms draw the lit part
 * only; the seven-argument forms also draw the unlit part (see renderFull). The month widget's and
 * the calendar's forms (render, createMoonBitmap) take no axis: the bright limb's position angle,
 * the parallactic angle and the shading.
 */
public class MoonBitmapRenderer {
    /** Side of the rendered bitmaps (and of moonBitmap) in pixels. */
    public int size;
    public int bitmapSize;
    /** The full-Moon image at size x size, cut to a disc. */
    public Bitmap moonBitmap;
    /** Scratch pixels of one rendering (size * size each). */
    public int[] sourcePixels;
    public int[] workPixels;
    /** Width of the soft terminator in pixels per unit of sin(phase angle). */
    public double shadowWidthFactor;
    /** Adds a glow around the rendered Moon. */
    public final boolean glow;

    private final Resources resources;
    private final int imageRes;

    /** Renders at size x size pixels. */
    public MoonBitmapRenderer(final Resources res, final int imageRes, final int size) {
        this(res, imageRes, size, false);
    }

    /** Renders at the shorter of width and height (at most 1024 pixels), with a glow when asked. */
    public MoonBitmapRenderer(final Resources res, final int imageRes, final int width, final int height,
                              final boolean glow) {
        this(res, imageRes, Math.min(1024, Math.min(width, height)), glow);
    }

    private MoonBitmapRenderer(final Resources res, final int imageRes, final int size, final boolean glow) {
        this.resources = res;
        this.imageRes = imageRes;
        this.glow = glow;
        this.size = Math.max(16, size);
        this.bitmapSize = this.size;
        this.shadowWidthFactor = this.size / 25.0;
        load();
    }

    private void load() {
        moonBitmap = cropToCircle(loadImage(resources, imageRes, size));
        sourcePixels = new int[size * size];
        workPixels = new int[size * size];
    }

    /** The drawable resId at size x size: a bitmap decoded without more pixels than needed, or any drawable drawn. */
    static Bitmap loadImage(final Resources res, final int resId, final int size) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, bounds);
        Bitmap decoded = null;
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = BitmapUtils.calculateInSampleSize(bounds, size, size);
            decoded = BitmapFactory.decodeResource(res, resId, options);
        }
        final Bitmap out;
        if (decoded != null) {
            out = Bitmap.createScaledBitmap(decoded, size, size, true);
            if (out != decoded) {
                decoded.recycle();
            }
        } else {
            // Not a bitmap (a vector or shape drawable): draw it.
            out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Drawable drawable = res.getDrawable(resId, null);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(out));
        }
        return out;
    }

    /** A copy of bitmap with everything outside its inscribed circle transparent. */
    public static Bitmap cropToCircle(final Bitmap bitmap) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(w / 2.0f, h / 2.0f, Math.min(w, h) / 2.0f, paint);
        return out;
    }

    /** bitmap turned clockwise by degrees about its centre, same size; bitmap itself for a whole turn. */
    public static Bitmap rotate(final int degrees, final Bitmap bitmap) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Matrix matrix = new Matrix();
        matrix.setRotate(degrees, w / 2.0f, h / 2.0f);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** A larger copy of bitmap with a soft light halo around its opaque pixels. */
    public static Bitmap addGlow(final Bitmap bitmap) {
        final int margin = Math.max(2, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 10);
        final Paint blur = new Paint();
        blur.setMaskFilter(new BlurMaskFilter(margin * 0.8f, BlurMaskFilter.Blur.NORMAL));
        final int[] offset = new int[2];
        final Bitmap halo = bitmap.extractAlpha(blur, offset);
        final Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + 2 * margin, bitmap.getHeight() + 2 * margin,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(out);
        final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(0x90FFF8E0);
        canvas.drawBitmap(halo, margin + offset[0], margin + offset[1], haloPaint);
        canvas.drawBitmap(bitmap, margin, margin, null);
        halo.recycle();
        return out;
    }

    /**
     * The Moon of the month widget and the calendar, north up turned by rotation (the parallactic
     * angle): the unlit part as in the seven-argument form (shading 0 night .. 2 day: left out).
     */
    public final Bitmap render(final double phaseAngle, final int limbAngle, final int rotation, final int shading) {
        return draw(phaseAngle, 0, limbAngle, rotation, shading < 2, false, shading, 0);
    }

    /** The lit part of the Moon; the unlit part is transparent. */
    private Bitmap renderLitPart(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation) {
        return draw(phaseAngle, axisAngle, limbAngle, rotation, false, false, 0, 0);
    }

    /**
     * The whole disc: the lit part, and the unlit part as the image dimmed by the sky's light
     * (shading 0 night: faint earthshine, 1 twilight: fainter, 2 day: none) over skyColor (an RGB
     * colour, 0 black). With opaque the unlit part covers what lies behind the Moon (as a texture
     * on the sky must); otherwise it is transparent by day.
     */
    public final Bitmap render(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation,
                               final boolean opaque, final int shading, final int skyColor) {
        return draw(phaseAngle, axisAngle, limbAngle, rotation, true, opaque, shading, skyColor);
    }

    public final Bitmap renderMoon(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation) {
        return renderLitPart(phaseAngle, axisAngle, limbAngle, rotation);
    }

    public final Bitmap renderLit(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation) {
        return renderLitPart(phaseAngle, axisAngle, limbAngle, rotation);
    }

    public final Bitmap createMoonBitmap(final double phaseAngle, final int limbAngle, final int rotation,
                                         final int shading) {
        return render(phaseAngle, limbAngle, rotation, shading);
    }

    public final Bitmap getPhaseBitmap(final double phaseAngle, final int axisAngle, final int limbAngle,
                                       final int rotation) {
        return renderLitPart(phaseAngle, axisAngle, limbAngle, rotation);
    }

    public final Bitmap renderMoon(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation,
                                   final boolean opaque, final int shading, final int skyColor) {
        return render(phaseAngle, axisAngle, limbAngle, rotation, opaque, shading, skyColor);
    }

    public final Bitmap renderFull(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation,
                                   final boolean opaque, final int shading, final int skyColor) {
        return render(phaseAngle, axisAngle, limbAngle, rotation, opaque, shading, skyColor);
    }

    public final Bitmap renderRealMoon(final double phaseAngle, final int axisAngle, final int limbAngle,
                                       final int rotation, final boolean opaque, final int shading, final int skyColor) {
        return render(phaseAngle, axisAngle, limbAngle, rotation, opaque, shading, skyColor);
    }

    public final Bitmap drawPhase(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation,
                                  final boolean opaque, final int shading, final int skyColor) {
        return render(phaseAngle, axisAngle, limbAngle, rotation, opaque, shading, skyColor);
    }

    /**
     * Turns the image so that the bright limb lies along x, fades each row's alpha across an
     * elliptical terminator (as NatureMoonFragment does), and turns the result back: the bright
     * limb ends at its position angle and the image's north at the axis angle, both then turned by
     * rotation.
     */
    private Bitmap draw(final double phaseAngle, final int axisAngle, final int limbAngle, final int rotation,
                        final boolean full, final boolean opaque, final int shading, final int skyColor) {
        if (moonBitmap == null || moonBitmap.isRecycled()) {
            load();
        }
        final double twoPi = 2.0 * Math.PI;
        double light = phaseAngle % twoPi;
        if (light < 0.0) {
            light += twoPi;
        }
        final boolean waxing = light < Math.PI;
        // Clockwise turn that takes the work frame's lit side (right when waxing, left when
        // waning) to the bright limb's position angle on a north-up picture (east on the left).
        final int limbTurn = (waxing ? 270 : 90) - limbAngle;

        // Near new Moon the image's dark limb would hide the crescent: a plain disc stands in.
        final boolean thin = !full && (light <= 0.2 * Math.PI || light >= 1.8 * Math.PI);
        final Bitmap source;
        if (thin) {
            source = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
            white.setColor(Color.WHITE);
            white.setStyle(Paint.Style.FILL);
            final float c = size / 2.0f;
            new Canvas(source).drawCircle(c + (waxing ? -0.5f : 0.5f), c, c - 0.5f, white);
        } else {
            source = rotate(-axisAngle - limbTurn, moonBitmap);
        }
        source.getPixels(sourcePixels, 0, size, 0, 0, size, size);
        if (source != moonBitmap) {
            source.recycle();
        }

        // Earthshine left on the unlit part, and whether that part shows at all.
        final double dim = shading == 0 ? 0.22 : shading == 1 ? 0.12 : 0.0;
        final double unlitAlpha = opaque ? 1.0 : (shading >= 2 ? 0.0 : 1.0);
        final int skyR = Color.red(skyColor);
        final int skyG = Color.green(skyColor);
        final int skyB = Color.blue(skyColor);

        final double radius = size / 2.0;
        final double terminatorX = Math.cos(light) * radius * (waxing ? 1.0 : -1.0);
        final double soft = shadowWidthFactor * Math.abs(Math.sin(light));
        for (int y = 0; y < size; y++) {
            final double dy = (y + 0.5 - radius) / radius;
            final double roundness = Math.sqrt(Math.max(0.0, 1.0 - dy * dy));
            final double centre = radius + terminatorX * roundness;
            final double width = (roundness + 1.0) * soft;
            for (int x = 0; x < size; x++) {
                final int index = x + y * size;
                final int pixel = sourcePixels[index];
                final int a = pixel >>> 24;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;
                // Lit share of the pixel: 0 on the dark side, rising quadratically over the soft band.
                final double px = x + 0.5;
                final double lit;
                if (waxing) {
                    lit = px <= centre ? 0.0 : px >= centre + width ? 1.0
                            : 1.0 - sq((centre + width - px) / width);
                } else {
                    lit = px >= centre ? 0.0 : px <= centre - width ? 1.0
                            : 1.0 - sq((px - centre + width) / width);
                }
                if (thin) {
                    // A warm tint for the thin crescent.
                    g = Math.max(0, g - 35);
                    b = Math.max(0, b - 82);
                }
                final int outA;
                if (full) {
                    final double shade = 1.0 - lit;
                    r = (int) (lit * r + shade * (skyR * (1.0 - dim) + r * dim) + 0.5);
                    g = (int) (lit * g + shade * (skyG * (1.0 - dim) + g * dim) + 0.5);
                    b = (int) (lit * b + shade * (skyB * (1.0 - dim) + b * dim) + 0.5);
                    outA = (int) (a * (lit + shade * unlitAlpha) + 0.5);
                } else {
                    outA = (int) (a * lit + 0.5);
                }
                workPixels[index] = (clamp(outA) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
            }
        }
        final Bitmap phase = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        phase.setPixels(workPixels, 0, size, 0, 0, size, size);
        Bitmap result = rotate(limbTurn + rotation, phase);
        if (result != phase) {
            phase.recycle();
        }
        if (glow) {
            final Bitmap withGlow = addGlow(result);
            result.recycle();
            result = withGlow;
        }
        return result;
    }

    private static double sq(final double v) {
        return v * v;
    }

    private static int clamp(final int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    /** Frees the image and the scratch pixels; a later render loads them again. */
    public void recycle() {
        if (moonBitmap != null && !moonBitmap.isRecycled()) {
            moonBitmap.recycle();
        }
        moonBitmap = null;
        sourcePixels = null;
        workPixels = null;
    }

    public void release() {
        recycle();
    }
}
