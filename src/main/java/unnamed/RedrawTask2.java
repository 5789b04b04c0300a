package unnamed;

import android.os.Handler;

/** Redraws the orbit scene once the search handle has been moved (posted by SceneView.moveMarker). */
public final class RedrawTask2 implements Runnable {
    private final SceneView view;
    private final Handler handler;

    public RedrawTask2(SceneView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.removeCallbacks(this);
        view.requestRender();
    }
}
