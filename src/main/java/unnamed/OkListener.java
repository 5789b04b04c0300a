/*
 * Applies the four orbit-view options from the dialog when OK is tapped: each flag is copied into
 * the AppUtils statics, saved to preferences, set on the fragment and pushed to its SceneView,
 * then the scene is redrawn and the dialog closed. The scene is updated through its setters once
 * ready, otherwise only its fields are set.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

/**
 * Orbits options dialog, OK: stores the four flags (the same keys AppUtils.loadPreferences
 * reads), applies them to the fragment and its scene, redraws and closes the dialog.
 */
public final class OkListener implements View.OnClickListener {
    private final OrbitsFragment fragment;
    /**
     * One-element arrays: onClick reads index 0 at click time, so values changed after
     * construction are the ones applied.
     */
    private final boolean[] perigAphel;
    private final boolean[] grid;
    private final boolean[] names;
    private final boolean[] moveMode;
    private final AlertDialog dialog;

    public OkListener(OrbitsFragment fragment, boolean[] perigAphel, boolean[] grid, boolean[] names,
                      boolean[] moveMode, AlertDialog dialog) {
        this.fragment = fragment;
        this.perigAphel = perigAphel;
        this.grid = grid;
        this.names = names;
        this.moveMode = moveMode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showPerigAphelOrbits = perigAphel[0];
        AppUtils.showGridOrbits = grid[0];
        AppUtils.showNamesOrbits = names[0];
        AppUtils.moveModeOrbits = moveMode[0];
        // apply() writes in the background; the AppUtils statics above already hold the new
        // values.
        DateFormats.getPreferences(fragment.requireContext()).edit()
                .putBoolean("showPerigAphelOrbits", perigAphel[0])
                .putBoolean("showGridOrbits", grid[0])
                .putBoolean("showNamesOrbits", names[0])
                .putBoolean("moveModeOrbits", moveMode[0])
                .apply();
        fragment.showPerihelion = perigAphel[0];
        fragment.showGrid = grid[0];
        fragment.showNames = names[0];
        fragment.moveMode = moveMode[0];
        SceneView scene = fragment.orbitScene;
        scene.showGrid = grid[0];
        if (scene.ready) {
            if (scene.skySphere != null)
                scene.skySphere.visible = grid[0];
            scene.setTracksVisible(perigAphel[0]);
            scene.setLabelsVisible(names[0]);
            // setMoveMode is called only when the mode actually changes.
            if (scene.moveMode != moveMode[0])
                scene.setMoveMode(moveMode[0]);
        } else {
            // Before the scene is ready, only its fields are set.
            scene.showApsides = perigAphel[0];
            scene.showNames = names[0];
            scene.moveMode = moveMode[0];
        }
        // Redraws at the host's current date and time before the dialog closes.
        fragment.refreshScene(fragment.host.getDateTime(), true, false);
        dialog.dismiss();
    }
}
