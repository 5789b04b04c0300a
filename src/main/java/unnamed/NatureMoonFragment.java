/*
 * Shows the moon over a night nature background. It picks the background variant whose aspect
 * ratio best fits the view, sizes the moon to a span taken from that image, and redraws the moon
 * bitmap for a given phase by fading pixel alpha along an elliptical terminator, rotating it and
 * adjusting its brightness. Attaching or detaching the moon view steps the controller one step
 * backward or forward and slides the image in. The renderer built in initData supplies the pixel
 * buffers for showRiseSetTimes and is released in onDestroyView.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selverel.android.moon_phase.R;

public class NatureMoonFragment extends MoonFragment implements ViewEventListener {
    public MoonBitmapRenderer renderer;
    public ImageView          moonView;
    public ImageView          backgroundView;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before initData created the renderer.
        if (this.renderer != null) this.renderer.release();
    }

    @Override
    public final void onViewAttached(View view) {
        // Only moon image events react. The controller is stepped and recalculated before
        // getDateTime is read, so the display shows the new date. setFillAfter(false) returns the
        // view to its normal state after the slide.
        if (view.getId() == R.id.imMoon) {
            this.moonController.stepBackward();
            this.moonController.recalculate();
            this.moonController.refreshControls();
            updateDisplay(this.moonController.getDateTime(), false);
            Animation slideIn = AnimationUtils.loadAnimation(requireActivity(), R.anim.slideinleft);
            slideIn.reset();
            slideIn.setFillAfter(false);
            this.moonView.startAnimation(slideIn);
        }
    }

    @Override
    public final void onViewDetached(View view) {
        if (view.getId() == R.id.imMoon) {
            this.moonController.stepForward();
            this.moonController.recalculate();
            this.moonController.refreshControls();
            updateDisplay(this.moonController.getDateTime(), false);
            Animation slideIn = AnimationUtils.loadAnimation(requireActivity(), R.anim.slideinright);
            slideIn.reset();
            slideIn.setFillAfter(false);
            this.moonView.startAnimation(slideIn);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_moon_blue_nat;
    }

    @Override
    public final void setupViews(View rootView) {
        this.moonView = (ImageView) rootView.findViewById(R.id.imMoon);
        this.backgroundView = (ImageView) rootView.findViewById(R.id.ivBackNature);
        this.backgroundView.setClipToOutline(true);
        // Initial background, decoded scaled to the display size; refreshMoonIcon later swaps in
        // the best-fitting variant.
        this.backgroundView.setImageBitmap(BitmapUtils.decodeScaledBitmap(getResources(), R.drawable.night_trees_sq, BitmapUtils.getDisplayWidth(requireContext()), BitmapUtils.getDisplayHeight(requireContext())));
    }

    @Override
    public final void invalidateLabels() {
        this.moonView.invalidate();
        super.invalidateLabels();
    }

    @Override
    public final void initData() { this.renderer = new MoonBitmapRenderer(getResources(), AppUtils2.getFullMoonIcon(AppUtils.moonImageType), BitmapUtils.getDisplayWidth(requireContext()), BitmapUtils.getDisplayHeight(requireContext()), AppUtils.moonGlow); }

    @Override
    public final void bindListeners() { }

    @Override
    public final void refreshMoonIcon() {
        // A zero height means layout has not run yet, so view sizes would be zero and the ratios
        // below meaningless.
        if (this.phaseText.getHeight() == 0) return;
        BackgroundImage[] images = new BackgroundImage[] {
                                  new BackgroundImage(R.drawable.night_trees_po0,  1000, 407, 636),
                                  new BackgroundImage(R.drawable.night_trees_po1,  1000, 407, 636),
                                  new BackgroundImage(R.drawable.night_trees_sq,   1000, 407, 636),
                                  new BackgroundImage(R.drawable.night_trees_la0, 1358, 553, 861),
                                  new BackgroundImage(R.drawable.night_trees_la1, 1358, 553, 861)
                                 };
        float targetRatio = (float) this.backgroundView.getWidth() / (float) this.backgroundView.getHeight();
        BackgroundImage selected = images[0];
        // Any ratio difference below 10 replaces the default. Because the comparison is strict,
        // ties keep the earlier entry.
        float minADiff = 10.0f;

        // Pick the background whose aspect ratio is closest to the view's
        for (BackgroundImage img : images) {

            Resources res = getResources();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so
            // each candidate is measured cheaply.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, img.resId, opts);

            // For example, a 1080x1920 view gives a target of 0.5625, and a 1000x1600 image gives
            // 0.625, a difference of 0.0625.
            float currentRatio = (float) opts.outWidth / opts.outHeight;
            float diff = Math.abs(targetRatio - currentRatio);

            if (diff < minADiff) {
                minADiff = diff;
                selected = img;
            }
        }

        Context context = requireContext();
        this.backgroundView.setImageDrawable(context.getDrawable(selected.resId));

        // Size the moon to the span reserved for it in the chosen background
        float topPercent = (float) selected.moonStart / selected.refWidth;
        float bottomPercent = (float) selected.moonEnd / selected.refWidth;
        float imageHeight = bottomPercent * this.backgroundView.getWidth() - topPercent * this.backgroundView.getWidth();
        this.moonView.getLayoutParams().height = (int)imageHeight;
        this.moonView.getLayoutParams().width = (int)imageHeight;
        this.moonView.requestLayout();

        // The flag is cleared before the size check, so a zero-sized curveImage drops this redraw
        // until the flag is set again.
        if (curveDirty) {
            curveDirty = false;
            int iconWidth = curveImage.getWidth();
            int iconHeight = curveImage.getHeight();
            if (iconWidth <= 0 || iconHeight <= 0) return;
            else drawMoonIcon(iconWidth, iconHeight);
        }
    }

    @Override
    public final void refreshText() {
        // setOnTouchListener replaces any earlier listener, so repeated calls do not stack
        // handlers.
        this.moonView.setOnTouchListener(new PhaseTouchListener(requireActivity(), this));
    }

    @Override
    public final void showRiseSetTimes(double sunAzimuth, double axisDeviation, double phase, double lunarGlobeOrientation) {
        // Nothing is drawn while the renderer's source bitmap is missing or recycled.
        final Bitmap moonBitmapRef = this.renderer.moonBitmap;
        if (moonBitmapRef == null || moonBitmapRef.isRecycled()) return;

        Drawable currentDrawable = this.moonView.getDrawable();
        // Each call ends by showing a freshly created bitmap, so the one currently displayed is
        // recycled here.
        if (currentDrawable instanceof BitmapDrawable) {
            Bitmap oldResult = ((BitmapDrawable) currentDrawable).getBitmap();
            if (oldResult != null && !oldResult.isRecycled()) oldResult.recycle();
        }

        final MoonBitmapRenderer r = this.renderer;
        // Phase 0..1 becomes an angle in radians; phase 0.25 gives π/2.
        final double lightAngle = phase * 2.0 * 3.141592653589793;
        final int libAngle = (int) sunAzimuth;
        final int tilt = (int) axisDeviation;
        final int realRot = (int) lunarGlobeOrientation;
        final boolean isNearZero = phase < 0.13 || phase > 0.87;

        int normLib = DisplayUtils.normalizeDegreesInt(libAngle);
        // For example, normLib 30 gives 60 and normLib 200 gives 70. The source is rotated by
        // -tilt minus this value, shaded, then rotated by this value plus realRot, so the net turn
        // is realRot - tilt.
        int rotForNeutralRead = normLib <= 180 ? 90 - normLib : 270 - normLib;

        Bitmap workingBmp;
        // Phase 0.05 gives about 0.314, under the first bound, so the disc is drawn; phase 0.5
        // gives π and uses the rotated source.
        final boolean isLit = lightAngle <= 0.6283185400806344 || lightAngle >= 5.654866626658817;

        if (isLit) {
            // Close to new moon the source is replaced by a plain white disc
            Paint fillPaint = new Paint(1);
            fillPaint.setStrokeWidth(0.0f);
            fillPaint.setShader(null);
            fillPaint.setColor(-1);
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            workingBmp = Bitmap.createBitmap(r.size, r.size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(workingBmp);
            // The disc is nudged half a pixel left or right depending on which bound was met.
            float shiftX = lightAngle <= 0.6283185400806344 ? -0.5f : 0.5f;
            float centerPos = r.size / 2.0f;
            canvas.drawCircle(centerPos + shiftX, centerPos, centerPos - 0.5f, fillPaint);
        } else {
            workingBmp = MoonBitmapRenderer.rotate(-tilt - rotForNeutralRead, r.moonBitmap);
        }
        workingBmp.getPixels(r.sourcePixels, 0, r.size, 0, 0, r.size, r.size);
        // The renderer's own bitmap is kept for later calls; only a separate working copy is
        // recycled.
        if (workingBmp != r.moonBitmap) workingBmp.recycle();
        // workPixels starts as a copy of the source and must be at least as long as sourcePixels.
        System.arraycopy(r.sourcePixels, 0, r.workPixels, 0, r.sourcePixels.length);

        final double PI = 3.141592653589793;
        final double normPhase = lightAngle;
        final int[] pxOrig = r.sourcePixels;
        final int[] pxWorking = r.workPixels;
        final int size = r.size;
        final boolean isWaxing = normPhase < PI;
        double shadowSize = 0.0;
        final int poleEnd = size - 1;
        final int mj = poleEnd - 0;
        // avgR is the disc radius in pixels: size 200 gives poleEnd 199 and avgR 100.
        final double avgR = (mj + 1.0) / 2.0;
        // The sign of cos sets the terminator offset, and |sin| sets the width of the soft edge,
        // which is widest at the quarters. At phase 0.25, cos is 0, so the terminator runs through
        // the centre.
        double du = Math.cos(normPhase);
        double dv = Math.abs(Math.sin(normPhase));
        double dw = r.shadowWidthFactor * dv;
        if (isWaxing) shadowSize = du * avgR;
        else shadowSize = du * -avgR;

        int shadowWidthPx = 0;
        int shadowCenterX = 0;

        // Fade the alpha of each row along an elliptical terminator
        for (int y = 0; y < size; ++y) {
            // dy runs from about -1 to 1 across rows; the small epsilon keeps the edge rows inside
            // the square root's domain. With size 200, row 0 gives about -0.99999999.
            final double dy = (y - size / 2) / (avgR + 1.0E-5);
            if (y + 1 > 0 && y <= poleEnd) {
                double roundness = Math.sqrt(1.0 - dy * dy);
                // Scaling the offset by the row's half-chord makes the terminator half an ellipse.
                shadowCenterX = size / 2 + (int) Math.round(shadowSize * roundness);
                shadowWidthPx = (int) Math.round((roundness + 1.0) * dw);
            }
            for (int x = 0; x < size; ++x) {
                final int pxInd = x + y * size;
                final int pcol = pxOrig[pxInd];
                final int pa = pcol >> 24 & 255;
                final int pr = pcol >> 16 & 255;
                final int pg = pcol >> 8 & 255;
                final int pb = pcol & 255;
                double accessTint = 0;
                if (isWaxing) {
                    // Waxing: pixels left of the terminator become fully transparent. Inside the
                    // band, alpha rises quadratically from near 0 at the centre to 1 at its outer
                    // edge, and beyond the band it stays at 1. A band width of 0 skips the
                    // division and gives 1 directly.
                    if (x > shadowCenterX) {
                        if (x <= shadowCenterX + shadowWidthPx) {
                            double delta = shadowCenterX + shadowWidthPx - x;
                            accessTint = 1.0 - delta * delta * 1.0 / (shadowWidthPx * shadowWidthPx);
                        } else {
                            accessTint = 1.0;
                        }
                    }
                } else {
                    // Waning mirrors the waxing case, with the lit side on the left.
                    if (x < shadowCenterX) {
                        if (x >= shadowCenterX - shadowWidthPx) {
                            double delta = x - shadowCenterX + shadowWidthPx;
                            accessTint = 1.0 - delta * delta * 1.0 / (shadowWidthPx * shadowWidthPx);
                        } else {
                            accessTint = 1.0;
                        }
                    }
                }

                // The added 0.5 rounds the scaled alpha instead of truncating it.
                int ba = (int) (pa * accessTint + 0.5);

                int br = pr;
                int bg = pg;
                int bb = pb;

                // Thin crescent: reduce green and blue of non-black pixels
                if (isNearZero && pr + pg + pb != 0) {
                    bg = pg - 35;
                    if (bg < 0) bg = pg;
                    bb = pb - 82;
                    if (bb < 0) bb = pb;
                }

                if (ba < 0) ba = 0;
                else if (ba > 255) ba = 255;

                // All channels are now within 0..255, so the shifted sum packs a valid ARGB int.
                final int v = (ba << 24) + (br << 16) + (bg << 8) + bb;
                pxWorking[pxInd] = v;
            }
        }

        Bitmap phaseBmp = Bitmap.createBitmap(r.size, r.size, Bitmap.Config.ARGB_8888);
        phaseBmp.setPixels(r.workPixels, 0, r.size, 0, 0, r.size, r.size);

        Bitmap rotatedResult = MoonBitmapRenderer.rotate(rotForNeutralRead + realRot, phaseBmp);
        // Each intermediate bitmap is recycled only when the next step returned a new object.
        if (rotatedResult != phaseBmp) phaseBmp.recycle();

        Bitmap primaryMask = DisplayUtils.adjustBitmapBrightness(20, rotatedResult);

        if (primaryMask != rotatedResult) rotatedResult.recycle();

        this.moonView.setImageBitmap(primaryMask);
    }

}
