/*
 * Builds and drives an OpenGL sky scene: reference lines, a horizon ring, planets, sun, moon, the
 * ISS and compass labels, plus either a zenith ball or a tinted sky background. The constructor
 * assembles the whole scene once. The toggle methods later add or remove the same objects, and
 * body markers are made by addBodyAt and dropped by selectBody, both keyed by the same numeric
 * body ids. Almost every object is sized from the shared radius, ringRadius and textSize, and many
 * are attached under the moon node. Drag gestures in onTouchEvent become view rotations, and
 * because the surface renders only when dirty, each change must call requestRender.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The scene objects and the fields such as radius, moon and renderer come from SkyModel; this
 * class decides which objects exist and how they are placed and colored.
 */
public class SkyGlView extends SkyModel {

    /**
     * The next four lines and the two arcs are null until addSunAxes or addMoonAxes runs; the
     * remove methods skip the null ones.
     */
    public LineObject azimuthLine;
    public LineObject altitudeLine;
    public LineObject sunAzimuthLine;
    public LineObject sunAltitudeLine;
    public ArcObject sunArc;
    public ArcObject sunArcDisplay;
    /**
     * Exists only while the background is hidden; setGridVisible sets it to null when the
     * background is shown.
     */
    public ZenithBall zenithBall;
    public boolean showLabels;
    public boolean showPath;
    /**
     * Picks the background alpha in addSkyBackground; it must be non-null, because a Java switch
     * on a null String throws.
     */
    public final String skyTheme;
    public final boolean showHuman;
    public final GestureDetector gestureDetector;


    /**
     * The order of the steps matters: the EGL config before setRenderer, the drag handles before
     * the background that uses handleB, and the camera view last.
     */
    public SkyGlView(Context context, boolean showLabels, boolean showPath, boolean gridVisible, ArrayList orbits,
                     float startAltitude, float startAzimuth, float startZoom, boolean translucent, boolean addBackground,
                     boolean showHuman, boolean forceEmulator, String skyTheme) {
        super(context, orbits, forceEmulator, gridVisible, startAltitude, startAzimuth, startZoom);

        this.showLabels = showLabels;
        this.showPath = showPath;
        // this.gridVisible ends up holding addBackground, not the gridVisible argument passed to
        // super, and it chooses zenith ball versus background below.
        this.gridVisible = addBackground;
        this.skyTheme = skyTheme;
        this.showHuman = showHuman;

        // A translucent view asks for 8-bit RGBA with a 16-bit depth buffer and no stencil, and is
        // drawn above the window; GLSurfaceView requires the config chooser to be set before
        // setRenderer.
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setZOrderOnTop(true);
        }

        renderer = new SkyRenderer(false, translucent);
        setRenderer(renderer);
        // Frames are drawn only on request, so any code that changes the scene must call
        // requestRender for it to show.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        GestureListener gListener = new GestureListener(12, this);

        gestureDetector = new GestureDetector(context, gListener);


        radius = 0.96f;
        ringRadius = scaleToRadius(0.96f);
        Context c = this.context;

        // With no background, the zenith ball is the scene's backdrop instead.
        if (!this.gridVisible)
            addZenithBall();

        // Two grey lines through the origin, one from (0,-r,0) to (0,r,0) and one from (r,0.005,0)
        // to (-r,0,0.005), using r = radius = 0.96.
        PlanetLabel mLine = new LineObject(0.0f, -radius, 0.0f, 0.0f, radius, 0.0f, textSize);
        mLine.setColor(0.5f, 0.5f, 0.5f, 1.0f);
        renderer.add(mLine);

        mLine = new LineObject(radius, 0.005f, 0.0f, -radius, 0.0f, 0.005f, textSize);
        mLine.setColor(0.5f, 0.5f, 0.5f, 1.0f);
        renderer.add(mLine);

        // A full 0 to 360 degree ring in translucent white, three text sizes thick.
        mLine = new ArcObject(radius, ringRadius, 0.0d, 0.0d, 1e-2f, 0.0f, 0.0f, 360.0f, false, textSize * 3f, true);
        mLine.setColor(0.9f, 0.9f, 0.9f, 0.7f);
        renderer.add(mLine);

