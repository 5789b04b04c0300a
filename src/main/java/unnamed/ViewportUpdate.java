package unnamed;

import android.content.Context;

import com.selverel.android.moon_phase.R;

/**
 * Builds the orbit scene on the first surface change (GL thread, SceneRenderer.onSurfaceChanged):
 * the Sun, the Moon and the planets as bodies, one orbit per body with its perihelion and aphelion
 * markers and labels, the grid sphere and the search handle. Then the scene is marked ready and
 * the fragment places everything for the selected time on the UI thread.
 */
public final class ViewportUpdate implements Runnable {
    private static final float[][] COLORS = {
            {0.85f, 0.85f, 0.85f}, // Moon
            {1.0f, 0.86f, 0.24f}, // Sun
            {0.67f, 0.67f, 0.67f}, // Mercury
            {0.92f, 0.84f, 0.63f}, // Venus
            {0.30f, 0.55f, 0.95f}, // Earth
            {0.82f, 0.41f, 0.24f}, // Mars
            {0.84f, 0.71f, 0.55f}, // Jupiter
            {0.88f, 0.78f, 0.51f}, // Saturn
            {0.59f, 0.82f, 0.88f}, // Uranus
            {0.31f, 0.47f, 0.86f}, // Neptune
            {0.75f, 0.67f, 0.59f}, // Pluto
    };
    private static final int[] NAMES = {R.string.moon, R.string.sun, R.string.mercury, R.string.venus,
            R.string.earth, R.string.mars, R.string.jupiter, R.string.saturn, R.string.uranus,
            R.string.neptune, R.string.pluto};

    private final SceneView view;
    private final float right;
    private final float top;

    public ViewportUpdate(SceneView view, float right, float top) {
        this.view = view;
        this.right = right;
        this.top = top;
    }

    @Override
    public void run() {
        SceneView v = view;
        Context context = v.context;
        SceneRenderer renderer = v.renderer;
        float lineWidth = BitmapUtils.dpToPx(1.0f, context);

        // grid sphere: a little larger than the part of the ecliptic plane the camera sees
        v.skySphere = new HorizonMesh(7.0f * Math.max(right, top));
        v.skySphere.visible = v.showGrid;
        renderer.addNode(v.skySphere);

        Body[] bodies = new Body[11];
        OrbitPathShape[] orbits = new OrbitPathShape[11];
        for (int id = 0; id < 11; id++) {
            float size = id == 1 ? 0.06f : 0.035f;
            Body body = new Body(size, lineWidth, context.getString(NAMES[id]), id);
            body.setColor(COLORS[id][0], COLORS[id][1], COLORS[id][2], 1.0f);
            bodies[id] = body;
            if (id == 1)
                continue; // the Sun has no orbit
            OrbitPathShape orbit = new OrbitPathShape(2.0, lineWidth, null);
            orbit.setColor(v.colorNormal);
            orbit.startLabel = apsisMarker(lineWidth);
            orbit.endLabel = apsisMarker(lineWidth);
            boolean moon = id == 0;
            orbit.leftBound = apsisLabel(context.getString(moon ? R.string.perigee : R.string.perihelion));
            orbit.rightBound = apsisLabel(context.getString(moon ? R.string.apogee : R.string.aphelion));
            orbits[id] = orbit;
            renderer.addNode(orbit);
            renderer.addNode(orbit.startLabel);
            renderer.addNode(orbit.endLabel);
            renderer.addNode(orbit.leftBound);
            renderer.addNode(orbit.rightBound);
        }
        for (Body body : bodies)
            renderer.addNode(body);

        v.moonBody = bodies[0];
        v.sunBody = bodies[1];
        v.mercuryBody = bodies[2];
        v.venusBody = bodies[3];
        v.earthBody = bodies[4];
        v.marsBody = bodies[5];
        v.jupiterBody = bodies[6];
        v.saturnBody = bodies[7];
        v.uranusBody = bodies[8];
        v.neptuneBody = bodies[9];
        v.plutoBody = bodies[10];
        v.moonOrbit = orbits[0];
        v.mercuryOrbit = orbits[2];
        v.venusOrbit = orbits[3];
        v.earthOrbit = orbits[4];
        v.marsOrbit = orbits[5];
        v.jupiterOrbit = orbits[6];
        v.saturnOrbit = orbits[7];
        v.uranusOrbit = orbits[8];
        v.neptuneOrbit = orbits[9];
        v.plutoOrbit = orbits[10];

        // search handle, added by moveMarker when needed
        v.handle = new GroundBall(0.05, 30.0, false, lineWidth);
        v.handle.setColor(1.0f, 0.2f, 0.2f, 0.8f);

        v.ensureLabels();
        v.setTracksVisible(v.showApsides);
        v.setLabelsVisible(v.showNames);
        // touch (drag, tap selection) is off until the scene exists
        v.touchState = 1;
        v.ready = true;
        v.post(() -> v.host.refreshScene(v.host.host.getDateTime(), false, false));
    }

    private static GroundBall apsisMarker(float lineWidth) {
        GroundBall marker = new GroundBall(0.012, 30.0, false, lineWidth);
        marker.setColor(1.0f, 1.0f, 1.0f, 0.8f);
        return marker;
    }

    private TextTexture apsisLabel(String text) {
        TextTexture label = new TextTexture(text, 0.48F, 0.06F, 0.0F, 0.0F, 0.0F, view.labelScale,
                view.sceneAngleZ, true, false, false, -10027009, true);
        label.dirty = true;
        return label;
    }
}
