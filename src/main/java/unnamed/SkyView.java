/*
 * Builds and maintains an OpenGL sky-globe scene: the constructor adds the axes, horizon ring,
 * compass labels, bodies and either a textured ground ball or an altitude/azimuth grid to the
 * renderer's node list. Later calls add or remove pointer lines, arcs, per-body markers and paths,
 * mostly inserting them beside sunBody so they sit next to it in the node list. The inherited
 * renderer, globeRadius, baseOffset and strokeWidth are shared by every builder here, and the
 * inherited showMoonPath flag decides whether the grid or the ground ball is shown. Touch drags
 * are turned into renderer rotations, and each accepted move requests a new frame.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

public class SkyView extends SkyGlobeView {
    /**
     * Set by the two update*Pointer methods and read by the matching remove methods; each update
     * replaces the reference, so only the latest nodes can be removed through these fields.
     */
    public ColoredSegment azimuthLine, altitudeLine, sunAzimuthLine, sunAltitudeLine;
    public ArcMesh azimuthArc, sunArc;
    public GroundBall groundBall;
    /**
     * Toggled at runtime through setShowPlanetLabels and setShowSunPath, which also add or remove
     * the matching nodes.
     */
    public boolean showPlanetLabels, showSunPath;
    /**
     * Chooses the grid colour in createSkyBackground; a null value would make its string switch
     * throw NullPointerException.
     */
    public final String skyTheme;
    public final boolean showFigure;
    /**
     * Receives every touch event before the drag state machine in onTouchEvent runs.
     */
    public final GestureDetector gestureDetector;


    public SkyView(Context context, boolean aShowPlanetLabels,
                   boolean aShowSunPath, boolean aShowGrid,
                   ArrayList planetList,
                   float _globeRadius, float aRotationStep,
                   float aLineWidth, boolean aTransparent,
                   boolean bTwoD, boolean aShowFigure, boolean aShowIss,
                   String aSkyTheme) {
        super(context, planetList, aShowIss, aShowGrid, _globeRadius, aRotationStep, aLineWidth);
        this.showPlanetLabels = aShowPlanetLabels;
        this.showSunPath = aShowSunPath;
        this.showMoonPath = bTwoD;
        this.skyTheme = aSkyTheme;
        this.showFigure = aShowFigure;

        // The EGL config and surface format are set before setRenderer is called, as GLSurfaceView
        // requires; RGBA 8-bit with a 16-bit depth buffer lets the view be drawn translucently on
        // top of other views.
        if (aTransparent) {
            this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            this.setZOrderOnTop(true);
        }
        this.renderer = new SceneRenderer(false, aTransparent);
        setRenderer(renderer);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which is why
        // onTouchEvent requests one on each drag.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        GestureDispatcher gestureListener = new GestureDispatcher(12, this);
        gestureDetector = new GestureDetector(context, gestureListener);
        // globeRadius is reset to 0.96 after super, and baseOffset is derived from the same value.
        // All geometry below uses this radius.
        globeRadius = 0.96f;
        baseOffset = degreesPerPixel(0.96f);
        Context viewContext = this.context;

        AngleUtil parent;
        // With showMoonPath off the opaque ground ball is used, otherwise the grid is added
        // further down; setShowGrid switches between the same two states later.
        if (!showMoonPath) createGroundBall();
        // Grey vertical axis from -globeRadius to +globeRadius on y; the next segment crosses the
        // x axis slightly raised, from (r, .005, 0) to (-r, 0, .005).
        parent = new ColoredSegment(0, -globeRadius, 0, 0, globeRadius, 0, strokeWidth);
        parent.setColor(.5f, .5f, .5f, 1.0f);
        renderer.addNode(parent);
        parent = new ColoredSegment(globeRadius, .005f, 0.0f, -globeRadius, 0.0f, .005f, strokeWidth);
        parent.setColor(.5f, .5f, .5f, 1.0f);
        renderer.addNode(parent);
        // A full 0 to 360 degree ring, drawn three strokes wide and semi-transparent.
        parent = new ArcMesh(globeRadius, baseOffset, 0, 0, .01f, 0, 0, 360, false, 3 * strokeWidth, true);
        parent.setColor(.9f, .9f, .9f, .7f);
        renderer.addNode(parent);
        // Paths are built before the horizon and crosshairs are added, so they come earlier in the
        // node list.
        if (showSunPath) {
            buildPlanetPaths(null, this.planetList, false, true, true);
            createSunPath(this.planetList, null);
        }
        // applyBackground runs after horizonCircle is created but before it is added.
        horizonCircle = new ArcMesh(globeRadius, baseOffset, 0, 0, 0, 0, 0, 360, true, strokeWidth, true);
        applyBackground();
        renderer.addNode(horizonCircle);
        createCrosshairs(null);
        // createSkyBackground anchors the grid at moonLabel, so createCrosshairs must have run
        // first.
        if (showMoonPath)
            createSkyBackground(moonLabel);
        // Each planet body is always created, with a size of 0.04 and its numeric id, but joins
        // the scene only when labels are on; setShowPlanetLabels inserts or removes the same
        // objects later.
        marsBody = new Body(0.04f, strokeWidth, viewContext.getString(R.string.mercury), 2);
        marsBody.setColor(1, 1, 1, 1);
        marsBody.setTexture(viewContext, R.drawable.txt_mercury);
        marsBody.visible = true;
        if (showPlanetLabels) {
            renderer.addNode(marsBody);
        }
        mercuryBody = new Body(0.04f, strokeWidth, viewContext.getString(R.string.venus), 3);
        mercuryBody.setColor(1, 1, 1, 1);
        mercuryBody.setTexture(viewContext, R.drawable.txt_venus);
        mercuryBody.visible = true;
        if (showPlanetLabels) {
            renderer.addNode(mercuryBody);
        }
        venusBody = new Body(0.04f, strokeWidth, viewContext.getString(R.string.mars), 5);
        venusBody.setColor(1, 1, 1, 1);
        venusBody.visible = true;
        venusBody.setTexture(viewContext, R.drawable.txt_mars);
        if (showPlanetLabels) {
            renderer.addNode(venusBody);
        }
        jupiterBody = new Body(0.04f, strokeWidth, viewContext.getString(R.string.jupiter), 6);
        jupiterBody.setColor(1, 1, 1, 1);
        jupiterBody.visible = true;
        jupiterBody.setTexture(viewContext, R.drawable.txt_jupiter);
        if (showPlanetLabels) {
            renderer.addNode(jupiterBody);
        }
        uranusBody = new Body(0.04f, strokeWidth, viewContext.getString(R.string.uranus), 8);
        uranusBody.setColor(1, 1, 1, 1);
        uranusBody.visible = true;
        uranusBody.setTexture(viewContext, R.drawable.txt_uranus);
        if (showPlanetLabels) {
            renderer.addNode(uranusBody);
        }
        neptuneBody = new Body(0.04f, strokeWidth, viewContext.getString(R.string.neptune), 9);
        neptuneBody.setColor(1, 1, 1, 1);
        neptuneBody.visible = true;
        neptuneBody.setTexture(viewContext, R.drawable.txt_neptune);
        if (showPlanetLabels) {
            renderer.addNode(neptuneBody);
        }
        plutoBody = new Body(0.04f, strokeWidth, viewContext.getString(R.string.pluto), 10);
        plutoBody.setColor(1, 1, 1, 1);
        plutoBody.visible = true;
        plutoBody.setTexture(viewContext, R.drawable.txt_pluto);
        if (showPlanetLabels) {
            renderer.addNode(plutoBody);
        }
        // Saturn is twice the size of the other planets at 0.08 and uses a square texture.
        saturnBody = new Body(0.08f, strokeWidth, viewContext.getString(R.string.saturn), 7);
        saturnBody.setColor(1, 1, 1, 1);
        saturnBody.visible = true;
        saturnBody.setTexture(viewContext, R.drawable.txt_saturn_sq);
        if (showPlanetLabels) {
            renderer.addNode(saturnBody);
        }
        // The sun and moon use rotationStep as their size and are always added;
        // updateAzimuthPointer uses the same value to shorten its arc.
        sunBody = new Body(rotationStep, strokeWidth, viewContext.getString(R.string.sun), 1);
        sunBody.setColor(1f, 1f, 0f, 1.0f);
        sunBody.visible = true;
        renderer.addNode(sunBody);
        moonBody = new Body(rotationStep, strokeWidth, viewContext.getString(R.string.moon), 0);
        moonBody.setColor(1, 1, 1, 1);
        moonBody.setTexture(viewContext, R.drawable.full_moon);
        moonBody.visible = true;
        renderer.addNode(moonBody);
        viewContext.getString(R.string.iss_zarya);
        // Sized at 1.5 times rotationStep; depthTested false keeps it from being hidden by depth,
        // and it is added only when showISS is set.
        issBody = new DefaultCurve(rotationStep * 1.5, strokeWidth);
        issBody.setColor(1f, 1f, 1f, 1f);
        issBody.setTexture(viewContext, R.drawable.txt_iss3);
        issBody.visible = true;
        issBody.depthTested = false;
        if (showISS) {
            renderer.addNode(issBody);
        }
        // labels[i] pairs with coordinates[i]; each label sits step inside the rim at y = .01,
        // e.g. with globeRadius 0.96 the south label is at z = -0.88 and north at z = +0.88.
        int[] labels = {R.string.south_full, R.string.north_full, R.string.east_full, R.string.west_full};
        float step = 0.08f;
        // x, y, z and rotation angle of each compass label
        float[][] coordinates = {
                {0, .01f, -globeRadius + step, 0},
                {0, .01f, globeRadius - step, 180},
                {-globeRadius + step, .01f, 0, 90},
                {globeRadius - step, .01f, 0, -90}
        };
        for (int i = 0; i < labels.length; ++i) {
            CardinalLabel label = new CardinalLabel(viewContext.getString(labels[i]), coordinates[i][0], coordinates[i][1], coordinates[i][2], strokeWidth, labelSize);
            label.dirty = true;
            label.angle = coordinates[i][3];
            // A tilt of -90 lays each label flat on the horizon plane, and angle turns it to face
            // the centre.
            label.tiltAngle = -90;
            label.facingUp = true;
            renderer.addNode(label);
        }
        createIssTrail();
        // The figure is lifted by .15 / (2 * renderer.scale), e.g. 0.075 when the renderer scale
        // is 1.
        if (showFigure) {
            lunarMarker = new GlMesh(strokeWidth);
            lunarMarker.setTexture(viewContext, R.drawable.txt_human);
            float scale = .15f;
            lunarMarker.posX = 0;
            lunarMarker.posY = scale / (2.0f * renderer.scale);
            lunarMarker.posZ = 0;
            renderer.addNode(lunarMarker);
        }
        renderer.setRotation(originX, originY, originZ);
    }

    /**
     * Removes the marker stored by setPlanetPosition for the same id; the id to field mapping
     * matches that method case by case, and ids not listed, such as 4, do nothing.
     */
    @Override
    public final void onItemSelected(int what) {
        switch(what) {
            case 0:
                removePlanet(plutoMarker);
                break;
            case 1:
                removePlanet(sunMarker);
                break;
            case 2:
                removePlanet(moonMarker);
                break;
            case 3:
                removePlanet(marsMarker);
                break;
            case 5:
                removePlanet(mercuryMarker);
                break;
            case 6:
                removePlanet(jupiterMarker);
                break;
            case 7:
                removePlanet(saturnMarker);
                break;
            case 8:
                removePlanet(uranusMarker);
                break;
            case 9:
                removePlanet(neptuneMarker);
                break;
            case 10:
                removePlanet(venusMarker);
                break;
        }
    }

    @Override
    public final void onSceneReady() {
        // rebuild the direction arrows behind the node that precedes them
        int previousIndex = renderer.sceneGraph.children.indexOf(sunLabel) - 1;
        // If sunLabel is missing, indexOf gives -1 and previousIndex is -2; if it is first,
        // previousIndex is -1. Both cases skip the rebuild. Otherwise both arrows are removed and
        // recreated beside the node that came before them.
        if (previousIndex >= 0) {
            AngleUtil seg0 = (AngleUtil) renderer.sceneGraph.children.get(previousIndex);
            if (seg0 != null) {
                renderer.removeNode(moonLabel);
                renderer.removeNode(sunLabel);
                createCrosshairs(seg0);
            }
        }
    }

    /**
     * Returns early once planetPathLine exists, so repeated calls never add a second line. It
     * makes one default Point3 per planetList entry; an empty list leaves planetPathLine null.
     */
    public final void createSunPath(ArrayList planetList, AngleUtil parent) {
        if (planetPathLine != null) return;
        int count = planetList.size();
        if (count > 0) {
            ArrayList<Point3> markers = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                Point3 pt = new Point3();
                markers.add(pt);
            }
            planetPathLine = new GridMesh(markers, strokeWidth * 4.0f);
            if (parent != null)
                renderer.insertBeside(parent, planetPathLine, true);
            else
                renderer.addNode(planetPathLine);
        }
    }

    /**
     * Two arrow meshes at -globeRadius and +globeRadius whose red and blue colours swap according
     * to AppUtils.redArrowPointsSouth. moonLabel is inserted beside sunLabel so the pair stays
     * adjacent, which onSceneReady relies on when it looks up sunLabel.
     */
    public final void createCrosshairs(AngleUtil parent) {
        sunLabel = new GlMesh(-globeRadius, -.05f, .05f, strokeWidth);
        if (AppUtils.redArrowPointsSouth)
            sunLabel.setColor(1, .2f, .2f, 1);
        else
            sunLabel.setColor(.3f, .3f, 1, 1);
        renderer.insertBeside(parent, sunLabel, false);
        moonLabel = new GlMesh(globeRadius, .05f, -.05f, strokeWidth);
        if (AppUtils.redArrowPointsSouth)
            moonLabel.setColor(.3f, .3f, 1, 1);
        else
            moonLabel.setColor(1, .2f, .2f, 1);
        renderer.insertBeside(sunLabel, moonLabel, false);
    }

    public final void createSkyBackground(AngleUtil parent) {
        float color[];

        // Only alpha varies: .4 for transparent1 and transparent2, .6 for the four listed scenic
        // themes, and .5 for everything else.
        switch (skyTheme) {
            case "transparent1":
                color = new float[]{.4f, .4f, .4f, .4f};
                break;
            case "transparent2":
                color = new float[]{.4f, .4f, .4f, .4f};
                break;
            case "transparent3":
                color = new float[]{.4f, .4f, .4f, .5f};
                break;
            case "transparent4":
                color = new float[]{.4f, .4f, .4f, .5f};
                break;
            case "transparent5":
                color = new float[]{.4f, .4f, .4f, .5f};
                break;
            case "3d_moon":
            case "stars":
            case "winter":
            case "evening":
                color = new float[]{.4f, .4f, .4f, .6f};
                break;
            default:
                color = new float[]{.4f, .4f, .4f, .5f};
        }
        // The azimuth grid is built first and its return value becomes the anchor for the altitude
        // grid.
        addAltitudeGrid(color, addAzimuthGrid(color, parent, 18, false, true), 20, false, true, true);
    }

    public final void createGroundBall() {
        // The radius is 1% larger than the globe, e.g. 0.96 + 0.0096 = 0.9696. insertAt(0) puts
        // the ball first in the node list, ahead of everything added before it. Lighting and
        // shading are turned off.
        groundBall = new GroundBall(globeRadius + globeRadius / 100.0f, baseOffset, true, strokeWidth);
        groundBall.setColor(1, 1, 1, 1);
        groundBall.setTexture(context, R.drawable.txt_ball);
        groundBall.visible = true;
        groundBall.shaded = false;
        groundBall.lit = false;
        renderer.insertAt(0, groundBall);
    }

    /**
     * Converts azimuth and altitude in degrees to a point at radius globeRadius - rotationStep,
     * with azimuth 0 on +z and azimuth 90 on -x. That places 0 at the north label and 90 at the
     * east label. For example az 90, alt 0 gives x = -(r - step), y = 0, z ≈ 0.
     */
    public final void updateAzimuthPointer(float rawAzimuth, float rawAltitude) {
        float x = (float) (-(globeRadius - rotationStep) * Math.sin(rawAzimuth * Math.PI / 180) * Math.cos(rawAltitude * Math.PI / 180)),
                y = (float) ((globeRadius - rotationStep) * Math.sin(rawAltitude * Math.PI / 180)),
                z = (float) ((globeRadius - rotationStep) * Math.cos(rawAzimuth * Math.PI / 180) * Math.cos(rawAltitude * Math.PI / 180));

        azimuthLine = new ColoredSegment(x, y, z, 0, 0, 0, strokeWidth);
        azimuthLine.setColor(0, 1, 1, 1);
        renderer.insertBeside(sunBody, azimuthLine, true);
        // Horizon projection of the same direction at full radius, raised to y = .01, drawn from
        // the centre.
        altitudeLine = new ColoredSegment((float) (-globeRadius * Math.sin(rawAzimuth * Math.PI / 180)), .01f,
                (float) (globeRadius * Math.cos(rawAzimuth * Math.PI / 180)), 0, 0, 0, strokeWidth);
        altitudeLine.setColor(0, 1, 1, 1);
        renderer.insertBeside(sunBody, altitudeLine, true);
        // Converts rotationStep from arc length to degrees on the globe; e.g. 0.05 / 0.96 *
        // 57.2958 ≈ 2.98°.
        float angle = (float) (rotationStep * 57.29577951308232 / globeRadius);
        // The arc runs from the horizon towards the body and stops angle degrees short of it. For
        // altitude 30 it spans 0 to 27.02; for altitude -20 it spans 360 - 20 + 2.98 = 342.98 to
        // 360.
        if (rawAltitude > 0)
            azimuthArc = new ArcMesh(globeRadius, baseOffset, 90f, rawAzimuth + 90, 0d, 0d, 0, rawAltitude - angle, false, strokeWidth, false);
        else
            azimuthArc = new ArcMesh(globeRadius, baseOffset, 90f, rawAzimuth + 90, 0d, 0d, 360 + rawAltitude + angle,
                    360, false, strokeWidth, false);
        azimuthArc.setColor(0, 1, 1, 1);
        renderer.insertBeside(sunBody, azimuthArc, true);
    }

    /**
     * deep converts degrees to radians and is applied to the latitude only. The mesh is a circle
     * of radius r·cos(altitude), tilted by 90 - latitude and offset along y and z by
     * r·sin(altitude) times sin and cos of the latitude. When path time labels are on, all
     * connection markers are added first and then all labels, so the labels come after the markers
     * in the node list.
     */
    public final AzimuthMesh createPlanet(double azimuth, double altitude, double longitude, Color2 colour) {
        double deep = Math.PI / 180;
        AzimuthMesh planet = new AzimuthMesh(globeRadius * Math.cos(altitude), baseOffset, 90 - MoonTimeUtil.latitude,
                globeRadius * Math.sin(altitude) * Math.sin(MoonTimeUtil.latitude * deep),
                globeRadius * Math.sin(altitude) * Math.cos(MoonTimeUtil.latitude * deep), strokeWidth);
        planet.setColor(colour.red, colour.green, colour.blue, 1);
        renderer.insertBeside(sunBody, planet, true);
        if (showPathTimeLabels) {
            planet.buildConnections(azimuth, longitude, MoonTimeUtil.longitude * deep, labelSize,
                    new float[]{colour.red, colour.green, colour.blue, 1f});
            for (int i = 0; i < planet.connections.size(); ++i) {
                renderer.addNode(((Connection) planet.connections.get(i)).marker);
            }
            for (int i = 0; i < planet.connections.size(); ++i) {
                renderer.addNode(((Connection) planet.connections.get(i)).label);
            }
        }
        return planet;
    }

    /**
     * Draws from sunBody's current position, so the sun must be placed before this call. Unlike
     * updateAzimuthPointer, the arc is not shortened. Each call adds new nodes without removing
     * earlier ones, and removeSunPointers removes only the latest set.
     */
    public final void updateSunPointers(float rawAzimuth, float rawAltitude) {
        sunAzimuthLine = new ColoredSegment(sunBody.posX, sunBody.posY, sunBody.posZ, 0, 0, 0, strokeWidth);
        sunAzimuthLine.setColor(1, 1, 0, 1);
        renderer.insertBeside(sunBody, sunAzimuthLine, true);
        sunAltitudeLine = new ColoredSegment((float) (-globeRadius * Math.sin(rawAzimuth * Math.PI / 180)), .01f,
                (float) (globeRadius * Math.cos(rawAzimuth * Math.PI / 180)), 0, 0, 0, strokeWidth);
        sunAltitudeLine.setColor(1, 1, 0, 1);
        renderer.insertBeside(sunBody, sunAltitudeLine, true);
        if (rawAltitude > 0)
            sunArc = new ArcMesh(globeRadius, baseOffset, 90f, rawAzimuth + 90f, 0d, 0d, 0, rawAltitude, false, strokeWidth, true);
        else
            sunArc = new ArcMesh(globeRadius, baseOffset, 90f, rawAzimuth + 90f, 0d, 0d, 360f + rawAltitude, 360, false, strokeWidth, true);
        sunArc.setColor(1, 1, 0, 1);
        renderer.insertBeside(sunBody, sunArc, true);
    }

    /**
     * For every path group, recomputes each point from its source azimuth and altitude at radius
     * rScale and pushes the points to the segment mesh. It also tracks the group's bounding box,
     * whose centre is then moved onto the sphere.
     */
    public final void updatePaths(float rScale) {
        int count = pathGroups.size();
        double phi, theta;
        for (int j = 0; j < count; ++j) {
            BodyPath result = (BodyPath) pathGroups.get(j);
            double minX = 0, maxX = 0, minY = 0, maxY = 0, minZ = 0, maxZ = 0;
            int segCount = result.segments.size();
            for (int i = 0; i < segCount; ++i) {
                ConstellationSegment segment = (ConstellationSegment) result.segments.get(i);
                int segsize = segment.points.size();
                for (int k = 0; k < segsize; ++k) {
                    Point3 cp = (Point3) segment.points.get(k);
                    cp.x = ApplicationUtils.computeXOffset(cp.source.azimuth, cp.source.altitude, rScale);
                    cp.y = ApplicationUtils.computeYOffset(cp.source.altitude, rScale);
                    cp.z = ApplicationUtils.computeZOffset(cp.source.azimuth, cp.source.altitude, rScale);
                    // Only the first point of the first segment seeds the box; if that segment is
                    // empty, the box instead starts from the origin.
                    if (i == 0 && k == 0) {
                        minX = maxX = cp.x;
                        minY = maxY = cp.y;
                        minZ = maxZ = cp.z;
                    }
                    if (maxX < cp.x)
                        maxX = cp.x;
                    if (maxY < cp.y)
                        maxY = cp.y;
                    if (maxZ < cp.z)
                        maxZ = cp.z;
                    if (minX > cp.x)
                        minX = cp.x;
                    if (minY > cp.y)
                        minY = cp.y;
                    if (minZ > cp.z)
                        minZ = cp.z;
                }
                segment.mesh.updatePoints(segment.points);
            }
            result.center.x = (float) ((maxX + minX) / 2);
            result.center.y = (float) ((maxY + minY) / 2);
            result.center.z = (float) ((maxZ + minZ) / 2);
            // project the bounding box center onto the sphere of radius rScale
            phi = Math.acos(result.center.z / Math.sqrt(result.center.z * result.center.z + (result.center.y * result.center.y + result.center.x * result.center.x)));
            theta = Math.atan2(result.center.y, result.center.x);
            result.center.x = (float) (rScale * Math.sin(phi) * Math.cos(theta));
            result.center.y = (float) (rScale * Math.sin(phi) * Math.sin(theta));
            result.center.z = (float) (rScale * Math.cos(phi));
        }
    }

    /**
     * Removes only the nodes the fields currently point to; the fields are not cleared, so a
     * second call passes the same nodes again.
     */
    public final void removePointers() {
        if (azimuthLine != null)
            renderer.removeNode(azimuthLine);
        if (altitudeLine != null)
            renderer.removeNode(altitudeLine);
        if (azimuthArc != null)
            renderer.removeNode(azimuthArc);
    }

    /**
     * Removes the mesh along with every connection's marker and label; null is ignored, and the
     * caller's field keeps its reference.
     */
    public final void removePlanet(AzimuthMesh planet) {
        if (planet != null) {
            ArrayList ees = planet.connections;
            renderer.removeNode(planet);
            for (int j = 0; j < ees.size(); ++j) {
                Connection e = (Connection) ees.get(j);
                GroundBall marker = e.marker;
                renderer.removeNode(marker);
                TextTexture label = e.label;
                renderer.removeNode(label);
            }
        }
    }

    public final void removeSunPointers() {
        if (sunAzimuthLine != null)
            renderer.removeNode(sunAzimuthLine);
        if (sunAltitudeLine != null)
            renderer.removeNode(sunAltitudeLine);
        if (sunArc != null)
            renderer.removeNode(sunArc);
    }

    /**
     * True removes the ground ball and builds the grid anchored at moonLabel. False recreates the
     * ball if needed and removes the nodes under the four grid and label names.
     */
    public final void setShowGrid(boolean aShowGrid) {
        showMoonPath = aShowGrid;
        if (!showMoonPath) {
            if (groundBall == null)
                createGroundBall();
            renderer.removeNodesByName("azGrid");
            renderer.removeNodesByName("altGrid");
            renderer.removeNodesByName("azLab");
            renderer.removeNodesByName("altLab");
        } else {
            renderer.removeNode(groundBall);
            groundBall = null;
            createSkyBackground(moonLabel);
        }
    }

    public final void setShowPlanetLabels(boolean aShowPlanetLabels) {
        this.showPlanetLabels = aShowPlanetLabels;
        // Hiding removes the eight planet bodies; showing marks each dirty, reloads its texture
        // and inserts it beside sunBody.
        if (!this.showPlanetLabels) {
            renderer.removeNode(marsBody);
            renderer.removeNode(mercuryBody);
            renderer.removeNode(venusBody);
            renderer.removeNode(jupiterBody);
            renderer.removeNode(saturnBody);
            renderer.removeNode(uranusBody);
            renderer.removeNode(neptuneBody);
            renderer.removeNode(plutoBody);
        } else {
            marsBody.dirty = true;
            marsBody.setTexture(context, R.drawable.txt_mercury);
            mercuryBody.dirty = true;
            mercuryBody.setTexture(context, R.drawable.txt_venus);
            venusBody.dirty = true;
            venusBody.setTexture(context, R.drawable.txt_mars);
            jupiterBody.dirty = true;
            jupiterBody.setTexture(context, R.drawable.txt_jupiter);
            saturnBody.dirty = true;
            saturnBody.setTexture(context, R.drawable.txt_saturn_sq);
            uranusBody.dirty = true;
            uranusBody.setTexture(context, R.drawable.txt_uranus);
            neptuneBody.dirty = true;
            neptuneBody.setTexture(context, R.drawable.txt_neptune);
            plutoBody.dirty = true;
            plutoBody.setTexture(context, R.drawable.txt_pluto);
            renderer.insertBeside(sunBody, marsBody, true);
            renderer.insertBeside(sunBody, mercuryBody, true);
            renderer.insertBeside(sunBody, venusBody, true);
            renderer.insertBeside(sunBody, jupiterBody, true);
            renderer.insertBeside(sunBody, saturnBody, true);
            renderer.insertBeside(sunBody, uranusBody, true);
            renderer.insertBeside(sunBody, neptuneBody, true);
            renderer.insertBeside(sunBody, plutoBody, true);
        }
    }

    public final void setShowSunPath(boolean aShowSunPath) {
        this.showSunPath = aShowSunPath;
        if (!this.showSunPath) {
            removePlanetPaths();
            renderer.removeNode(planetPathLine);
        } else {
            // Path groups are built only the first time; later they are re-added beside sunBody.
            // The path line is likewise created once and afterwards reinserted.
            if (pathGroups.isEmpty())
                buildPlanetPaths(sunBody, planetList, true, true, true);
            else
                addPathsToRenderer(sunBody);
            if (planetPathLine == null)
                createSunPath(planetList, sunBody);
            else if (sunBody != null)
                renderer.insertBeside(sunBody, planetPathLine, true);
            else
                renderer.addNode(planetPathLine);
        }
    }

    public final void scheduleRedraw(double azimuth, double altitude) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the UI thread. The task runs after 1 ms.
        Handler refresher = new Handler();
        refresher.postDelayed(new RedrawTask(this, azimuth, altitude, refresher, this), 1);
    }

    @Override
    public final void setSceneAngles(double selAz, double selAlt, double altitude) {
        // The selection marker sits 1% outside the globe, with its azimuth shifted by -90 degrees
        // and a stroke 2.5 times the normal width.
        selectedMarker = new GlMesh(globeRadius + globeRadius / 100.0f, baseOffset, selAlt, altitude, selAz - 90, 2.5f * strokeWidth);
        selectedMarker.setColor(0, 1, 1, 1);
        renderer.insertBeside(sunBody, selectedMarker, true);
    }

    @Override
    public final void setSceneScale(double dec) {
        // A full 0 to 360 circle tilted by 90 - dec and drawn just outside the globe.
        pathCircle = new ArcMesh(globeRadius + globeRadius / 100.0f, baseOffset, 90 - dec, 180d, 0d, 0d, 0f, 360f, false, 2.5f * strokeWidth, true);
        pathCircle.setColor(1, 1, 1, 1);
        renderer.insertBeside(sunBody, pathCircle, true);
    }

    @Override
    public final void setPlanetPosition(double azimuth, double altitude, double longitude, int planet) {
        // Each id gets its own colour and replaces the stored marker field; the previous marker is
        // not removed here, but onItemSelected with the same id removes the current one.
        switch(planet) {
            case 0: plutoMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_CYAN);
                break;
            case 1: sunMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_YELLOW);
                break;
            case 2: moonMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_SAND);
                break;
            case 3: marsMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_CREAM);
                break;
            case 5: mercuryMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_ORANGE);
                break;
            case 6: jupiterMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_IVORY);
                break;
            case 7: saturnMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_TAUPE);
                break;
            case 10: venusMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_BEIGE);
                break;
            case 8: uranusMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_PALE_CYAN);
                break;
            case 9: neptuneMarker = createPlanet(azimuth, altitude, longitude, SkyGlobeView.COLOR_BLUE);
                break;
        }
    }

    @Override
    public final void refresh() {
        updatePaths(globeRadius);
    }

    public final float toAzimuthAngle(float deltaPixels) {
        // Converts pixels to world units, divides by the displayed radius and scales by 57.3 to
        // get degrees. For example worldWidth 2, viewportWidth 1000, delta 100, r 0.96 and scale 1
        // give 0.2 * 57.3 / 0.96 ≈ 11.9°. signum times abs keeps the sign of deltaPixels.
        return Math.signum(deltaPixels) * Math.abs((renderer.worldWidth / renderer.viewportWidth) * deltaPixels * 57.3f / (globeRadius * renderer.scale));
    }

    public final float toAltitudeAngle(float deltaPixels) {
        return Math.signum(deltaPixels) * Math.abs((renderer.worldHeight / renderer.viewportHeight) * deltaPixels * 57.3f / (globeRadius * renderer.scale));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        float currentTouchX = e.getX();
        float currentTouchY = e.getY();
        // The gesture detector sees every event first; the deltas below come from the position
        // stored at the end of the previous call.
        gestureDetector.onTouchEvent(e);
        float deltaX = currentTouchX - lastTouchX;
        float deltaY = currentTouchY - lastTouchY;
        // ACTION_DOWN arms the drag, MOVE from ACTION_DOWN or DRAG rotates, and UP or POINTER_UP
        // returns to NONE. Any other state is left unchanged by these cases.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (state == TouchState.NONE
                        || state == TouchState.DRAG
                        || state == TouchState.ACTION_DOWN)
                    setState(TouchState.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (state == TouchState.NONE
                        || state == TouchState.DRAG
                        || state == TouchState.ACTION_DOWN)
                    setState(TouchState.NONE);
                break;
            case MotionEvent.ACTION_UP:
                if (state == TouchState.NONE
                        || state == TouchState.DRAG
                        || state == TouchState.ACTION_DOWN)
                    setState(TouchState.NONE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == TouchState.ACTION_DOWN
                        || state == TouchState.DRAG) {
                    setState(TouchState.DRAG);
                    requestRender();
                    if (deltaY != 0) {
                        float yd =  toAltitudeAngle(deltaY);
                        // keep the tilt between 3 and 177 degrees
                        if (renderer.rotationX + yd >= 3 && renderer.rotationX + yd <= 177)
                            renderer.rotateBy(yd, 0);
                    }
                    if (deltaX != 0) {
                        renderer.rotateBy(0, toAzimuthAngle(deltaX));
                    }
                }
                break;
        }
        // Stored on every event, including down and up, so the first move after a new touch
        // measures from that touch's down point.
        lastTouchX = currentTouchX;
        lastTouchY = currentTouchY;
        return true;
    }

}