        // createPath only needs the size of pathPoints; it makes that many blank vertices.
        if (this.showPath) {
            addOrbits(null, pathPoints, false, true, true);
            createPath(pathPoints, null);
        }

        // The horizon arc is configured before it is added, so the renderer receives it fully set
        // up.
        horizonArc = new ArcObject(radius, ringRadius, 0.0d, 0.0d, 0.0d,
                0.0f, 0.0f, 360.0f, true, textSize, true);

        configureHorizon();

        renderer.add(horizonArc);

        // Called with null, so handleA goes in at the top level and handleB hangs under handleA;
        // addSkyBackground just below attaches to handleB.
        createDragHandles(null);

        if (this.gridVisible)
            addSkyBackground(handleB);

        // The eight planet labels are always created but added only when showLabels is set, so
        // setLabelsVisible can add them later without rebuilding them. Their ids (2, 3, 5 to 10)
        // match the cases in selectBody and addBodyAt; id 4 is not used.
        mercury = new PlanetObject(0.04f, textSize, c.getString(R.string.mercury), 2);
        mercury.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        mercury.loadTexture(c, R.drawable.txt_mercury);

        mercury.labeled = true;
        if (this.showLabels)
            renderer.add(mercury);

        venus = new PlanetObject(0.04f, textSize, c.getString(R.string.venus), 3);
        venus.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        venus.loadTexture(c, R.drawable.txt_venus);
        venus.labeled = true;
        if (this.showLabels)
            renderer.add(venus);

        mars = new PlanetObject(0.04f, textSize, c.getString(R.string.mars), 5);
        mars.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        mars.labeled = true;
        mars.loadTexture(c, R.drawable.txt_mars);
        if (this.showLabels)
            renderer.add(mars);

        jupiter = new PlanetObject(0.04f, textSize, c.getString(R.string.jupiter), 6);
        jupiter.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        jupiter.labeled = true;
        jupiter.loadTexture(c, R.drawable.txt_jupiter);
        if (this.showLabels)
            renderer.add(jupiter);

        uranus = new PlanetObject(0.04f, textSize, c.getString(R.string.uranus), 8);
        uranus.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        uranus.labeled = true;
        uranus.loadTexture(c, R.drawable.txt_uranus);
        if (this.showLabels)
            renderer.add(uranus);

        neptune = new PlanetObject(0.04f, textSize, c.getString(R.string.neptune), 9);
        neptune.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        neptune.labeled = true;
        neptune.loadTexture(c, R.drawable.txt_neptune);
        if (this.showLabels)
            renderer.add(neptune);

        pluto = new PlanetObject(0.04f, textSize, c.getString(R.string.pluto), 10);
        pluto.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        pluto.labeled = true;
        pluto.loadTexture(c, R.drawable.txt_pluto);
        if (this.showLabels)
            renderer.add(pluto);

        saturn = new PlanetObject(0.08f, textSize, c.getString(R.string.saturn), 7);
        saturn.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        saturn.labeled = true;
        saturn.loadTexture(c, R.drawable.txt_saturn_sq);
        if (this.showLabels)
            renderer.add(saturn);

        // The sun and moon are always added; the moon is the parent for most objects attached
        // later.
        sun = new PlanetObject(bodySize, textSize, c.getString(R.string.sun), 1);
        sun.setColor(1.0f, 1.0f, 0.0f, 1.0f);
        sun.labeled = true;
        renderer.add(sun);

        moon = new PlanetObject(bodySize, textSize, c.getString(R.string.moon), 0);
        moon.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        moon.loadTexture(c, R.drawable.full_moon);
        moon.labeled = true;
        renderer.add(moon);

        // The looked-up string is not used.
        c.getString(R.string.iss_zarya);
        iss = new IssObject(bodySize * 1.5d, textSize);
        iss.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        iss.loadTexture(c, R.drawable.txt_iss3);
        iss.labeled = true;
        // The ISS sprite does not write depth, and it is added only when issVisible is set.
        iss.depthWrite = false;
        if (issVisible)
            renderer.add(iss);

        // The order of ids matches the rows of places: south, north, east, west.
        int[] ids = {R.string.south_full, R.string.north_full, R.string.east_full, R.string.west_full};

