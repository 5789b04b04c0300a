package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewTreeObserver;

/**
 * SunFragment2's layout listener (GlobalLayoutSizer does the same for SunFragment): once the views
 * are laid out it makes the sun frame a square on the space left by the top and bottom blocks,
 * draws the curve that UiTask case 17 left pending (isDayMode) and unregisters itself.
 */
public final class SunLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SunFragment2 fragment;

    public SunLayoutListener(SunFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        SunFragment2 f = fragment;
        if (!f.isAdded() || f.rootView == null || f.rootLayout == null || f.rootLayout.getHeight() == 0)
            return;
        if (f.sunFrame != null && f.geoBlock != null && f.bottomInfoBlock != null) {
            int side;
            if (f.rootLayout.getHeight() > f.rootLayout.getWidth()) {
                side = f.rootLayout.getHeight() - f.bottomInfoBlock.getHeight() - f.geoBlock.getHeight()
                        - DisplayUtils.dpToPx(13f, f.requireContext());
                side = Math.min(Math.min(side, 1400),
                        DisplayUtils.screenWidth(f.requireContext()) - DisplayUtils.dpToPx(16f, f.requireContext()));
            } else {
                side = Math.min(f.sunFrame.getWidth(), f.sunFrame.getHeight());
            }
            f.sunFrame.getLayoutParams().width = side;
            f.sunFrame.getLayoutParams().height = side;
            f.sunFrame.requestLayout();
        }
        if (f.isDayMode && f.curveView != null && f.curveDrawable != null) {
            int width = f.curveView.getWidth();
            int height = f.curveView.getHeight();
            if (width > 0 && height > 0) {
                f.isDayMode = false;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                f.curveDrawable.setBounds(0, 0, width, height);
                f.curveDrawable.draw(new Canvas(bitmap));
                f.curveView.setImageBitmap(bitmap);
            }
        }
        ViewTreeObserver observer = f.rootLayout.getViewTreeObserver();
        if (observer.isAlive())
            observer.removeOnGlobalLayoutListener(this);
        f.layoutListener = null;
    }
}
