/*
 * Runs one step of the sky tab's view rebuild against the fragment's shared fields. Kinds 0 and 1
 * read display settings from AppUtils and the fragment, write the fragment's scene angles and
 * skyGlobeView, then clear sphereModeChanging and refresh. Kind 2 only touches the existing
 * expanded view before stopping its own looper.
 */
package unnamed;

import android.os.Looper;
import android.view.ViewGroup;

import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

/**
 * Work the sky tab posts to run later. 0 and 1: after a switch of sphere mode, build the new
 * expanded (0) or flat (1) sky view, as onCreate does, put it in the layout and redraw. 2: on the
 * star loader thread, rebuild the star mesh of the expanded view and then end that thread, so
 * joinThreads returns.
 */
public final class DeferredAction implements Runnable {
    public final MainSkyFragment fragment;
    public final int kind;

    public DeferredAction(MainSkyFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        final MainSkyFragment f = fragment;
        if (kind == 2) {
            try {
                SkyGlobeView sky = f.skyGlobeView;
                // Only the expanded view owns a star mesh; any other view is left alone here, but
                // the looper is still stopped.
                if (sky instanceof SolarSystemView) {
                    SolarSystemView expanded = (SolarSystemView) sky;
                    expanded.ensureStarCatalog();
                    // with an empty catalogue there is no star mesh to fill
                    if (expanded.glStarCat != null)
                        expanded.updateStarPositions();
                    sky.requestRender();
                }
            } finally {
                // Quitting in finally ends the loader thread's loop even when the star update
                // throws. The main looper is never quit, so on the UI thread this step is simply
                // skipped.
                Looper looper = Looper.myLooper();
                if (looper != null && looper != Looper.getMainLooper())
                    looper.quitSafely();
            }
            return;
        }
        // The fragment may have been detached between posting and running, and building a view
        // then would need an activity that is gone.
        if (!f.isAdded() || f.getActivity() == null)
            return;
        if (kind == 0) {
            // A chosen initial azimuth sets the Y angle, offset by 180 degrees. Without one,
            // southern latitudes start from the offsetAlt180 angles instead of the defaults.
            if (AppUtils.showInitialAzSkyView) {
                f.sceneAngleX = SkyGlobeView.defaultOffset[0];
                f.sceneAngleY = AppUtils.initialAzValueSkyView - 180;
                f.sceneAngleZ = SkyGlobeView.defaultOffset[2];
            } else if (MoonTimeUtil.latitude >= 0.0) {
                f.sceneAngleX = SkyGlobeView.defaultOffset[0];
                f.sceneAngleY = SkyGlobeView.defaultOffset[1];
                f.sceneAngleZ = SkyGlobeView.defaultOffset[2];
            } else {
                f.sceneAngleX = SkyGlobeView.offsetAlt180[0];
                f.sceneAngleY = SkyGlobeView.offsetAlt180[1];
                f.sceneAngleZ = SkyGlobeView.offsetAlt180[2];
            }
            // The new view starts at the scene angles just stored in the fragment, so the fragment
            // and the view agree.
            f.skyGlobeView = new SolarSystemView(f.requireActivity(), f, AppUtils.showGrid,
                    f.showAtmosphere, AppUtils.showNamesExpSky, f.orbitParams,
                    AppUtils.showBelowSkyViewSphere, AppUtils.showConstLines, AppUtils.showISSSkyView,
                    f.sceneAngleX, f.sceneAngleY, f.sceneAngleZ,
                    f.sceneScale, AppUtils.showPathTimeLabelsSkyView,
                    AppUtils.showUmbrasSkyView, true);
        } else {
            f.sceneAngleX = SkyGlobeView.offsetInset[0];
            f.sceneAngleY = SkyGlobeView.offsetInset[1];
            f.sceneAngleZ = SkyGlobeView.offsetInset[2];
            f.skyGlobeView = new SkyView(f.requireActivity(), AppUtils.showPlanets,
                    f.showStars, AppUtils.showISSSkyView, f.orbitParams,
                    f.sceneAngleX, f.sceneAngleY, f.sceneAngleZ,
                    AppUtils.backgroundName.contains("transparent"), AppUtils.showSphereGrid,
                    true, AppUtils.showPathTimeLabelsSkyView, AppUtils.backgroundName);
        }
        // Without a layout, the view is still kept in skyGlobeView but is not shown.
        if (f.glLayout != null) {
            f.glLayout.addView(f.skyGlobeView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Cleared only once the new view is in place, just before it is redrawn at the activity's
        // current date and time.
        f.sphereModeChanging = false;
        f.refreshSky(f.activityCallbacks.getDateTime(), false);
    }
}
