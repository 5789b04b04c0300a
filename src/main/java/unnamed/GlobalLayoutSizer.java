/*
 * Squares the fragment's sun frame during global layout passes and, once an image view has a size,
 * renders the fragment's curve drawable into it. Each pass reads views held by SunFragment. A pass
 * that finds the fragment detached, a view missing or the root unmeasured changes nothing and
 * leaves the listener registered for the next pass. After a pass that sized the frame, the
 * listener stored in the fragment's layoutListener is removed from bottomLayoutRoot's observer
 * unless layoutReady is still set, so sizing repeats until the pending curve is drawn.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;

/**
 * Sizes the sun frame into a square once the views are laid out, draws a pending curve once, then
 * unregisters itself.
 */
public final class GlobalLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SunFragment fragment;

    public GlobalLayoutSizer(SunFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        SunFragment f = fragment;
        if (!f.isAdded())
            return;
        if (f.rootView == null )
            return;
        if ( f.bottomLayoutRoot == null )
            return;

        if (f.isAdded() && f.rootView != null) {
            if ( f.bottomLayoutRoot != null && f.bottomInfoBlock != null &&
                    f.geoLayout != null && f.sunFrame != null && f.rootView.getHeight() != 0)
            {
                // When the root is taller than wide, the side is the height left after the info
                // block, the geo layout and a 13 dp margin. For example, 2000 - 300 - 200 - 39 =
                // 1461 px with 13 dp as 39 px; that is capped at 1400 and then at screen width
                // minus 16 dp.
                if (f.bottomLayoutRoot.getHeight() > f.bottomLayoutRoot.getWidth()) {
                    int mainLayoutHeightFromWidth;
                    int widgetButtonsPanelalLayoutHeight = f.bottomInfoBlock.getHeight();
                    mainLayoutHeightFromWidth =
                            f.bottomLayoutRoot.getHeight() - widgetButtonsPanelalLayoutHeight - f.geoLayout.getHeight() -
                                    DisplayUtils.dpToPx(13f, f.requireContext());
                    if (DaffMoonApp.adsEnabled && !AppSettings.rusPurchased && !AppSettings.intAdsRemovePurchased && !AppSettings.donated) {
                        ViewGroup vg = (ViewGroup) f.bottomLayoutRoot.getParent();
                        if (vg != null) {
                            ViewGroup vg1 = (ViewGroup) vg.getParent();
                            if (vg1 != null) {
                                View v = vg1.findViewById(R.id.llAdsBanner);

                                // A banner that is visible but not yet measured still has its
                                // declared height subtracted, so the space it will take is
                                // reserved before it appears.
                                if (v != null && v.getVisibility() == View.VISIBLE &&
                                        v.getHeight() == 0)
                                    mainLayoutHeightFromWidth -= v.getLayoutParams().height;
                            }
                        }
                    }
                    int mainLayoutHeightFinal;
                    mainLayoutHeightFinal = mainLayoutHeightFromWidth > 1400
                            ? 1400
                            : mainLayoutHeightFromWidth;
                    f.sunFrame.getLayoutParams().height = Math.min(
                            mainLayoutHeightFinal,
                            DisplayUtils.screenWidth(f.requireContext()) -
                                    DisplayUtils.dpToPx(16f, f.requireContext()));
                    f.sunFrame.getLayoutParams().width = f.sunFrame.getLayoutParams().height;
                } else {
                    // Otherwise the frame becomes a square of its current shorter side.
                    int mainLayoutWH =
                            Math.min(f.sunFrame.getWidth(), f.sunFrame.getHeight());
                    f.sunFrame.getLayoutParams().width = mainLayoutWH;
                    f.sunFrame.getLayoutParams().height = mainLayoutWH;
                }
                f.sunFrame.requestLayout();
                // Draws the curve that UiTask could not draw while the image view was unmeasured
                if (f.layoutReady) {
                    int imageViewWidth =
                            f.curveImage.getWidth();
                    int imageViewHeight =
                            f.curveImage.getHeight();
                    if (imageViewWidth > 0 && imageViewHeight > 0) {
                        // The flag is cleared only when the image view has a size, so an
                        // unmeasured view keeps the drawing pending and the listener registered.
                        f.layoutReady = false;
                        // The bitmap matches the image view in pixels, and the drawable's bounds
                        // cover it fully.
                        Bitmap bmp =
                                Bitmap.createBitmap(imageViewWidth,
                                        imageViewHeight,
                                        Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bmp);
                        f.curveDrawer.setBounds(0, 0,
                                imageViewWidth, imageViewHeight);
                        f.curveDrawer.draw(c);
                        f.curveImage.setImageBitmap(bmp);
                    }
                }
            } else {
                return;
            }
        }

        // Removing the listener stops further sizing once a pass has sized the frame and no curve
        // is still pending.
        if ( f.layoutListener != null && f.bottomLayoutRoot != null && !f.layoutReady ) {
            ViewTreeObserver obs = f.bottomLayoutRoot.getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws, hence the
            // check; clearing the field prevents a second removal.
            if ( obs.isAlive() )
                obs.removeOnGlobalLayoutListener( f.layoutListener );
            f.layoutListener = null;
        }
    }
}
