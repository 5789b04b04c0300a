package unnamed;

import com.selverel.android.moon_phase.glEngine2.Earth3dGLSurfaceView;

/**
 * Flies Earth3dActivity's grid in or out: the grid's scale goes from start to end by step (one
 * step every 10 ms) while its alpha follows; with hideAtEnd the grid is switched off afterwards
 * (and its scale reset). The view counts as animating meanwhile.
 */
public final class GridAnimator implements Runnable {
    public final Earth3dGLSurfaceView view;
    public final float start;
    public final float end;
    public final float step;
    public final boolean hideAtEnd;

    public GridAnimator(Earth3dGLSurfaceView view, float start, float end, float step, boolean hideAtEnd) {
        this.view = view;
        this.start = start;
        this.end = end;
        this.step = step;
        this.hideAtEnd = hideAtEnd;
    }

    @Override
    public void run() {
        EarthRenderer renderer = view.earthRenderer;
        if (renderer == null || renderer.grid == null) {
            if (renderer != null) {
                renderer.showGrid = !hideAtEnd;
            }
            view.requestRender();
            return;
        }
        EarthGrid grid = renderer.grid;
        view.animating = true;
        renderer.showGrid = true;
        float span = Math.abs(end - start);
        for (float s = start; step > 0 ? s <= end : s >= end; s += step) {
            grid.scale = s;
            // fully visible at the globe (scale 1), fading with the distance from it
            grid.alpha = span == 0 ? 1f : Math.max(0f, 1f - Math.abs(s - 1f) / span);
            view.requestRender();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        grid.scale = 1f;
        grid.alpha = 1f;
        if (hideAtEnd) {
            renderer.showGrid = false;
        }
        view.animating = false;
        view.requestRender();
    }
}
