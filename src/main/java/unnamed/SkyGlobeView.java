/*
 * Builds and maintains the OpenGL scene of a sky globe: bodies placed on a sphere of radius
 * globeRadius, azimuth and altitude grid circles with text labels, body-path polylines and an ISS
 * trail, each inserted into or removed from the SceneRenderer in renderer. Path data starts in
 * planetList: buildPlanetPaths turns runs of named entries into segments kept in pathGroups, which
 * removePlanetPaths and addPathsToRenderer walk again, while updatePlanetPaths reprojects the
 * entries into planetPathLine. applyRotationTo makes issTrail follow whichever moved object its
 * cachedState id names. Subclasses supply the renderer, bodies and meshes, plus scaling, angles,
 * selection and refresh.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

public abstract class SkyGlobeView extends GLSurfaceView
{
    public static final Color2 COLOR_CYAN          = new Color2(0f, 1f, 1f);
    public static final Color2 COLOR_YELLOW        = new Color2(1f, 1f, 0f);
    public static final Color2 COLOR_SAND          = new Color2(0.878f, 0.694f, 0.373f);
    public static final Color2 COLOR_CREAM         = new Color2(0.992f, 0.937f, 0.659f);
    public static final Color2 COLOR_ORANGE        = new Color2(0.996f, 0.596f, 0.286f);
    public static final Color2 COLOR_TAUPE         = new Color2(0.792f, 0.722f, 0.667f);
    public static final Color2 COLOR_IVORY         = new Color2(1f, 0.921f, 0.796f);
    public static final Color2 COLOR_PALE_CYAN     = new Color2(0.831f, 0.980f, 0.984f);
    public static final Color2 COLOR_BLUE          = new Color2(0.278f, 0.475f, 1f);
    public static final Color2 COLOR_BEIGE         = new Color2(0.816f, 0.682f, 0.561f);

    /**
     * Three-element offsets passed as the offset argument of addAzimuthGrid and addAltitudeGrid,
     * which hand them to each arc's setOffset; offsetAlt180 is defaultOffset with 180 added to the
     * second element.
     */
    public static final float[] defaultOffset = {2.0f, 2.0f, 0.0f};
    public static final float[] offsetAlt180 = {2.0f, 182.0f, 0.0f};
    public static final float[] offsetInset = {10.0f, -10.0f, 0.0f};

    public final Context context;
    public final float labelSize;
    /**
     * Line width in pixels for grid arcs and the ISS trail, equal to 1 dp.
     */
    public final float strokeWidth;
    public final float originX, originY, originZ;
    public final double innerRadiusRatio = 0.12500000186264515, outerRadiusRatio = 0.2210000032931566;
    /**
     * Sphere radius used to place bodies, the ISS, grid circles and labels; the constructor leaves
     * it at 0, so it must be assigned before any of those calls.
     */
    public float globeRadius;
    public double baseOffset;
    public TouchState state;
    public boolean touchActive = false;
    public float lastTouchX, lastTouchY;

    public double rotationStep = 0.05000000074505806;
    public boolean pendingRedraw = false;
    public boolean animating     = false;
    /** Set while a FlingAnimator turns the view. */
    public boolean flinging = false;

    /**
     * Scene objects for the Sun, Moon and planets; none is created in this class, so the move
     * methods, setShowISS and createIssTrail need the ones they touch to be set first.
     */
    public Body sunBody, moonBody, marsBody, mercuryBody, venusBody, jupiterBody, saturnBody, uranusBody, neptuneBody, plutoBody;
    public AzimuthMesh sunMarker, moonMarker, marsMarker, mercuryMarker, venusMarker, jupiterMarker, saturnMarker, uranusMarker, neptuneMarker, plutoMarker;
    public GlMesh sunLabel, moonLabel;
    public GlMesh lunarMarker;
    public DefaultCurve issBody;
    public GlSurfaceStarter issTrail;

    /**
     * Target of every add, insert and remove call in this class; it must be set before any of them
     * run.
     */
    public SceneRenderer renderer;

    /**
     * BodyPath groups filled by buildPlanetPaths and never cleared here, so removePlanetPaths and
     * addPathsToRenderer act on every segment built so far.
     */
    public final ArrayList pathGroups;

    public GridMesh planetPathLine;

    /**
     * OrbitParams entries in which runs of named points are separated by empty-name entries;
     * updatePlanetPaths writes x, y and z back into them.
     */
    public final ArrayList planetList;

    public ArcMesh horizonCircle;
    public ArcMesh pathCircle;

    public GlMesh selectedMarker;

    public boolean showMoonPath;
    public boolean showPathTimeLabels;
    public boolean showISS;

    /**
     * Sets only sizes, origin, flags and the planet list; the renderer, bodies, meshes and
     * globeRadius are left for subclasses to supply.
     */
    public SkyGlobeView(Context context, ArrayList planetList, boolean showPathTimeLabels, boolean showISS, float originX, float originY, float originZ)
    {
        super(context);
        this.context = context;
        setState(TouchState.NONE);
        // Half the shorter screen side in pixels; for example, a 1080 by 2340 screen gives
        // min(1080, 2340) / 2 = 540, used as the size of every grid label.
        labelSize = Math.min((float) BitmapUtils.getScreenWidth(context), (float) BitmapUtils.getScreenHeight(context)) / 2.0f;
        strokeWidth = BitmapUtils.dpToPx(1.0f, context);
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.planetList = planetList;
        pathGroups = new ArrayList();
        this.showPathTimeLabels = showPathTimeLabels;
        this.showISS = showISS;
    }

    public float getSceneAngleX() { return renderer.rotationX; }
    public float getSceneAngleY() { return renderer.rotationY; }
    public float getSceneAngleZ() { return renderer.rotationZ; }
    public void detach() { onDetachedFromWindow(); }
    public void setShowPlanetPathTimeLabels(boolean show) { this.showPathTimeLabels = show; };
    public SceneRenderer getRenderer() { return this.renderer; }
    public GLSurfaceView getSelf() { return this;};
    public boolean getShowISS() { return showISS; }
    public TouchState getState() { return state; }
    public void setState(TouchState state) { this.state = state; }
    public abstract void onSceneReady();
    public abstract void onItemSelected(int item);
    public abstract void refresh();

    /**
     * Does nothing when no circle is present, so repeated calls remove the node only once.
     */
    public final void clearPathCircle()
    {
        if (pathCircle != null)
        {
            renderer.removeNode(pathCircle);
            pathCircle = null;
        }
    }

    /**
     * Converts a drag into degrees. It divides 3 by the product of distance and the shorter screen
     * side less 22 dp, which gives radians, then scales the result to degrees and floors it at
     * 0.2.
     */
    public final float degreesPerPixel(float distance)
    {
        float res = (float) (3.0f / ((Math.min(BitmapUtils.getScreenHeight(context), BitmapUtils.getScreenWidth(context)) - BitmapUtils.dpToPx(22f, context)) * distance) * (180.0 / Math.PI));
        // Example: a 1080 px side and 22 dp = 66 px give 1014. A distance of 0.5 yields 3 / 507 =
        // 0.0059 rad, about 0.34 degrees, while a distance of 1 gives about 0.17 and is raised to
        // 0.2. A negative distance also ends at 0.2, and a distance of 0 gives positive infinity.
        if (res < 0.2f)
            res = 0.2f;
        return res;
    }

    public abstract void setSceneScale(double scaleFactor);

    public final void applyBackground()
    {
        // The default ground-color flag takes precedence over the custom color, which takes
        // precedence over the background name. The first two pass a packed ARGB int to
        // applyColorIfChanged, while the name cases set float RGBA directly.
        if (AppUtils.useDefSkyGroundColor)
            AppHelper.applyColorIfChanged(horizonCircle, 0xFF333333); // very dark gray
        else if (AppUtils.useCustomGroundColor)
            AppHelper.applyColorIfChanged(horizonCircle, AppUtils.skyGroundColor);
        else
            switch (AppUtils.backgroundName)
            {
                case "transparent1", "transparent2", "transparent3", "transparent4", "transparent5" -> //transparent
                        horizonCircle.setColor(0.27f, 0.27f, 0.27f, 1.0f);// very dark gray
                case "evening" -> //evening
                        horizonCircle.setColor(0.27f, 0.27f,  0.27f, 1.0f); // very dark gray
                case "winter" -> //winterBlue
                        horizonCircle.setColor(0.3f, 0.392f, 0.538f, 1.0f); // winter blue
                case "stars", "3d_moon" -> //stars and 3d moon
                        horizonCircle.setColor(0.27f, 0.27f,  0.27f, 1.0f); // very dark gray
                default ->
                        horizonCircle.setColor(0.27f, 0.27f, 0.27f, 1.0f); // very dark gray
            }
    }

    /**
     * Records the flag, then either textures issBody and inserts it next to sunBody or removes it
     * from the renderer; each enabling call reloads the texture.
     */
    public final void setShowISS(boolean isShow)
    {
        showISS = isShow;
        if (isShow)
        {
            issBody.textured = true;
            issBody.loadTexture(context, R.drawable.txt_iss3);

            renderer.insertBeside(sunBody, issBody, true);

        } else
        {
            renderer.removeNode(issBody);
        }
    }

    /**
     * Re-adds every segment mesh recorded in pathGroups, beside anchorNode when one is given or
     * appended to the scene otherwise; it is the counterpart of removePlanetPaths, which removes
     * the same meshes.
     */
    public final void addPathsToRenderer(AngleUtil anchorNode)
    {
        int groupCount = pathGroups.size();
        for (int i = 0; i < groupCount; i++)
        {
            BodyPath group = (BodyPath) pathGroups.get(i);
            int segmentCount = group.segments.size();
            for (int j = 0; j < segmentCount; j++)
            {
                ConstellationSegment seg = (ConstellationSegment) group.segments.get(j);
                if (anchorNode != null) renderer.insertBeside(anchorNode, seg.mesh, true);
                else renderer.addNode(seg.mesh);
            }
        }
    }

    /**
     * Splits paths into polylines: named entries collect into a point list until an empty-name
     * entry closes it into a white, 70% opaque GridMesh whose visibility is isParent. Segments
     * join a BodyPath in pathGroups and, when addToRenderer is set, go beside anchorNode or at the
     * scene's end. Returns the last segment's mesh, or null if no run was closed; named entries
     * after the last empty-name entry never become a segment.
     */
    public final GridMesh buildPlanetPaths(AngleUtil anchorNode, ArrayList paths, boolean atEnd, boolean isParent, boolean addToRenderer)
    {
        GridMesh result = null;

        int count = paths.size();
        ArrayList points = null;

        BodyPath group = null;

        String constName = "";

        String lastName = "";

        for (int i = 0; i < count; i++)
        {
            OrbitParams point = (OrbitParams) paths.get(i);
            if (!point.name.isEmpty())
            {
                if (points == null)
                {
                    points = new ArrayList();
                    constName = point.name;
                }
                Point3 p = new Point3();
                p.source = point;
                points.add(p);
                continue;
            }

            // An entry with an empty name closes the current path
            if (!lastName.equals(constName))
            {
                // A group starts only when the run's first name differs from the previous group's
                // name. For names A, A, empty, A, empty, B, empty, group A gets two segments and
                // group B gets one.
                group = new BodyPath();
                group.segments = new ArrayList();
                Point3 label = new Point3(0);
                label.x = 0;
                label.y = 0;
                label.z = 0;
                group.center = label;
                group.name = constName;
                group.label = null;
                pathGroups.add(group);
                lastName = constName;
            }

            ConstellationSegment path = new ConstellationSegment();
            path.mesh = new GridMesh(points);
            path.mesh.setColor(1.0f, 1.0f, 1.0f, 0.7f);
            path.points = points;
            result = path.mesh;
            result.visible = isParent;
            if (group != null) group.segments.add(path);

            if (addToRenderer)
            {
                if (anchorNode != null)
                {
                    renderer.insertBeside(anchorNode, path.mesh, atEnd);
                }
                else
                {
                    renderer.addNode(path.mesh);
                }
            }
            // Clearing the list makes the next named entry start a fresh run and set constName
            // again.
            points = null;
        }

        return result;
    }

    /**
     * Reprojects each named entry of planetList onto a sphere of the given radius from its azimuth
     * and altitude. It then copies every entry's x, y and z, three floats per entry in list order,
     * into planetPathLine's vertex array and uploads it. Nothing happens until buildPlanetPaths
     * has created at least one group.
     */
    public final void updatePlanetPaths(float radius)
    {
        int groupCount = pathGroups.size();
        int bassListCount = planetList.size();
        if (groupCount > 0)
        {
            for (int i = 0; i < bassListCount; i++)
            {
                OrbitParams params = (OrbitParams) planetList.get(i);
                if (!params.name.isEmpty())
                {
                    params.x = ApplicationUtils.computeXOffset(params.azimuth, params.altitude, radius);
                    params.y = ApplicationUtils.computeYOffset(params.altitude, radius);
                    params.z = ApplicationUtils.computeZOffset(params.azimuth, params.altitude, radius);
                }
            }
            // planetPathLine must be set, and its vertexData must hold at least 3 floats per
            // planetList entry; empty-name entries are copied with whatever coordinates they
            // already hold.
            GridMesh mesh = planetPathLine;
            float[] vertexData = mesh.vertexData;
            int constCount = planetList.size();
            int offset = 0;
            for (int i = 0; i < constCount; i++)
            {
                vertexData[offset] = ((OrbitParams) planetList.get(i)).x;
                vertexData[offset + 1] = ((OrbitParams) planetList.get(i)).y;
                vertexData[offset + 2] = ((OrbitParams) planetList.get(i)).z;
                offset += 3;
            }
            mesh.startIndex = 0;
            mesh.updateVertices(vertexData);
        }
    }

    /**
     * Removes every recorded segment mesh from the renderer but keeps pathGroups, so
     * addPathsToRenderer can put the meshes back.
     */
    public final void removePlanetPaths()
    {
        int groupCount = pathGroups.size();
        for (int i = 0; i < groupCount; i++)
        {
            BodyPath group = (BodyPath) pathGroups.get(i);
            int segmentCount = group.segments.size();
            for (int j = 0; j < segmentCount; j++)
            {
                ConstellationSegment seg = (ConstellationSegment) group.segments.get(j);
                renderer.removeNode(seg.mesh);
            }
        }
    }

    public abstract void setSceneAngles(double angleX, double angleY, double angleZ);

    public abstract void setPlanetPosition(double angleX, double angleY, double angleZ, int steps);

    public final void clearSelectedMarker()
    {
        if (selectedMarker == null) return;
        renderer.removeNode(selectedMarker);
        selectedMarker = null;
    }

    /**
     * Builds the trail from saturnBody's geometry, so saturnBody must exist, and adds it hidden,
     * fully transparent green and marked dynamic; a null cachedState makes applyRotationTo ignore
     * every move until an id is stored.
     */
    public final void createIssTrail()
    {
        issTrail = new GlSurfaceStarter(saturnBody.geometry, 5.0, false, strokeWidth);
        issTrail.cachedState = null;
        issTrail.setColor(0f, 1f, 0f, 0f);
        issTrail.dynamic = true;
        issTrail.visible = false;
        renderer.addNode(issTrail);
    }

    /**
     * Matching uses issTrail.cachedState as an Integer: ids 0 to 10 are compared with a Body's
     * bodyIndex, and 25544 with a DefaultCurve's code. With cachedState 3, moving the Body whose
     * bodyIndex is 3 moves the trail; moving any other body, or the ISS, leaves it where it is.
     */
    public final void applyRotationTo(GroundBall celestial, float angleX, float angleY, float angleZ)
    {
        // Move the trail along only when it belongs to the moved object
        Object target = issTrail.cachedState;
        if (target != null && (target instanceof Integer))
        {
            int id = (int) (Integer) target;
            if (id >= 0 && id <= 10 && celestial instanceof Body)
            {
                if (id == ((Body) celestial).bodyIndex)
                {
                    issTrail.placeAt(angleX, angleY, angleZ);
                }
            }
            else if (id == 25544 && celestial instanceof DefaultCurve)
            {
                if (id == ((DefaultCurve) celestial).code) issTrail.placeAt(angleX, angleY, angleZ);
            }
        }
    }

    /**
     * Each move method places its body on the globeRadius sphere from the two angles, then passes
     * the same three values to applyRotationTo so that a trail following that body moves too.
     */
    public void moveSun(float angleX, float angleY) { sunBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(sunBody, angleX, angleY, globeRadius); }
    public void moveMoon(float angleX, float angleY) { moonBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(moonBody, angleX, angleY, globeRadius); }
    public void moveMercury(float angleX, float angleY) { mercuryBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(mercuryBody, angleX, angleY, globeRadius); }
    public void moveVenus(float angleX, float angleY) { venusBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(venusBody, angleX, angleY, globeRadius); }
    public void moveSaturn(float angleX, float angleY) { saturnBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(saturnBody, angleX, angleY, globeRadius); }
    public void moveJupiter(float angleX, float angleY) { jupiterBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(jupiterBody, angleX, angleY, globeRadius); }
    public void moveUranus(float angleX, float angleY) { uranusBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(uranusBody, angleX, angleY, globeRadius); }
    public void moveNeptune(float angleX, float angleY) { neptuneBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(neptuneBody, angleX, angleY, globeRadius); }
    public void movePluto(float angleX, float angleY) { plutoBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(plutoBody, angleX, angleY, globeRadius); }
    public void moveMars(float angleX, float angleY) { marsBody.placeAtAzAlt(angleX, angleY, globeRadius); applyRotationTo(marsBody, angleX, angleY, globeRadius); }
    /**
     * Unlike the body methods, computes the Cartesian position itself with the same
     * ApplicationUtils projections that updatePlanetPaths uses.
     */
    public final void moveIss(float angleX, float angleY) { issBody.setPosition(ApplicationUtils.computeXOffset(angleX, angleY, globeRadius), ApplicationUtils.computeYOffset(angleY, globeRadius), ApplicationUtils.computeZOffset(angleX, angleY, globeRadius)); applyRotationTo(issBody, angleX, angleY, globeRadius); }

    /**
     * Adds full 360-degree arcs at azimuths 0, step, 2·step and so on below 180, and optionally
     * azimuth labels, each placed beside anchor or at index 0 of the scene graph. step must be
     * positive or the loops never end; with a positive step the azimuth 0 arc is always added, so
     * the returned last node is never null.
     */
    public final AngleUtil addAzimuthGrid(float[] offset, AngleUtil anchor, int step, boolean withLabels, boolean isVisible)
    {
        AngleUtil result = null;
        for (float az = 0; az < 180; az += (float)step)
        {
            ArcMesh arc = new ArcMesh(globeRadius, baseOffset, 90.0f, az, 0.0f, 0.0f, 0.0f, 360.0f, false, strokeWidth, true);
            arc.setOffset(offset);
            arc.visible = isVisible;
            arc.name = "azGrid";
            if (anchor != null) renderer.insertBeside(anchor, arc, false);
            else renderer.sceneGraph.insert(0, arc);
            arc.rotationDegrees = 0.0f;
            result = arc;
        }
        if (withLabels)
        {
            for (int az = 0; az < 360; az += step)
            {
                // Labels every step around the full circle except multiples of 90, on the horizon
                // plane at (−R sin az, 0, R cos az); for R = 1 and az = 30 that is x = −0.5, z =
                // 0.866.
                if (az % 90 != 0)
                {
                    float azX = (float) -(globeRadius * Math.sin(az * (Math.PI / 180.0)));
                    float azZ = (float) (globeRadius * Math.cos(az * (Math.PI / 180.0)));
                    TextTexture label = new TextTexture(String.valueOf(az), 0.24f, 0.06f, azX, 0.0f, azZ, strokeWidth, labelSize, false, true, true, -256, false);
                    label.textured = true;
                    label.name = "azLab";
                    label.visible = isVisible;
                    if (anchor != null) renderer.insertBeside(anchor, label, false);
                    else renderer.sceneGraph.insert(0, label);
                    result = label;
                }
            }
        }
        return result;
    }

    /**
     * Adds circles of constant altitude from 0, or from −80 when mirrorBelow is set, up to but
     * excluding 90 in steps of step, then optionally four sets of altitude labels. As in
     * addAzimuthGrid, step must be positive, nodes go beside anchor or at the front of the scene
     * graph, and the result is the last node added.
     */
    public final AngleUtil addAltitudeGrid(float[] offset, AngleUtil anchor, int step, boolean withLabels, boolean mirrorBelow, boolean isVisible)
    {
        AngleUtil result = null;
        float altStart;
        float altEnd;
        if (mirrorBelow)
        {
            altStart = -80f;
            altEnd = 90f;
        }
        else
        {
            altStart = 0f;
            altEnd = 90f;
        }
        for (float alt = altStart; alt < altEnd; alt+=step)
        {
            // Circle of constant altitude: lifted to arcY, shrunk to the globe's cross-section there
            float arcY = globeRadius * (float) Math.sin(alt * (Math.PI / 180.0));
            // For R = 1 and alt 30, y = 0.5 and the circle radius is sqrt(1 − 0.25) = 0.866; alt
            // stays above −90 and below 90, so the root's argument stays positive.
            float arcRadius = (float) Math.sqrt(globeRadius * globeRadius - arcY * arcY);
            ArcMesh arc = new ArcMesh(arcRadius, baseOffset, 0.0f, 0.0f, arcY, 0.0f, 0.0f, 360.0f, false, strokeWidth, true);
            arc.setOffset(offset);
            arc.visible = isVisible;
            arc.name = "altGrid";
            if (anchor != null) renderer.insertBeside(anchor, arc, false);
            else renderer.sceneGraph.insert(0, arc);
            arc.rotationDegrees = 0.0f;
            result = arc;
        }
        if (withLabels)
        {
            float altLabelY;
            float altLabelZ;
            int altStartInt, altEndInt;
            if (mirrorBelow)
            {
                altStartInt = -80;
                altEndInt = 90;
            }
            else
            {
                altStartInt = 10;
                altEndInt = 90;
            }
            // Labels start at 10 without mirroring and skip 0 with it, so no label sits on the
            // horizon circle; this pass places them at (0, y, +R cos alt).
            for (int alt = altStartInt; alt < altEndInt; alt+=step)
            {
                if (alt != 0)
                {
                    altLabelY = (float) ((globeRadius * Math.sin(alt * (Math.PI / 180.0))));
                    altLabelZ = (float) (globeRadius * Math.cos(alt * (Math.PI / 180.0)));
                    TextTexture label = new TextTexture(String.valueOf(alt), 0.24f, 0.06f, 0.0f, altLabelY, altLabelZ, strokeWidth, labelSize, false, true, true, -256, false);
                    label.textured = true;
                    label.name = "altLab";
                    label.visible = isVisible;
                    if (anchor != null) renderer.insertBeside(anchor, label, false);
                    else renderer.sceneGraph.insert(0, label);
                    result = label;
                }
            }
            if (mirrorBelow)
            {
                altStartInt = -80;
                altEndInt = 90;
            }
            else
            {
                altStartInt = 10;
                altEndInt = 90;
            }
            // Same label values, placed at (0, y, −R cos alt).
            for (int alt = altStartInt; alt < altEndInt; alt+=step)
            {
                if (alt != 0)
                {
                    altLabelY = (float) ((globeRadius * Math.sin(alt * (Math.PI / 180.0))));
                    altLabelZ = (float) -(globeRadius * Math.cos(alt * (Math.PI / 180.0)));
                    TextTexture label = new TextTexture(String.valueOf(alt), 0.24f, 0.06f, 0.0f, altLabelY, altLabelZ, strokeWidth, labelSize, false, true, true, -256, false);
                    label.textured = true;
                    label.name = "altLab";
                    label.visible = isVisible;
                    if (anchor != null) renderer.insertBeside(anchor, label, false);
                    else renderer.sceneGraph.insert(0, label);
                    result = label;
                }
            }
            if (mirrorBelow)
            {
                altStartInt = -80;
                altEndInt = 90;
            }
            else
            {
                altStartInt = 10;
                altEndInt = 90;
            }
            // Same label values, placed at (−R cos alt, y, 0).
            for (int alt = altStartInt; alt < altEndInt; alt+=step)
            {
                if (alt != 0)
                {
                    altLabelY = (float) ((Math.sin(alt * (Math.PI / 180.0)) * globeRadius));
                    altLabelZ = (float) -(globeRadius * Math.cos(alt * (Math.PI / 180.0)));
                    TextTexture label = new TextTexture(String.valueOf(alt), 0.24f, 0.06f, altLabelZ, altLabelY, 0.0f, strokeWidth, labelSize, false, true, true, -256, false);
                    label.textured = true;
                    label.name = "altLab";
                    label.visible = isVisible;
                    if (anchor != null) renderer.insertBeside(anchor, label, false);
                    else renderer.sceneGraph.insert(0, label);
                    result = label;
                }
            }
            if (mirrorBelow)
            {
                altStartInt = -80;
                altEndInt = 90;
            }
            else
            {
                altStartInt = 10;
                altEndInt = 90;
            }
            // Same label values, placed at (+R cos alt, y, 0), which completes labels on four
            // sides of the globe.
            for (int alt = altStartInt; alt < altEndInt; alt+=step)
            {
                if (alt != 0)
                {
                    altLabelY = (float) ((Math.sin(alt * (Math.PI / 180.0)) * globeRadius));
                    altLabelZ = (float) (globeRadius * Math.cos(alt * (Math.PI / 180.0)));
                    TextTexture label = new TextTexture(String.valueOf(alt), 0.24f, 0.06f, altLabelZ, altLabelY, 0.0f, strokeWidth, labelSize, false, true, true, -256, false);
                    label.textured = true;
                    label.name = "altLab";
                    label.visible = isVisible;
                    if (anchor != null) renderer.insertBeside(anchor, label, false);
                    else renderer.sceneGraph.insert(0, label);
                    result = label;
                }
            }
        }
        return result;
    }
}