        // x, y, z and rotation of each compass label
        float[][] places = {
                {0.0f, 0.01f, -radius + 0.08f, 0.0f},
                {0.0f, 0.01f, radius - 0.08f, 180.0f},
                {-radius + 0.08f, 0.01f, 0.0f, 90.0f},
                {radius - 0.08f, 0.01f, 0.0f, -90.0f}
        };

        // Each label sits 0.08 inside the rim and 0.01 above the plane, e.g. south at (0, 0.01,
        // -0.88) for radius 0.96.
        for (int i = 0; i < 4; i++) {
            final CompassLabel sprite = new CompassLabel(c.getString(ids[i]), places[i][0], places[i][1],
                    places[i][2], textSize, labelSize);

            sprite.reloadTexture = true;
            sprite.rotation = places[i][3];
            sprite.baseAngle = -90.0f;
            sprite.enabled = true;

            renderer.add(sprite);
        }

        initObjects();

        if (showHuman) {
            human = new TouchHandle(textSize);
            human.loadTexture(c, R.drawable.txt_human);
            human.offsetX = 0.0f;
            // The offset shrinks as zoom grows: zoom 1 gives 0.075, zoom 2 gives 0.0375.
            human.offsetY = 0.15f / (2.0f * renderer.zoom);
            human.offsetZ = 0.0f;
            renderer.add(human);
        }

        // Applies the starting camera only after every object is in place.
        renderer.setView(this.startAzimuth, this.startAltitude, this.startZoom);

    }

    /**
     * Removes, rather than adds, the marker stored for the id; ids with no case, such as 4, are
     * ignored. The field still refers to the removed object afterwards.
     */
    @Override
    public final void selectBody(int bodyId) {
        switch (bodyId) {
            case 0:
                removeBody(moonBody);
                break;
            case 1:
                removeBody(sunBody);
                break;
            case 2:
                removeBody(mercuryBody);
                break;
            case 3:
                removeBody(venusBody);
                break;
            case 5:
                removeBody(marsBody);
                break;
            case 6:
                removeBody(jupiterBody);
                break;
            case 7:
                removeBody(saturnBody);
                break;
            case 8:
                removeBody(uranusBody);
                break;
            case 9:
                removeBody(neptuneBody);
                break;
            case 10:
                removeBody(plutoBody);
                break;
        }
    }

    /**
     * Moves both drag handles onto the scene child just before handleA. If handleA is the first
     * child, i becomes -1; if it is absent, i becomes -2; in both cases nothing changes. The
     * preceding child must be a PlanetLabel, or the cast throws.
     */
    @Override
    public final void selectPreviousMarker() {
        int i;
        PlanetLabel dragPoint;

        i = ((Vector) renderer.sceneRoot.children).indexOf(handleA);
        i--;

        if (i >= 0) {
            dragPoint = (PlanetLabel) ((Vector) renderer.sceneRoot.children).get(i);

            if (dragPoint != null) {
                // The old handles are removed first because createDragHandles makes new ones and
                // does not remove the old pair.
                renderer.remove(handleB);
                renderer.remove(handleA);

                createDragHandles(dragPoint);
            }

        }

    }

    /**
     * Creates the path once; later calls do nothing while path is set, and an empty points list
     * creates nothing. The vertices start blank; only the count comes from points.
     */
    public final void createPath(ArrayList points, PlanetLabel body) {
        if (path == null) {
            int count = points.size();

            if (count > 0) {
                ArrayList<Vertex> pathPoints = new ArrayList<>();

                for (int i = 0; i < count; i++)
                    pathPoints.add(new Vertex());

                path = new PathObject(pathPoints, 4 * textSize);

                if (body != null)
                    renderer.attach(body, path, true);
                else
                    renderer.add(path);


            }
        }
    }

    /**
     * handleA is placed at (-r, -0.05, 0.05) under dragPoint and handleB at (r, 0.05, -0.05) under
     * handleA, so moving A carries B. The red and blue colors swap with
     * AppSettings.redArrowPointsSouth: when it is true, handleA is red.
     */
    public final void createDragHandles(PlanetLabel dragPoint) {
        handleA = new TouchHandle(-radius, -5e-2f, 5e-2f, textSize);

        if (AppSettings.redArrowPointsSouth)
            handleA.setColor(1.0f, 0.2f, 0.2f, 1.0f);
        else
            handleA.setColor(0.3f, 0.3f, 1.0f, 1.0f);

        renderer.attach(dragPoint, handleA, false);

        handleB = new TouchHandle(radius, 5e-2f, -5e-2f, textSize);

        if (AppSettings.redArrowPointsSouth)
            handleB.setColor(0.3f, 0.3f, 1.0f, 1.0f);
        else
            handleB.setColor(1.0f, 0.2f, 0.2f, 1.0f);

        renderer.attach(handleA, handleB, false);
    }

    /**
     * The tint is always grey at 0.4; only the alpha changes: 0.4 for transparent1 and 2, 0.6 for
     * evening, winter, stars and 3d_moon, and 0.5 for every other theme, including unknown names.
     */
    public final void addSkyBackground(PlanetLabel dragPoint) {
        float[] color;
        switch (skyTheme) {
            case "transparent1":
                color = new float[]{0.4f, 0.4f, 0.4f, 0.4f};
                break;
            case "transparent2":
                color = new float[]{0.4f, 0.4f, 0.4f, 0.4f};
                break;
            case "transparent3":
                color = new float[]{0.4f, 0.4f, 0.4f, 0.5f};
                break;
            case "transparent4":
            case "transparent5":
                color = new float[]{0.4f, 0.4f, 0.4f, 0.5f};
                break;
            case "evening":
            case "winter":
            case "stars":
            case "3d_moon":
                color = new float[]{0.4f, 0.4f, 0.4f, 0.6f};
                break;
            default:
                color = new float[]{0.4f, 0.4f, 0.4f, 0.5f};
                break;
        }
        MeshObject m = createBackgroundMesh(color, dragPoint, 18, false, true);
        addBackgroundMesh(color, m, 20, false, true, true);
    }

    public final void addZenithBall() {
        // Sits 1% beyond the sphere, e.g. 0.96 + 0.0096 = 0.9696.
        zenithBall = new ZenithBall(radius + radius / 100.0f, ringRadius, true, textSize);
        zenithBall.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        zenithBall.loadTexture(context, R.drawable.txt_ball);
        zenithBall.labeled = true;
        zenithBall.lit = false;
        zenithBall.billboard = false;

        // Inserted at the front of the scene list instead of being appended.
        renderer.insert(0, zenithBall);

    }

    /**
     * Draws three cyan guides for a position given in degrees: a line from just inside the rim to
     * the centre, a line along the ground toward the azimuth, and an arc up to the altitude. With
     * az = 90 and alt = 0, the first line starts at (-(r - bodySize), 0, about 0).
     */
    public final void addSunAxes(float azimuth, float altitude) {
        float a;
        double az = Math.PI * azimuth / 180.0d;
        double rAz = -radius + bodySize;
        double d1 = rAz * Math.sin(az);
        double altRad = Math.PI * altitude / 180.0d;

        a = (float) (d1 * Math.cos(altRad));
        double b = radius - bodySize;

        // cx is passed as the second (vertical) coordinate and cy as the third, so each line's tip
        // is (a, cx, cy).
        float cx = (float) (b * Math.sin(altRad));
        float cy = (float) (b * Math.cos(az) * Math.cos(altRad));

        azimuthLine = new LineObject(a, cx, cy, 0.0f, 0.0f, 0.0f, textSize);
        azimuthLine.setColor(0.0f, 1.0f, 1.0f, 1.0f);
        renderer.attach(moon, azimuthLine, true);

        // The ground line uses the full radius and a fixed 0.01 lift, and so it ignores the
        // altitude.
        a = (float) (-radius * Math.sin(az));
        cx = (float) (radius * Math.cos(az));

        altitudeLine = new LineObject(a, 0.01f, cx, 0.0f, 0.0f, 0.0f, textSize);
        altitudeLine.setColor(0.0f, 1.0f, 1.0f, 1.0f);
        renderer.attach(moon, altitudeLine, true);

        // angular size of the body in degrees, so the arc stops at its edge
        double step = ((180.0d / Math.PI) * bodySize / radius);
        double arcRadius = ringRadius;

        // step shortens the arc so it stops at the body's edge. With an assumed step of 3:
        // altitude 40 gives 0 to 37 degrees, and altitude -10 gives 353 to 360 degrees, because a
        // negative altitude is drawn as the end of a full turn.
        if (altitude > 0.0)
            sunArc = new ArcObject(radius, arcRadius, 90.0d, azimuth + 90.0f, 0.0f, 0.0f, 0.0f,
                    altitude - (float) step, false, textSize, false);
        else
            sunArc = new ArcObject(radius, arcRadius, 90.0d, azimuth + 90.0f, 0.0f, 0.0f,
                    360.0f + altitude + (float) step, 360.0f, false,
                    textSize, false);

        sunArc.setColor(0.0f, 1.0f, 1.0f, 1.0f);
        renderer.attach(moon, sunArc, true);

    }

    /**
     * Altitude goes straight into Math.cos and Math.sin, so it must be in radians, while
     * AstroUtils.latitude is in degrees and is converted with pi/180. The height r·sin(alt) is
     * split between y and z by the latitude: at latitude 0, cy = 0 and cz = r·sin(alt). The
     * returned object is what addBodyAt stores.
     */
    public final BodyObject addBody(double azimuth, double altitude, double diameter, Vec3 rgb) {
        double distance = (radius * Math.cos(altitude));

        double ring = ringRadius;
        double tilt = 90.0d - AstroUtils.latitude;
        double cy = Math.sin(AstroUtils.latitude * 0.017453292519943295d) * (Math.sin(altitude) * radius);
        double cz = Math.cos(AstroUtils.latitude * 0.017453292519943295d) * (Math.sin(altitude) * radius);

        BodyObject mesh = new BodyObject(distance, ring, tilt, cy, cz, textSize);
        mesh.setColor(rgb.red, rgb.green, rgb.blue, 1.0f);
        renderer.attach(moon, mesh, true);

        // All ring balls are added before any ring label, so the renderer receives the labels
        // after the balls.
        if (showRings) {
            double th = AstroUtils.tilt * 0.017453292519943295d;

            float[] color = {rgb.red, rgb.green, rgb.blue, 1.0f};
            mesh.buildRing(azimuth, diameter, th, labelSize, color);

            for (int j = 0; j < mesh.pairs.size(); j++)
                renderer.add(((BodyPair) mesh.pairs.get(j)).ball);

            for (int j = 0; j < mesh.pairs.size(); j++)
                renderer.add(((BodyPair) mesh.pairs.get(j)).label);

        }

        return mesh;

    }

    /**
     * Like addSunAxes, but in yellow: the first line runs from the sun's current offset to the
     * centre, and the arc is not shortened by the body's size.
     */
    public final void addMoonAxes(float azimuth, float altitude) {
        sunAzimuthLine = new LineObject(sun.offsetX, sun.offsetY, sun.offsetZ, 0.0f, 0.0f, 0.0f, textSize);
        sunAzimuthLine.setColor(1.0f, 1.0f, 0.0f, 1.0f);
        renderer.attach(moon, sunAzimuthLine, true);

        float a = (float) (-radius * Math.sin(Math.PI * azimuth / 180.0d));
        float c = (float) (radius * Math.cos(Math.PI * azimuth / 180.0d));

        sunAltitudeLine = new LineObject(a, 0.01f, c, 0.0f, 0.0f, 0.0f, textSize);
        sunAltitudeLine.setColor(1.0f, 1.0f, 0.0f, 1.0f);
        renderer.attach(moon, sunAltitudeLine, true);

        double arcRadius = ringRadius;
        float arcThickness = textSize;
        if (altitude > 0.0f) {
            sunArcDisplay = new ArcObject(radius, arcRadius, 90.0d, azimuth + 90.0f,
                    0.0f, 0.0f, 0.0f, altitude, false, arcThickness, true);
        } else {
            sunArcDisplay = new ArcObject(radius, arcRadius, 90.0d,
                    azimuth + 90.0f, 0.0f, 0.0f, 360.0f + altitude, 360.0f,
                    false, arcThickness, true);
        }

        sunArcDisplay.setColor(1.0f, 1.0f, 0.0f, 1.0f);
        renderer.attach(moon, sunArcDisplay, true);

    }

    @Override
    public final void addSunMarker(double azimuth, double altitude, double weight) {
        // The marker sits 1% beyond the sphere, and its azimuth is shifted by -90 degrees before
        // use.
        sunMarker = new TouchHandle(radius + radius / 100.0f, ringRadius, altitude, weight,
                azimuth - 90.0d, 2.5f * textSize);

        sunMarker.setColor(0.0f, 1.0f, 1.0f, 1.0f);
        renderer.attach(moon, sunMarker, true);

    }

    /**
     * The parameter hides the radius field, so the field is reached as SkyGlView.this.radius; a
     * parameter of 30 gives an angle of 60 in the arc.
     */
    @Override
    public final void addHorizonCircle(double radius) {
        horizonCircle = new ArcObject(SkyGlView.this.radius + SkyGlView.this.radius / 100.0f, ringRadius,
                90.0d - radius, 180.0d, 0.0f, 0.0f, 0.0f, 360.0f,
                false, textSize * 2.5f, true);

        horizonCircle.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        renderer.attach(moon, horizonCircle, true);

    }

    /**
     * Turns a horizontal drag into degrees: field of view per pixel times pixels, times 57.3
     * (about the degrees in a radian), divided by radius·zoom. Example: fovX 1, widthPx 1000, 100
     * px, radius 0.96 and zoom 1 give about 5.97. abs followed by signum keeps the drag direction.
     */
    public final float pixelsToAzimuth(float pixels) {
        float azimuth = Math.abs(renderer.fovX / renderer.widthPx * pixels * 57.3f / (radius * renderer.zoom));

        return Math.signum(pixels) * azimuth;
    }

    /**
     * The vertical version of pixelsToAzimuth, using fovY and heightPx; zooming in makes the same
     * drag rotate the view less.
     */
    public final float pixelsToAltitude(float pixels) {
        float altitude = Math.abs(renderer.fovY / renderer.heightPx * pixels * 57.3f / (radius * renderer.zoom));

        return Math.signum(pixels) * altitude;
    }

    /**
     * Uses the same ids as selectBody. It does not remove an object already stored for the id, so
     * that object stays in the scene unless selectBody ran first.
     */
    @Override
    public final void addBodyAt(double azimuth, double altitude, double diameter, int bodyId) {
        switch (bodyId) {
            case 0:
                moonBody = addBody(azimuth, altitude, diameter, colorMoon);
                break;
            case 1:
                sunBody = addBody(azimuth, altitude, diameter, colorSun);
                break;
            case 2:
                mercuryBody = addBody(azimuth, altitude, diameter, colorMercury);
                break;
            case 3:
                venusBody = addBody(azimuth, altitude, diameter, colorVenus);
                break;
            case 5:
                marsBody = addBody(azimuth, altitude, diameter, colorMars);
                break;
            case 6:
                jupiterBody = addBody(azimuth, altitude, diameter, colorJupiter);
                break;
            case 7:
                saturnBody = addBody(azimuth, altitude, diameter, colorSaturn);
                break;
            case 8:
                uranusBody = addBody(azimuth, altitude, diameter, colorUranus);
                break;
            case 9:
                neptuneBody = addBody(azimuth, altitude, diameter, colorNeptune);
                break;
            case 10:
                plutoBody = addBody(azimuth, altitude, diameter, colorPluto);
                break;
        }
    }

    @Override
    public final void redraw() {
        updateOrbits(radius);
    }

    /**
     * The parameter hides the radius field. Each vertex is recomputed from its longitude and
     * latitude, each segment's path receives its updated vertices, and the orbit centre becomes
     * the middle of the vertices' bounding box, pushed out to the sphere.
     */
    public final void updateOrbits(float radius) {

        int oCount = orbits.size();
        for (int o = 0; o < oCount; o++) {
            Orbit orbit = (Orbit) orbits.get(o);
            int numSegments = orbit.segments.size();
            Vertex p;
            Point3 pt3;
            double xMax = 0.0d;
            double yMax = 0.0d;
            double zMax = 0.0d;
            double xMin = 0.0d;
            double yMin = 0.0d;
            double zMin = 0.0d;

            for (int s = 0; s < numSegments; s++) {
                OrbitSegment segment = (OrbitSegment) orbit.segments.get(s);
                int numVertices = segment.vertices.size();

                for (int i = 0; i < numVertices; i++) {
                    p = (Vertex) segment.vertices.get(i);
                    pt3 = p.point;
                    p.x = IntentUtils.vertexX(pt3.longitude, pt3.latitude, radius);
                    p.y = IntentUtils.vertexY(pt3.latitude, radius);
                    p.z = IntentUtils.vertexZ(pt3.longitude, pt3.latitude, radius);

                    // The box is seeded from the first vertex of the first segment. If that
                    // segment is empty, the box instead starts at the origin.
                    if (s == 0 && i == 0) {
                        xMax = p.x;
                        xMin = xMax;

                        yMax = p.y;
                        yMin = yMax;

                        zMax = p.z;
                        zMin = zMax;
                    }

                    if (xMax < p.x)
                        xMax = p.x;

                    if (yMax < p.y)
                        yMax = p.y;

                    if (zMax < p.z)
                        zMax = p.z;

                    if (xMin > p.x)
                        xMin = p.x;

                    if (yMin > p.y)
                        yMin = p.y;

                    if (zMin > p.z)
                        zMin = p.z;

                }

                segment.path.setVertices(segment.vertices);

            }

            Vertex vCenter = orbit.center;
            vCenter.x = (xMax + xMin) / 2.0d;
            vCenter.y = (yMax + yMin) / 2.0d;
            vCenter.z = (zMax + zMin) / 2.0d;

            // project the bounding-box centre back onto the sphere
            double phi = Math.acos(vCenter.z / Math.sqrt(vCenter.x * vCenter.x + vCenter.y * vCenter.y +
                    vCenter.z * vCenter.z));

            double theta = Math.atan2(vCenter.y, vCenter.x);
            orbit.center.x = radius * Math.sin(phi) * Math.cos(theta);
            orbit.center.y = radius * Math.sin(phi) * Math.sin(theta);
            orbit.center.z = radius * Math.cos(phi);
        }
    }

    /**
     * Removes whatever addSunAxes created; the fields keep their old objects after removal.
     */
    public final void removeSunAxes() {
        if (azimuthLine != null)
            renderer.remove(azimuthLine);
        if (altitudeLine != null)
            renderer.remove(altitudeLine);
        if (sunArc != null)
            renderer.remove(sunArc);
    }

    /**
     * Removes the body and every ball and label built for its ring; null is ignored.
     */
    public final void removeBody(BodyObject body) {
        if (body != null) {
            ArrayList<BodyPair> pairs = body.pairs;

            renderer.remove(body);

            for (int i = 0; i < pairs.size(); i++) {
                BodyPair pair = pairs.get(i);
                ZenithBall ball = pair.ball;

                renderer.remove(ball);

                BodyLabel label = pair.label;
                renderer.remove(label);

            }

        }
    }

    public final void removeMoonAxes() {
        if (sunAzimuthLine != null)
            renderer.remove(sunAzimuthLine);
        if (sunAltitudeLine != null)
            renderer.remove(sunAltitudeLine);
        if (sunArcDisplay != null)
            renderer.remove(sunArcDisplay);
    }

    /**
     * Hiding makes sure a zenith ball exists and removes the grid objects by name. Showing removes
     * the ball and sets the field to null, so a later hide builds a fresh one, then adds the
     * background under handleB.
     */
    public final void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;

        if (!gridVisible) {
            if (zenithBall == null)
                addZenithBall();

            renderer.removeByName("azGrid");
            renderer.removeByName("altGrid");
            renderer.removeByName("azLab");
            renderer.removeByName("altLab");

        } else {
            renderer.remove(zenithBall);
            zenithBall = null;

            addSkyBackground(handleB);

        }

    }

    /**
     * Only the eight planet labels are toggled; the sun and moon stay. On show, each texture is
     * flagged for reload and loaded again, and the labels are attached under the moon instead of
     * at the top level as in the constructor.
     */
    public final void setLabelsVisible(boolean labelsVisible) {
        this.showLabels = labelsVisible;

        if (!labelsVisible) {
            renderer.remove(mercury);
            renderer.remove(venus);
            renderer.remove(mars);
            renderer.remove(jupiter);
            renderer.remove(saturn);
            renderer.remove(uranus);
            renderer.remove(neptune);
            renderer.remove(pluto);
        } else {
            Context c = this.context;

            mercury.reloadTexture = true;
            mercury.loadTexture(c, R.drawable.txt_mercury);

            venus.reloadTexture = true;
            venus.loadTexture(c, R.drawable.txt_venus);

            mars.reloadTexture = true;
            mars.loadTexture(c, R.drawable.txt_mars);

            jupiter.reloadTexture = true;
            jupiter.loadTexture(c, R.drawable.txt_jupiter);

            saturn.reloadTexture = true;
            saturn.loadTexture(c, R.drawable.txt_saturn_sq);

            uranus.reloadTexture = true;
            uranus.loadTexture(c, R.drawable.txt_uranus);

            neptune.reloadTexture = true;
            neptune.loadTexture(c, R.drawable.txt_neptune);

            pluto.reloadTexture = true;
            pluto.loadTexture(c, R.drawable.txt_pluto);

            renderer.attach(moon, mercury, true);
            renderer.attach(moon, venus, true);
            renderer.attach(moon, mars, true);
            renderer.attach(moon, jupiter, true);
            renderer.attach(moon, saturn, true);
            renderer.attach(moon, uranus, true);
            renderer.attach(moon, neptune, true);
            renderer.attach(moon, pluto, true);

        }

    }

    /**
     * Hiding clears the orbits and removes the path but keeps the path field, so a later show
     * reattaches the same object. Showing builds orbits around the moon only when none exist;
     * otherwise it refocuses the existing ones on the moon.
     */
    public final void setPathVisible(boolean pathVisible) {
        this.showPath = pathVisible;

        if (!pathVisible) {
            clearOrbits();

            renderer.remove(path);
        } else {
            if (orbits.isEmpty())
                addOrbits(moon, pathPoints, true, true, true);
            else
                setMoonFocus(moon);

            if (path != null) {
                if (moon != null)
                    renderer.attach(moon, path, true);
                else
                    renderer.add(path);
            } else
                createPath(pathPoints, moon);

        }

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the select runs after a 1 ms delay.
     */
    public final void scheduleSelect(double lat, double lon) {
        Handler handler = new Handler();
        handler.postDelayed(new SelectRunnable(this, lat, lon, handler, this), 1);
    }

    /**
     * Every event goes to the gesture detector first. Dragging is handled only in the NONE, DRAG
     * and ACTION_DOWN states, while lastX and lastY are updated on every event, so each move is
     * measured from the previous event. Returning true takes every event.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        gestureDetector.onTouchEvent(e);

        int action = e.getActionMasked();

        if (touchState == TouchState.NONE ||
                touchState == TouchState.DRAG ||
                touchState == TouchState.ACTION_DOWN) {

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // A move counts as a drag only after a down, so a move that arrives in NONE
                    // does not rotate the view.
                    if (touchState == TouchState.ACTION_DOWN ||
                            touchState == TouchState.DRAG) {
                        setState(TouchState.DRAG);

                        requestRender();

                        float dx = x - lastX;
                        float dy = y - lastY;

                        if (dy != 0.0f) {
                            dy = pixelsToAltitude(dy);

                            // keep the view altitude between 3 and 177 degrees
                            double newAltitude = renderer.altitude + dy;
                            // A step that would leave the range is dropped, not clamped: at
                            // altitude 176, a step of +2 gives 178 and is ignored, while a step of
                            // +1 is applied.
                            if (newAltitude >= 3.0d && newAltitude <= 177.0d)
                                renderer.rotate(dy, 0.0d);
                        }

                        if (dx != 0.0f) {
                            dx = pixelsToAzimuth(dx);

                            // Azimuth has no limit, so horizontal drags can keep turning the view.
                            renderer.rotate(0.0d, dx);

                        }

                    }

                    break;

                case MotionEvent.ACTION_DOWN:
                    setState(TouchState.ACTION_DOWN);

                    break;

                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the drag.
                case MotionEvent.ACTION_POINTER_UP:
                    setState(TouchState.NONE);

                    break;
            }

        }

        lastX = x;
        lastY = y;

        return true;
    }

}
