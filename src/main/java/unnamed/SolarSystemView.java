/*
 * Builds and maintains an OpenGL sky scene around the observer: a horizon or earth disc, optional
 * alt/az grids, constellation paths, star points, the planets, Sun, Moon, Earth's shadow, labels
 * and selection markers, all kept in the renderer's ordered node list. The constructor fills that
 * list with insertBeside chains, so draw order follows insertion order, and later methods choose
 * anchors through getLastMeshOfNavLinesGroup to keep grid-like overlays together. Zooming sets
 * renderer.scale and then calls updateBodies, which swaps the Moon, Sun and shadow meshes between
 * true size and a minimum on-screen size while keeping each one's slot in the list. Touch drags
 * become pitch and azimuth rotations through pixelsToAltitude and pixelsToAzimuth. Because the
 * view renders only on request (RENDERMODE_WHEN_DIRTY), changes reach the screen when
 * requestRender is called.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Sky view that adds the bodies, the shadow meshes, the hour-mark groups and the touch handling to
 * the sphere, grids and paths that SkyGlobeView provides; several fields here are plain aliases of
 * superclass state (globeRadius, baseOffset) so both layers read one sphere.
 */
public class SolarSystemView extends SkyGlobeView {

    /**
     * Created lazily by ensureStarCatalog with one point per entry in the app-wide event list;
     * updateStarPositions writes the new positions into it.
     */
    public StarCatalogMesh glStarCat;
    public HorizonMesh horizonMesh;
    /**
     * Set by ensureStarCatalog; the constructor chains Pluto, and through it every other body,
     * after whatever this holds at that moment.
     */
    public StarCatalogMesh activeStarCat;
    /**
     * Latest rendered Moon image; updateMoonTexture recycles the old one before replacing it, and
     * updateBodies hands the same bitmap to a rebuilt Moon without rendering again.
     */
    public Bitmap moonBitmap;
    /**
     * Only the thread started by startSmoothScroll is kept here, so onPause can interrupt it.
     */
    public Thread workerThread;

    /**
     * RGBA colours; the shadows use these only while almostFullMoon is true, otherwise they get an
     * all-zero colour with alpha 0.
     */
    public final float[] umbraColor = {0.5f, 0.0f, 0.0f, 0.5f};
    public final float[] penumbraColor = {0.3f, 0.3f, 0.3f, 0.3f};
    /**
     * Starts false and only setIsAlmostFullMoon changes it; it decides whether the shadows and
     * their labels get real colours or transparent ones.
     */
    public boolean almostFullMoon = false;
    public final float[] gridColor = {0.4f, 0.4f, 0.4f, 1.0f};
    public final float[] eclipseColor = {1.0f, 1.0f, 85 / 255.0f, 1.0f};
    /**
     * Field initializers run after the superclass constructor returns, so these use strokeWidth as
     * it stands then; later changes to strokeWidth don't reach them.
     */
    public final float starSizeMin = strokeWidth / 4;
    public final float starSizeMax = strokeWidth * 2;

    public final ObserverSettings observerSettings;
    /**
     * Re-entry guard for updateBodies: set on entry and cleared at the end, so a nested call
     * returns at once.
     */
    public boolean updatingPosition;
    public boolean hasHorizon;
    public boolean showPlanetLabels;
    public boolean earthTransparent;
    public boolean showEarthShadow;
    /**
     * Holds the constructor's _switchObjects flag (the _highlightEnabled argument goes to the
     * superclass instead); onSceneReady re-creates the selection arrows only when this is true.
     */
    public final boolean highlightEnabled;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * Assigned once in the constructor; every apparent-width-to-mesh-size conversion in this class
     * multiplies by it.
     */
    public final float angularScale;

    /**
     * Both grids are null while grids are hidden; altGridMesh is also one of the anchors
     * getLastMeshOfNavLinesGroup and the ring builders fall back to.
     */
    public AngleUtil azGridMesh;
    public AngleUtil altGridMesh;
    /**
     * Constellation paths from buildPlanetPaths; used as the preferred anchor for constellation
     * labels and the star catalogue.
     */
    public final GridMesh skyMesh;
    /**
     * Last constellation label created by createPlanetLabels, or null; ensureStarCatalog places
     * the stars after it when present.
     */
    public TextTexture planetLabelMesh;
    /**
     * updateBodies replaces these objects when they change size mode, so keep no other long-lived
     * references to them.
     */
    public ShadowMesh penumbraMesh;
    public ShadowMesh umbraMesh;
    /** The sky's glow over the horizon; exists only while the atmosphere is shown (hasHorizon). */
    public AtmosphereMesh atmosphere;

    /** Radius of the sky sphere the scene is drawn on. */
    public float largeRadius;
    /** Mesh step in degrees, from the sphere radius and the screen size. */
    public float degreesPerPixel;
    /** The two arrows of the selected object. */
    public GlMesh selectionMarker1, selectionMarker2;
    /**
     * ISS sprite at one and a half times the minimum body size; it joins the scene only when
     * showISS is set.
     */
    public SatelliteMesh issMesh;
    /**
     * Read by addHourMarks; when true each new hour-mark group also gets its connection markers
     * and labels.
     */
    public boolean showHourLabels;
    /**
     * One group per body number handled in setPlanetPosition (0 to 10, no 4); onItemSelected
     * removes a group again and nulls its field.
     */
    public AzimuthMesh hourMarksZenith, hourMarks1, hourMarks2, hourMarks3, hourMarks5, hourMarks6, hourMarks7,
            hourMarks8, hourMarks9, hourMarks10;

    /**
     * Builds the whole scene in a fixed order: horizon and atmosphere, earth disc (early only when
     * transparent), grids, constellation paths and labels, then the bodies from Pluto to the Moon,
     * shadows, labels, ISS, the late earth disc, selection arrows, zenith/nadir and cardinal
     * labels, and the ISS trail.
     */
    public SolarSystemView(
            Context _context, ObserverSettings _calendar, boolean _showMoonPath,
            boolean _hasHorizon, boolean _showPlanetLabels,
            ArrayList _planetList, boolean _earthTransparent, boolean _showTrails,
            boolean _highlightEnabled, float _scale, float _distance,
            float _lineWidthDiv, float _sphereRadius, boolean _showISS,
            boolean _showEarthShadow, boolean _switchObjects) {

        super(_context, _planetList, _showISS, _highlightEnabled, _scale, _distance, _lineWidthDiv);
        observerSettings = _calendar;
        updatingPosition = false;
        showMoonPath = _showMoonPath;
        hasHorizon = _hasHorizon;
        showPlanetLabels = _showPlanetLabels;
        earthTransparent = _earthTransparent;
        showEarthShadow = _showEarthShadow;
        highlightEnabled = _switchObjects;

        // The renderer is installed before anything is added, since every later step inserts nodes
        // into renderer's scene graph.
        renderer = new SceneRenderer(true, false);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // Both detectors receive every touch event in onTouchEvent before this view's own drag
        // handling runs.
        PinchZoomListener pinchListener = new PinchZoomListener(this);
        scaleDetector = new ScaleGestureDetector(_context, pinchListener);
        GestureDispatcher gestureListener = new GestureDispatcher(10, this);
        gestureDetector = new GestureDetector(_context, gestureListener);

        largeRadius = _sphereRadius;
        degreesPerPixel = degreesPerPixel(_sphereRadius);
        // The grids built by SkyGlobeView read the same sphere under its own names.
        globeRadius = largeRadius;
        baseOffset = degreesPerPixel;
        // length of one degree of arc on the sphere
        angularScale = (float) (Math.sin(0.017453292519943295) * largeRadius);

        // context here is the superclass field, not the _context argument.
        Context ctx = context;
        AngleUtil lastSpriteAdded;
        // Anchor for the grids: the horizon mesh, replaced by the earth disc when the earth is
        // transparent, or null when neither is built.
        AngleUtil currentSprite = null;

        if (hasHorizon) {
            currentSprite = createHorizonMesh();
            createAtmosphere();
        }

        // A transparent earth disc is added here so the grids can follow it; an opaque one is
        // added near the end of the constructor instead, after the bodies and their labels.
        if (earthTransparent) {
            currentSprite = addEarthMesh();
        }

        // Each grid uses the horizon's grid colour when a horizon exists, otherwise gridColor; the
        // altitude grid is chained right after the azimuth grid.
        if (showMoonPath) {
            if (hasHorizon && horizonMesh != null)
                azGridMesh = addAzimuthGrid(horizonMesh.getGridColor(), currentSprite, 10, true, false);
            else
                azGridMesh = addAzimuthGrid(gridColor, currentSprite, 10, true, false);

            if (hasHorizon && horizonMesh != null)
                altGridMesh = addAltitudeGrid(horizonMesh.getGridColor(), azGridMesh, 10, true, earthTransparent, false);
            else
                altGridMesh = addAltitudeGrid(gridColor, azGridMesh, 10, true, earthTransparent, false);
        }

        // No anchor is given, and _showTrails is passed through to the path builder.
        skyMesh = buildPlanetPaths(null, planetList, true, false, _showTrails);

        if (showPlanetLabels)
            planetLabelMesh = createPlanetLabels(skyMesh);

        // Every body shares the stroke width; the planets use a 0.035 marker size except Saturn,
        // which is built at 0.07.
        float width = strokeWidth;
        float planetMarkerSize = 0.035f;

        String plutoTitle = ctx.getString(R.string.pluto);
        // The last constructor argument runs from 10 for Pluto down to 0 for the Moon, skipping 4,
        // the same values that setPlanetPosition and onItemSelected switch on.
        plutoBody = new Body(planetMarkerSize, width, plutoTitle, 10);
        plutoBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        plutoBody.fixedSize = true;
        plutoBody.dimmed = false;
        plutoBody.loadTexture(ctx, R.drawable.txt_pluto);

        // Each body is inserted right after the one before it, so draw order ends up Pluto,
        // Neptune, Uranus, Saturn, Jupiter, Mars, Venus, Mercury, Sun, Moon; Mercury and Venus
        // therefore start before the Sun.
        lastSpriteAdded = activeStarCat;
        renderer.insertBeside(lastSpriteAdded, plutoBody, false);

        String neptuneTitle = ctx.getString(R.string.neptune);
        neptuneBody = new Body(planetMarkerSize, width, neptuneTitle, 9);
        neptuneBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        neptuneBody.fixedSize = true;
        neptuneBody.dimmed = false;
        neptuneBody.loadTexture(ctx, R.drawable.txt_neptune);

        lastSpriteAdded = plutoBody;
        renderer.insertBeside(lastSpriteAdded, neptuneBody, false);

        String uranusTitle = ctx.getString(R.string.uranus);
        uranusBody = new Body(planetMarkerSize, width, uranusTitle, 8);
        uranusBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        uranusBody.fixedSize = true;
        uranusBody.dimmed = false;
        uranusBody.loadTexture(ctx, R.drawable.txt_uranus);

        lastSpriteAdded = neptuneBody;
        renderer.insertBeside(lastSpriteAdded, uranusBody, false);

        String saturnTitle = ctx.getString(R.string.saturn);
        // Twice the other planets' size; updatePlanetLabelsSun halves Saturn's label offset to
        // match.
        float saturnRadius = 0.07f;
        saturnBody = new Body(saturnRadius, width, saturnTitle, 7);
        saturnBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        saturnBody.fixedSize = true;
        saturnBody.dimmed = false;
        saturnBody.loadTexture(ctx, R.drawable.txt_saturn_sq);

        lastSpriteAdded = uranusBody;
        renderer.insertBeside(lastSpriteAdded, saturnBody, false);

        String jupiterTitle = ctx.getString(R.string.jupiter);
        jupiterBody = new Body(planetMarkerSize, width, jupiterTitle, 6);
        jupiterBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        jupiterBody.fixedSize = true;
        jupiterBody.dimmed = false;
        jupiterBody.loadTexture(ctx, R.drawable.txt_jupiter);

        lastSpriteAdded = saturnBody;
        renderer.insertBeside(lastSpriteAdded, jupiterBody, false);

        String marsTitle = ctx.getString(R.string.mars);
        marsBody = new Body(planetMarkerSize, width, marsTitle, 5);
        marsBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        marsBody.fixedSize = true;
        marsBody.dimmed = false;
        marsBody.loadTexture(ctx, R.drawable.txt_mars);

        lastSpriteAdded = jupiterBody;
        renderer.insertBeside(lastSpriteAdded, marsBody, false);

        String venusTitle = ctx.getString(R.string.venus);
        venusBody = new Body(planetMarkerSize, width, venusTitle, 3);
        venusBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        venusBody.loadTexture(ctx, R.drawable.txt_venus);
        venusBody.dimmed = false;
        venusBody.fixedSize = true;

        lastSpriteAdded = marsBody;
        renderer.insertBeside(lastSpriteAdded, venusBody, false);

        String mercuryTitle = ctx.getString(R.string.mercury);
        mercuryBody = new Body(planetMarkerSize, width, mercuryTitle, 2);
        mercuryBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        mercuryBody.loadTexture(ctx, R.drawable.txt_mercury);
        mercuryBody.dimmed = false;
        mercuryBody.fixedSize = true;

        lastSpriteAdded = venusBody;
        renderer.insertBeside(lastSpriteAdded, mercuryBody, false);

        // Sun and Moon start at rotationStep, the same floor updateBodies and updateMoonTexture
        // apply to the Moon; the Sun gets no texture until updateSunSize or updateBodies loads
        // one.
        double markerSizeInit = rotationStep;
        String sunTitle = ctx.getString(R.string.sun);
        sunBody = new Body(markerSizeInit, width, sunTitle, 1);
        sunBody.setColor(1.0f, 1.0f, 0.0f, 1.0f);
        sunBody.fixedSize = true;
        sunBody.dimmed = false;

        lastSpriteAdded = mercuryBody;
        renderer.insertBeside(lastSpriteAdded, sunBody, false);

        markerSizeInit = rotationStep;
        String moonTitle = ctx.getString(R.string.moon);
        moonBody = new Body(markerSizeInit, width, moonTitle, 0);
        moonBody.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        moonBody.loadTexture(ctx, R.drawable.full_moon);
        moonBody.fixedSize = true;
        moonBody.dimmed = false;

        lastSpriteAdded = sunBody;
        renderer.insertBeside(lastSpriteAdded, moonBody, false);

        // The shadows start at outerRadiusRatio and innerRadiusRatio, the same floor sizes
        // updateBodies falls back to when they get too small on screen.
        String penumbraTitle = ctx.getString(R.string.earth_penumbra);
        penumbraMesh = new ShadowMesh(outerRadiusRatio, width, penumbraTitle);
        penumbraMesh.fixedSize = true;
        penumbraMesh.dimmed = false;

        String umbraTitle = ctx.getString(R.string.earth_umbra);
        umbraMesh = new ShadowMesh(innerRadiusRatio, width, umbraTitle);
        umbraMesh.fixedSize = true;
        umbraMesh.dimmed = false;

        // almostFullMoon still holds its false initializer here, so both shadows start with alpha
        // 0 until setIsAlmostFullMoon recolours them.
        if (almostFullMoon) {
            penumbraMesh.setColorArray(penumbraColor);
            umbraMesh.setColorArray(umbraColor);
        } else {
            penumbraMesh.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            umbraMesh.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        // When the shadows are not inserted, renderer.indexOfNode finds them missing and
        // updateBodies leaves them untouched.
        if (showEarthShadow) {
            renderer.insertBeside(moonBody, penumbraMesh, false);
            renderer.insertBeside(penumbraMesh, umbraMesh, false);
        }

        // The shadow labels are built even when the shadows are not shown, because
        // setShowPlanetLabels, setIsAlmostFullMoon and updateBodies dereference them without a
        // null check.
        if (umbraMesh.label == null) {
            umbraMesh.label = new TextTexture(
                    umbraMesh.title, 0.48f, 0.06f, 0.0f, 0.0f, 0.0f, strokeWidth,
                    labelSize, true, true, true, -171, true
            );
            umbraMesh.label.blendEnabled = true;
            umbraMesh.label.dimmed = false;
        }

        if (penumbraMesh.label == null) {
            penumbraMesh.label = new TextTexture(
                    penumbraMesh.title, 0.48f, 0.06f, 0.0f, 0.0f, 0.0f, strokeWidth,
                    labelSize, true, true, true, -171, true
            );
            penumbraMesh.label.blendEnabled = true;
            penumbraMesh.label.dimmed = false;
        }

        // Same reasoning as for the shadow colours: with almostFullMoon false the labels always
        // start transparent here.
        if (almostFullMoon && showPlanetLabels) {
            umbraMesh.label.setColorArray(eclipseColor);
            penumbraMesh.label.setColorArray(eclipseColor);
        } else {
            umbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            penumbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        if (showEarthShadow) {
            // Both labels go right after the Moon, so the penumbra label ends up before the umbra
            // label, and both come before the shadow meshes.
            renderer.insertBeside(moonBody, umbraMesh.label, false);
            renderer.insertBeside(moonBody, penumbraMesh.label, false);
        }

        markerSizeInit = rotationStep * 1.5;
        ctx.getString(R.string.iss_zarya);
        // One and a half times rotationStep, so the ISS stays slightly larger than a minimum-size
        // Moon or Sun.
        issMesh = new SatelliteMesh(markerSizeInit, width);
        issMesh.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        issMesh.loadTexture(ctx, R.drawable.txt_iss3);
        issMesh.fixedSize = true;
        issMesh.dimmed = false;

        if (showISS)
            renderer.insertBeside(moonBody, issMesh, false);

        // Planet labels are inserted right after the Moon, so they draw after it in reverse order,
        // Pluto's first.
        if (showPlanetLabels)
            addMoonLabels(moonBody);

        // An opaque earth disc is appended here, after all bodies and labels added so far.
        if (!earthTransparent)
            addEarthMesh();

        if (_switchObjects)
            addSelectionMarkers(null);

        // Zenith and nadir labels sit 0.06 beyond the sphere on the y axis; with largeRadius 10
        // they are placed at (0, 10.06, 0) and (0, -10.06, 0).
        int[] axisMarks = {R.string.zenith, R.string.nadir};
        TextTexture axisMark = null;
        float h = 0.06f;
        float[][] axisMarkPositions = {
                {0.0f, largeRadius + h, 0.0f},
                {0.0f, -largeRadius - h, 0.0f}
        };

        // After the loop axisMark holds the nadir label, which anchors the chain of cardinal
        // labels.
        for (int i = 0; i < 2; i++) {
            String label = ctx.getString(axisMarks[i]);
            axisMark = new TextTexture(
                    label,
                    0.35999998f,
                    0.089999996f,
                    axisMarkPositions[i][0],
                    axisMarkPositions[i][1],
                    axisMarkPositions[i][2],
                    width,
                    labelSize,
                    true,
                    false,
                    true,
                    -154,
                    false);
            axisMark.blendEnabled = true;
            axisMark.dimmed = false;
            axisMark.screenAligned = true;
            renderer.addNode(axisMark);
        }

        // South is at -z, north at +z, east at -x and west at +x, each on the sphere's surface.
        int[] cardinalPointLabels = {R.string.south_full, R.string.north_full, R.string.east_full, R.string.west_full};
        TextTexture cardinalPointLabel;
        float[][] cardinalPointLabelPositions = {
                {0.0f, 0.0f, -largeRadius},
                {0.0f, 0.0f, largeRadius},
                {-largeRadius, 0.0f, 0.0f},
                {largeRadius, 0.0f, 0.0f}
        };

        for (int i = 0; i < 4; i++) {
            String label = ctx.getString(cardinalPointLabels[i]);
            cardinalPointLabel = new TextTexture(label,
                    0.35999998f, 0.089999996f, cardinalPointLabelPositions[i][0],
                    cardinalPointLabelPositions[i][1],
                    cardinalPointLabelPositions[i][2],
                    width,
                    labelSize,
                    true,
                    false,
                    true,
                    -154,
                    false);

            cardinalPointLabel.blendEnabled = true;
            cardinalPointLabel.dimmed = false;
            cardinalPointLabel.screenAligned = true;
            // Each cardinal label becomes the anchor for the next, so they follow the nadir label
            // in the order S, N, E, W.
            renderer.insertBeside(axisMark, cardinalPointLabel, false);
            axisMark = cardinalPointLabel;
        }

        createIssTrail();

        // Applies the starting orientation only after every node is in the scene.
        renderer.setRotation(originX, originY, originZ);
    }

    /**
     * Finds the anchor for new navigation overlays: the last non-null entry in a fixed list wins,
     * so hourMarks10 beats all the others, and hourMarks6 beats hourMarks7 because it is checked
     * after it. With nothing built it returns the earth disc or the horizon mesh, depending on
     * earthTransparent, and either may be null.
     */
    private AngleUtil getLastMeshOfNavLinesGroup() {
        AngleUtil lastObj = earthTransparent ? horizonCircle : horizonMesh;
        if (altGridMesh != null) lastObj = altGridMesh;
        if (pathCircle != null) lastObj = pathCircle;
        if (selectedMarker != null) lastObj = selectedMarker;
        if (hourMarksZenith != null) lastObj = hourMarksZenith;
        if (hourMarks1 != null) lastObj = hourMarks1;
        if (hourMarks2 != null) lastObj = hourMarks2;
        if (hourMarks3 != null) lastObj = hourMarks3;
        if (hourMarks5 != null) lastObj = hourMarks5;
        if (hourMarks7 != null) lastObj = hourMarks7;
        if (hourMarks6 != null) lastObj = hourMarks6;
        if (hourMarks8 != null) lastObj = hourMarks8;
        if (hourMarks9 != null) lastObj = hourMarks9;
        if (hourMarks10 != null) lastObj = hourMarks10;
        return lastObj;
    }

    /**
     * Removes the hour-mark group for a body number and nulls its field, so
     * getLastMeshOfNavLinesGroup no longer uses it as an anchor; unknown numbers, including 4, and
     * groups already gone are ignored.
     */
    @Override
    public final void onItemSelected(int _id) {
        switch (_id) {
            case 0:
                if (hourMarksZenith != null) {
                    removeMeshGroup(hourMarksZenith);
                    hourMarksZenith = null;
                }
                break;
            case 1:
                if (hourMarks1 != null) {
                    removeMeshGroup(hourMarks1);
                    hourMarks1 = null;
                }
                break;
            case 2:
                if (hourMarks2 != null) {
                    removeMeshGroup(hourMarks2);
                    hourMarks2 = null;
                }
                break;
            case 3:
                if (hourMarks3 != null) {
                    removeMeshGroup(hourMarks3);
                    hourMarks3 = null;
                }
                break;
            case 5:
                if (hourMarks5 != null) {
                    removeMeshGroup(hourMarks5);
                    hourMarks5 = null;
                }
                break;
            case 6:
                if (hourMarks6 != null) {
                    removeMeshGroup(hourMarks6);
                    hourMarks6 = null;
                }
                break;
            case 7:
                if (hourMarks7 != null) {
                    removeMeshGroup(hourMarks7);
                    hourMarks7 = null;
                }
                break;
            case 8:
                if (hourMarks8 != null) {
                    removeMeshGroup(hourMarks8);
                    hourMarks8 = null;
                }
                break;
            case 9:
                if (hourMarks9 != null) {
                    removeMeshGroup(hourMarks9);
                    hourMarks9 = null;
                }
                break;
            case 10:
                if (hourMarks10 != null) {
                    removeMeshGroup(hourMarks10);
                    hourMarks10 = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-creates both selection arrows in the same slot, right after the node that precedes
     * selectionMarker1, so they pick up the current renderer.scale; updateBodies calls this after
     * each zoom step.
     */
    @Override
    public final void onSceneReady() {
        if (selectionMarker2 != null &&
                (selectionMarker1 != null) && highlightEnabled) {

            // An index of -1 means the first arrow is at the front of the list or missing; in both
            // cases the arrows are left as they are.
            int nodeIndex = renderer.sceneGraph.nodes.indexOf(selectionMarker1) - 1;
            if (nodeIndex >= 0) {
                AngleUtil nodeToUpdatePosition = (AngleUtil) renderer.sceneGraph.nodes.get(nodeIndex);
                if (nodeToUpdatePosition != null) {
                    // The anchor is held as an object, so it stays valid after the two removals
                    // shift the indices.
                    renderer.removeNode(selectionMarker2);
                    renderer.removeNode(selectionMarker1);
                    addSelectionMarkers(nodeToUpdatePosition);
                }
            }
        }
    }

    /**
     * Builds a full 0 to 360 degree ring at the sky radius, stores it as horizonCircle, and
     * appends it at the end of the current node list.
     */
    public final ArcMesh addEarthMesh() {

        horizonCircle = new ArcMesh(largeRadius, degreesPerPixel,
                0.0d, 0.0d, 0.0d, 0.0d,
                0.0f, 360.0f, true, strokeWidth, false);

        applyBackground();

        horizonCircle.blendEnabled = true;
        horizonCircle.dimmed = false;

        renderer.addNode(horizonCircle);
        return horizonCircle;
    }

    /**
     * Hit test for a body: projects its 3D position through the renderer and accepts a touch
     * inside a square of half-side meshSize times sphereRadius around the projected point. For
     * example, meshSize 0.035 and radius 10 give a box 0.7 units wide; glX and glY must be in the
     * same space that projectPoint returns.
     */
    public final boolean isTouchOnMesh(float sphereRadius,
                                       float[] meshPosition,
                                       float meshSize,
                                       float glX,
                                       float glY) {

        RectF borderRect;
        meshSize *= sphereRadius;

        ChartPoint xFormOut = renderer.projectPoint(meshPosition);

        float x = (float) xFormOut.x, y = (float) xFormOut.y;
        borderRect = new RectF(x - meshSize, y - meshSize, x + meshSize, y + meshSize);

        // RectF.contains treats the left and top edges as inside and the right and bottom edges as
        // outside, and returns false for an empty box, so a zero meshSize never hits.
        boolean isIn = borderRect.contains(glX, glY);
        return isIn;
    }

    /**
     * Builds the two selection arrows at -largeRadius and +largeRadius and chains the second right
     * after the first.
     */
    public final void addSelectionMarkers(AngleUtil _selectedObject) {

        float arrowSize = 0.05f, arrowSizeRel;

        // Dividing by the current scale keeps the arrows the same size on screen: at scale 1 they
        // are 0.05 and at scale 2 they are 0.025, which is why onSceneReady rebuilds them after a
        // zoom.
        arrowSizeRel = arrowSize / (renderer.scale);
        selectionMarker1 = new GlMesh(-largeRadius, -arrowSizeRel, arrowSizeRel, strokeWidth);
        // The colour pair swaps with AppUtils.redArrowPointsSouth: when it is true the arrow at
        // -largeRadius is red and the one at +largeRadius blue, otherwise the other way round.
        if (AppUtils.redArrowPointsSouth)
            selectionMarker1.setColor(1.0f, 0.2f, 0.2f, 1.0f);
        else
            selectionMarker1.setColor(0.3f, 0.3f, 1.0f, 1.0f);

        selectionMarker1.dimmed = false;
        renderer.insertBeside(_selectedObject, selectionMarker1, false);

        arrowSizeRel = arrowSize / (renderer.scale);
        selectionMarker2 = new GlMesh(largeRadius, arrowSizeRel, -arrowSizeRel, strokeWidth);
        if (AppUtils.redArrowPointsSouth)
            selectionMarker2.setColor(0.3f, 0.3f, 1.0f, 1.0f);
        else
            selectionMarker2.setColor(1.0f, 0.2f, 0.2f, 1.0f);

        selectionMarker2.dimmed = false;
        renderer.insertBeside(selectionMarker1, selectionMarker2, false);
    }

    /**
     * Replaces the label of every constellation path (pathGroups) and returns the last one
     * created, or null when there are no paths.
     */
    public final TextTexture createPlanetLabels(AngleUtil _lastBone) {

        int i;

        BodyPath planetPath;
        TextTexture lastSpriteAdded = null;

        ArrayList planets = pathGroups;
        int planetCount = planets.size();
        if (planetCount > 0) {
            for (i = 0; i < planetCount; ++i) {

                planetPath = (BodyPath) planets.get(i);

                // Any existing label is removed first so that repeated calls don't pile up
                // duplicate nodes.
                if (planetPath.label != null)
                    renderer.removeNode(planetPath.label);
                String label = planetPath.name;
                lastSpriteAdded = new TextTexture(
                        label,
                        0.96f,
                        0.06f,
                        0.0f,
                        0.0f,
                        0.0f,
                        strokeWidth,
                        labelSize,
                        true,
                        true,
                        true,
                        -171,
                        true
                );

                planetPath.label = lastSpriteAdded;
                lastSpriteAdded.blendEnabled = true;
                lastSpriteAdded.dimmed = false;

                // With an anchor every label goes right after it, so they end up in reverse order;
                // without one they follow skyMesh, else the navigation overlays, else the front of
                // the list.
                if (_lastBone != null) {
                    renderer.insertBeside(_lastBone, lastSpriteAdded, false);
                } else {
                    AngleUtil dummySprite = getLastMeshOfNavLinesGroup();
                    if (skyMesh != null)
                        dummySprite = skyMesh;
                    if (dummySprite != null)
                        renderer.insertBeside(dummySprite, planetPath.label, false);
                    else
                        renderer.insertAt(0, planetPath.label);
                }
            }
        }
        return lastSpriteAdded;
    }

    /**
     * Places the star catalogue after the planet labels, the constellation paths, or the
     * navigation overlays, taking the first of these that exists.
     */
    public final void ensureStarCatalog() {

        AngleUtil nextSlot = getLastMeshOfNavLinesGroup();
        if (skyMesh != null)
            nextSlot = skyMesh;

        if (planetLabelMesh != null)
            nextSlot = planetLabelMesh;

        int i;

        // Built only once; an empty event list leaves glStarCat null, and updateStarPositions
        // writes through glStarCat, so it needs this to have run first with at least one event.
        if (glStarCat == null) {

            int pointCount = DaffMoonApp.instance.getEventList().size();
            if (pointCount > 0) {
                ArrayList tempArray = new ArrayList();
                for (i = 0; i < pointCount; ++i) {
                    // The points start as empty placeholders; updateStarPositions supplies their
                    // real coordinates.
                    Point3 coords = new Point3();
                    tempArray.add(coords);
                }
                glStarCat = new StarCatalogMesh(tempArray, starSizeMin, starSizeMax);
                glStarCat.dimmed = false;
                if (nextSlot != null)
                    renderer.insertBeside(nextSlot, glStarCat, false);
                else
                    renderer.insertAt(0, glStarCat);
            }
        }
        activeStarCat = glStarCat;
    }

    /**
     * Creates a label for each of the eight planet bodies that lacks one, so calling it again adds
     * nothing new; labels start at the origin until updatePlanetLabelsSun moves them above their
     * bodies.
     */
    public final void addMoonLabels(AngleUtil _lastBone) {
        int i;

        Body[] planets = {mercuryBody, venusBody, marsBody, jupiterBody, saturnBody,
                uranusBody, neptuneBody, plutoBody};
        for (i = 0; i < planets.length; ++i) {
            String title = planets[i].title;
            Body planet = planets[i];
            if (planet.label == null) {
                planet.label = new TextTexture(
                        title,
                        0.48f,
                        0.06f,
                        0.0f,
                        0.0f,
                        0.0f,
                        strokeWidth,
                        labelSize,
                        true,
                        true,
                        true,
                        -171,
                        true);
                planet.label.blendEnabled = true;
                planet.label.dimmed = false;
                // With an anchor the labels land right after it in reverse order; without one they
                // are appended at the end.
                if (_lastBone != null) {
                    renderer.insertBeside(_lastBone, planet.label, false);
                } else {
                    renderer.addNode(planet.label);
                }
            }
        }
    }

    /**
     * Builds the horizon, rotated by -45 degrees, decodes its texture from a raw resource, and
     * puts it at the front of the node list so it draws before everything else.
     */
    public final HorizonMesh createHorizonMesh() {
        horizonMesh = new HorizonMesh(largeRadius);
        horizonMesh.setRotation(-45.0d);

        int resId = R.drawable.txt_p4_27_dbl;
        Resources res = context.getResources();
        InputStream in = res.openRawResource(resId);
        try {
            // BitmapFactory.decodeStream returns null when it can't decode the stream, which is
            // why updateMoonTexture checks the bitmap before sampling it.
            horizonMesh.bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed even if decoding throws; a failure to close is ignored.
            try {
                in.close();
            } catch (IOException ex) {
            }
        }
        if (renderer.sceneGraph.nodes.isEmpty()) {
            renderer.addNode(horizonMesh);
        } else {
            renderer.insertAt(0, horizonMesh);
        }
        return horizonMesh;
    }

    /**
     * setPlanetPosition passes its arguments straight into numHours, raQuadRad and decQuadRad
     * here. The mesh dimensions come from raQuadRad and the observer latitude in degrees,
     * converted to radians with the 0.0174533 factor.
     */
    public final AzimuthMesh addHourMarks(double numHours, double raQuadRad, double decQuadRad,
                                          Color2 color) {

        AzimuthMesh hourMarksMesh;
        float r, g, b, a;
        a = 1.0f;

        // For example, with largeRadius 10, raQuadRad pi/6 and latitude 45: dimension1 = 10 *
        // 0.866 = 8.66, spanDeg = 45, and dimension3 = dimension4 = 0.5 * 10 * 0.7071 = 3.54.
        double dimension1 = largeRadius * Math.cos(raQuadRad),
                spanDeg = 90.0 - MoonTimeUtil.latitude,
                dimension3 = Math.sin(raQuadRad) * largeRadius * Math.sin(MoonTimeUtil.latitude * 0.017453292519943295),
                dimension4 = Math.sin(raQuadRad) * largeRadius * Math.cos(MoonTimeUtil.latitude * 0.017453292519943295);

        hourMarksMesh = new AzimuthMesh(dimension1, degreesPerPixel, spanDeg, dimension3, dimension4,
                strokeWidth);

        r = color.red;
        g = color.green;
        b = color.blue;

        hourMarksMesh.setColor(r, g, b, a);

        hourMarksMesh.dimmed = false;

        // The new group is not yet stored in an hourMarks field, so every
        // getLastMeshOfNavLinesGroup call in this method returns the same anchor and the mesh,
        // markers and labels all go next to it; with no anchor they all go to the front.
        AngleUtil dummySprite = getLastMeshOfNavLinesGroup();
        if (dummySprite != null) {
            renderer.insertBeside(getLastMeshOfNavLinesGroup(), hourMarksMesh, false);
        } else {
            renderer.insertAt(0, hourMarksMesh);
        }

        if (showHourLabels) {
            hourMarksMesh.hourSuffix = context.getString(R.string.hour_short);

            // Longitude is converted from degrees to radians here; the connection colour reuses
            // the mesh colour with alpha forced to 1.
            hourMarksMesh.buildConnections(numHours, decQuadRad, MoonTimeUtil.longitude * 0.017453292519943295, labelSize, new float[] {r, g, b, 1.0f});
            for (int y = 0; y < hourMarksMesh.connections.size(); y++) {
                if (dummySprite != null) {
                    renderer.insertBeside(getLastMeshOfNavLinesGroup(), ((Connection) hourMarksMesh.connections.get(y)).marker, false);
                } else {
                    renderer.insertAt(0, ((Connection) hourMarksMesh.connections.get(y)).marker);
                }
            }

            for (int y = 0; y < hourMarksMesh.connections.size(); y++) {
                if (dummySprite != null) {
                    renderer.insertBeside(getLastMeshOfNavLinesGroup(), ((Connection) hourMarksMesh.connections.get(y)).label, false);
                } else {
                    renderer.insertAt(0, ((Connection) hourMarksMesh.connections.get(y)).label);
                }
            }
        }
        return hourMarksMesh;
    }

    /**
     * Turns a horizontal drag in pixels into degrees of azimuth: pixels are scaled into world
     * units, divided by the scaled sphere radius to get radians, and multiplied by 57.3 for
     * degrees. With worldWidth 2, viewportWidth 1000, displace 100, largeRadius 10 and scale 1:
     * 1/1000 * 100 * 57.3 / 10 = 0.573, returned as -0.573.
     */
    public final float pixelsToAzimuth(float displace) {
        float displaceRad;
        displaceRad = (renderer.worldWidth / 2) / renderer.viewportWidth * displace * 57.3f / (largeRadius * renderer.scale);
        // The multiplier is positive, so this is the same as negating the value: a drag to the
        // right turns the view by a negative amount.
        float azimuthDisplacement = (-Math.signum(displace) * Math.abs(displaceRad));
        return azimuthDisplacement;
    }

    /**
     * Vertical version of pixelsToAzimuth, using the world and viewport heights; it returns the
     * negated degree value in the same way.
     */
    public final float pixelsToAltitude(float displace) {
        float displaceRad;
        displaceRad = (renderer.worldHeight / 2) / renderer.viewportHeight * displace * 57.3f / (largeRadius * renderer.scale);
        float altitudeDisplacement = (-Math.signum(displace) * Math.abs(displaceRad));
        return altitudeDisplacement;
    }

    /**
     * Moves every catalogue star onto the sky sphere from its azimuth and altitude, then pushes
     * the whole list into glStarCat.
     */
    public final void updateStarPositions() {

        int i;

        ArrayList eventList = DaffMoonApp.instance.getEventList();
        int starCount = eventList.size();
        AsteroidCalculator star;
        for (i = 0; i < starCount; ++i) {
            star = (AsteroidCalculator) eventList.get(i);
            // Stars above the horizon, or every star when the earth is transparent, go onto the
            // sphere; the rest are parked at (0, -0.5, 0).
            if (star.altitude > 0 || earthTransparent) {
                star.posX = ApplicationUtils.computeXOffset(star.azimuth, star.altitude, largeRadius);
                star.posY = ApplicationUtils.computeYOffset(star.altitude, largeRadius);
                star.posZ = ApplicationUtils.computeZOffset(star.azimuth, star.altitude, largeRadius);
            } else {        //keep below horizon
                star.posX = 0.0f;
                star.posY = -0.5f;
                star.posZ = 0.0f;
            }
        }

        glStarCat.updateStars(eventList);

        // When the current target is one of the catalogue stars, issTrail follows its new
        // position.
        if (issTrail.cachedState != null && issTrail.cachedState instanceof AsteroidCalculator && eventList.indexOf((AsteroidCalculator) issTrail.cachedState) >= 0)
            issTrail.setPosition(((AsteroidCalculator) issTrail.cachedState).posX,
                    ((AsteroidCalculator) issTrail.cachedState).posY, ((AsteroidCalculator) issTrail.cachedState).posZ);
    }

    /**
     * Puts each constellation label at its path's centre, which refresh computes, so run refresh
     * before this. A label is shown when its centre is on or above the horizon plane (y >= 0) or
     * the earth is transparent, and dimmed exactly when it is not shown.
     */
    public final void updateConstellationLabels() {

        BodyPath planetPath;

        ArrayList planets = pathGroups;
        int planetCount = planets.size();
        for (int i = 0; i < planetCount; ++i) {
            planetPath = (BodyPath) planets.get(i);
            if (planetPath.label != null) {
                planetPath.label.setPosition(planetPath.center.x, planetPath.center.y, planetPath.center.z);
                planetPath.label.visible = planetPath.label.posY >= 0.0f || earthTransparent;
                planetPath.label.dimmed = planetPath.label.posY < 0.0f && !earthTransparent;
            }
        }
    }

    /**
     * Despite its name this moves Mercury: it reorders Mercury relative to the Sun in the node
     * list, then places it at azimuth/altitude (x, y) on the sphere. With _loopEnabled Mercury is
     * moved to the Sun's old index, in front of it, when it is currently after it; otherwise it is
     * moved behind the Sun when it is currently in front.
     */
    public final void updatePlanetLabels(float x, float y, boolean _loopEnabled) {

        Body planetToLocate;
        int xx, yy;

        planetToLocate = mercuryBody;
        xx = renderer.indexOfNode(planetToLocate);
        yy = renderer.indexOfNode(sunBody);
        int nodeIndexToLocate = xx;

        if (_loopEnabled) {
            if (xx >= 0 && yy >= 0 && xx > yy) {
                renderer.removeNode(planetToLocate);//Remove and relocate
                planetToLocate.blendEnabled = true;
                // The texture is loaded again after each move, with blending switched on.
                planetToLocate.loadTexture(context, R.drawable.txt_mercury);
                renderer.insertAt(yy, planetToLocate);
            }
        } else {
            if (nodeIndexToLocate >= 0 && yy >= 0 && nodeIndexToLocate < yy) {
                renderer.removeNode(planetToLocate);//Remove and relocate
                planetToLocate.blendEnabled = true;
                planetToLocate.loadTexture(context, R.drawable.txt_mercury);
                // Anchors on sunBody rather than on yy, because removing Mercury from in front of
                // the sun has shifted the sun's index down by one.
                renderer.insertBeside(sunBody, planetToLocate, false);
            }
        }
        // Positioning runs on every call, whether or not the node order changed.
        planetToLocate.placeAtAzAlt(x, y, largeRadius);
        applyRotationTo(planetToLocate, planetToLocate.posX, planetToLocate.posY, planetToLocate.posZ);
    }

    /**
     * Places each planet's label just above its body, offset by the body radius. Fixed-size bodies
     * keep a constant screen offset: radius 0.035 at scale 2 gives (0.035 + 0.01) / 2 = 0.0225.
     */
    public final void updatePlanetLabelsSun() {

        Body planetToLocate;
        int xx;

        double labelOffset;
        float labelX;

        Body[] planets = {mercuryBody, venusBody, marsBody, jupiterBody, saturnBody,
                uranusBody, neptuneBody, plutoBody};
        for (xx = 0; xx < planets.length; ++xx) {
            planetToLocate = planets[xx];
            TextTexture planetLabel = planetToLocate.label;
            if (planetLabel != null) {

                labelX = planetToLocate.posX;
                labelOffset = planetToLocate.radius;

                if (planetToLocate.fixedSize) {
                    labelOffset = (labelOffset + 0.01f) / renderer.scale;
                }

                // Saturn's offset is halved, so its 0.07 mesh at scale 1 gets (0.07 + 0.01) / 2 =
                // 0.04.
                if (planetToLocate == saturnBody)
                    planetLabel.setPosition(labelX, (float) labelOffset / 2.0f + planetToLocate.posY, planetToLocate.posZ);
                else
                    planetLabel.setPosition(labelX, planetToLocate.posY + (float) labelOffset, planetToLocate.posZ);

                // A label below the horizon plane is only dimmed, not hidden.
                planetToLocate.label.dimmed = planetToLocate.label.posY < 0.0f;
            }
        }
    }

    /**
     * Same placement as updatePlanetLabelsSun for the two shadow labels, but without the extra
     * 0.01 in the offset.
     */
    public final void updateEclipseLabels() {

        double labelOffset;

        float labelX;

        if (umbraMesh.label != null) {
            labelX = umbraMesh.posX;
            labelOffset = umbraMesh.radius;

            if (umbraMesh.fixedSize) {
                labelOffset = labelOffset / renderer.scale;
            }

            umbraMesh.label.setPosition(labelX, umbraMesh.posY + (float) labelOffset, umbraMesh.posZ);
            umbraMesh.label.dimmed = umbraMesh.label.posY < 0.0f;
        }

        if (penumbraMesh.label != null) {
            labelX = penumbraMesh.posX;
            labelOffset = penumbraMesh.radius;

            if (penumbraMesh.fixedSize) {
                labelOffset = labelOffset / renderer.scale;
            }

            penumbraMesh.label.setPosition(labelX, penumbraMesh.posY + (float) labelOffset, penumbraMesh.posZ);
            penumbraMesh.label.dimmed = penumbraMesh.label.posY < 0.0f;
        }
    }

    /**
     * Venus version of updatePlanetLabels: reorders Venus relative to the Sun in the same way and
     * places it at azimuth/altitude (x, y).
     */
    public final void updateVenusVisibility(float x, float y, boolean _loopEnabled) {

        Body planetToLocate;
        int xx, yy;

        planetToLocate = venusBody;
        xx = renderer.indexOfNode(planetToLocate);
        yy = renderer.indexOfNode(sunBody);
        int nodeIndexToLocate = xx;

        if (_loopEnabled) {
            if (xx >= 0 && yy >= 0 && xx > yy) {
                renderer.removeNode(planetToLocate);//Remove and relocate
                planetToLocate.blendEnabled = true;
                planetToLocate.loadTexture(context, R.drawable.txt_venus);
                renderer.insertAt(yy, planetToLocate);
            }
        } else {
            if (nodeIndexToLocate >= 0 && yy >= 0 && nodeIndexToLocate < yy) {
                renderer.removeNode(planetToLocate);//Remove and relocate
                planetToLocate.blendEnabled = true;
                planetToLocate.loadTexture(context, R.drawable.txt_venus);
                renderer.insertBeside(sunBody, planetToLocate, false);
            }
        }
        planetToLocate.placeAtAzAlt(x, y, largeRadius);
        applyRotationTo(planetToLocate, planetToLocate.posX, planetToLocate.posY, planetToLocate.posZ);
    }

    /**
     * Replaces the Moon mesh with one that carries a freshly rendered bitmap for the given
     * illumination and angles, in the same node slot; nothing happens while the Moon is not in the
     * scene.
     */
    public final void updateMoonTexture(double moonApparentWidth, double illumFraction, double moonAngularRadiusDeg,
                                        double limbAngleDeg, double terminatorAngleDeg, double moonAlt) {

        TextTexture moonLabel = moonBody.label;
        int sceneIndex = renderer.indexOfNode(moonBody);
        boolean wasLod = false;
        if (sceneIndex >= 0) {
            renderer.removeNode(moonBody);
            MoonBitmapRenderer bitmapRender = new MoonBitmapRenderer(getResources(),
                    R.drawable.full_moon_trans1,
                    DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()), false
            );

            // take the sky colour behind the moon from the horizon texture
            int starColor = 0;
            // The sky colour comes from column 1 of the horizon texture, starting at mid-height
            // for altitude 0 and moving up with altitude: with a height of 512, altitude 45
            // samples row 256 - 128 = 128. Without a horizon, or with the Moon at or below the
            // horizon, it is 0.
            if (hasHorizon && moonAlt > 0) {
                Bitmap hBitmap = horizonMesh.bitmap;
                if (hBitmap != null && !hBitmap.isRecycled()) {
                    int horizY = horizonMesh.bitmap.getHeight() / 2;
                    starColor = hBitmap.getPixel(1, (int) (horizY - horizY * moonAlt / 90));
                }
            } else {
                starColor = 0;
            }

            // The illuminated fraction is passed as fraction times 2 pi, and the three angles are
            // truncated to whole degrees.
            Bitmap bitmap = bitmapRender.render(illumFraction * 2 * Math.PI, (int) moonAngularRadiusDeg, (int) limbAngleDeg, (int) terminatorAngleDeg,
                    true, 0, starColor);

            // The old bitmap is recycled before it is replaced, so no other body may keep drawing
            // it afterwards.
            if (moonBitmap != null && !moonBitmap.isRecycled())
                moonBitmap.recycle();

            if (bitmap.getWidth() > 256)
                moonBitmap = DisplayUtils.scaleBitmap(256, bitmap);
            else
                moonBitmap = bitmap;

            // Half the apparent width times angularScale gives the mesh size; with largeRadius 10,
            // angularScale is about 0.1745, so a 0.52 degree Moon gives 0.26 * 0.1745 = 0.045. If
            // that times the scale falls under rotationStep, the Moon is drawn at rotationStep and
            // marked fixedSize.
            double bmpSize = (moonApparentWidth / 2) * angularScale;
            if (bmpSize * renderer.scale < rotationStep) {
                bmpSize = rotationStep;
                wasLod = true;
            }

            String moonTitle = context.getString(R.string.moon);
            moonBody = new Body(bmpSize, strokeWidth, moonTitle, 0);
            moonBody.bitmap = moonBitmap;
            moonBody.blendEnabled = true;
            moonBody.textured = true;
            moonBody.fixedSize = wasLod;

            moonBody.apparentSize = moonApparentWidth;

            // The new body takes over the old label and is put back at the old index, so its draw
            // order doesn't change.
            moonBody.label = moonLabel;
            moonBody.dimmed = false;

            renderer.insertAt(sceneIndex, moonBody);
        }
    }

    /**
     * Replaces the Sun mesh with one sized from its apparent width, keeping its slot in the list.
     * It uses the same width multiplier and minimum size as zoomIn, zoomOut and updateBodies, and
     * marks the Sun fixedSize when the minimum applies.
     */
    public final void updateSunSize(double sunApparentWidth) {
        int sceneIndex = renderer.indexOfNode(sunBody);
        if (sceneIndex >= 0) {
            renderer.removeNode(sunBody);
            double bmpSize = (sunApparentWidth / 2) * 5.688889026641846d * angularScale;
            boolean wasLod = false;
            if (renderer.scale * bmpSize < 0.2844444513320923d) {
                bmpSize = 0.2844444513320923d;
                wasLod = true;
            }

            String sunTitle = context.getString(R.string.sun);
            sunBody = new Body(bmpSize, strokeWidth, sunTitle, 1);
            sunBody.loadTexture(context, R.drawable.txt_sun_real);
            sunBody.fixedSize = wasLod;

            // Every Sun built in this class gets drawMode 1, in both this method and updateBodies.
            sunBody.drawMode = 1;
            sunBody.apparentSize = sunApparentWidth;

            sunBody.dimmed = false;

            renderer.insertAt(sceneIndex, sunBody);
        }
    }

    // Rebuilds the moon, sun and earth shadow meshes when they switch between
    // their real size and the minimal on-screen size.
    public final void updateBodies(double moonApparentWidth, double moonBmpSize,
                                   double sunApparentWidth, double sunBmpSize,
                                   double umbraApparentWidth, double umbraBmpSize,
                                   double penumbraApparentWidth, double penumbraBmpSize) {

        // Returns straight away while an update is running, so a call made during another is
        // dropped rather than queued.
        if (updatingPosition) return;

        updatingPosition = true;

        int sceneIndex;
        double bmpSize;
        boolean rebuild;
        boolean wasLod;

        // Moon cases: below the floor and not fixed, rebuild at the floor as fixedSize; above it
        // and fixed, rebuild at true size; otherwise leave it. For example, if rotationStep were
        // 0.05 and moonBmpSize 0.04 at scale 1, a Moon shown at true size would switch to 0.05
        // fixed; at scale 2 (0.08) it would switch back.
        bmpSize = rotationStep;

        if (renderer.scale * moonBmpSize < bmpSize) {
            rebuild = !moonBody.fixedSize;
            wasLod = rebuild;
        } else if (moonBody.fixedSize) {
            bmpSize = moonBmpSize;
            rebuild = true;
            wasLod = false;
        } else {
            rebuild = false;
            wasLod = false;
        }

        if (rebuild) {
            TextTexture label = moonBody.label;
            sceneIndex = renderer.indexOfNode(moonBody);
            if (sceneIndex >= 0) {

                float x = moonBody.posX;
                float y = moonBody.posY;
                float z = moonBody.posZ;
                float lookX = moonBody.angle;

                // Cleared before removal because the replacement takes the same moonBitmap and
                // must not inherit a recycled one.
                moonBody.recycleBitmap = false;
                renderer.removeNode(moonBody);

                String moonTitle = context.getString(R.string.moon);
                moonBody = new Body(bmpSize, strokeWidth, moonTitle, 0);
                moonBody.bitmap = moonBitmap;
                moonBody.blendEnabled = true;
                moonBody.textured = true;
                // Position and angle are copied over, so the swap does not move the Moon; the
                // label and node index carry over as well.
                moonBody.setPosition(x, y, z);

                moonBody.angle = lookX;
                moonBody.apparentSize = moonApparentWidth;

                moonBody.fixedSize = wasLod;
                moonBody.label = label;
                moonBody.dimmed = false;

                renderer.insertAt(sceneIndex, moonBody);
            }
        }

        // The Sun follows the same changeover as the Moon, with its own floor value, and its
        // texture is loaded again on each rebuild.
        bmpSize = sunBmpSize;

        if (renderer.scale * sunBmpSize < 0.2844444513320923d) {
            bmpSize = 0.2844444513320923d;
            rebuild = !sunBody.fixedSize;
            wasLod = rebuild;
        } else {
            rebuild = sunBody.fixedSize;
            wasLod = false;
        }

        if (rebuild) {
            sceneIndex = renderer.indexOfNode(sunBody);
            if (sceneIndex >= 0) {

                float x = sunBody.posX;
                float y = sunBody.posY;
                float z = sunBody.posZ;
                float lookX = sunBody.angle;

                renderer.removeNode(sunBody);

                String sunTitle = context.getString(R.string.sun);
                sunBody = new Body(bmpSize, strokeWidth, sunTitle, 1);
                sunBody.loadTexture(context, R.drawable.txt_sun_real);
                sunBody.setPosition(x, y, z);

                sunBody.angle = lookX;
                sunBody.apparentSize = sunApparentWidth;

                sunBody.drawMode = 1;

                sunBody.fixedSize = wasLod;

                sunBody.dimmed = false;

                renderer.insertAt(sceneIndex, sunBody);
            }
        }

        // Labels are re-placed on every call, since the label offset of fixed-size bodies depends
        // on the new scale.
        updatePlanetLabelsSun();

        // Each shadow is checked only while it is in the scene; its floor is innerRadiusRatio or
        // outerRadiusRatio, the sizes the constructor used.
        sceneIndex = renderer.indexOfNode(umbraMesh);

        if (sceneIndex >= 0) {
            bmpSize = innerRadiusRatio;
            if (renderer.scale * umbraBmpSize < innerRadiusRatio) {
                rebuild = !umbraMesh.fixedSize;
                wasLod = rebuild;
            } else {
                if (umbraMesh.fixedSize)
                    bmpSize = umbraBmpSize;
                rebuild = umbraMesh.fixedSize;
                wasLod = false;
            }

            if (rebuild) {
                TextTexture label = umbraMesh.label;
                float x = umbraMesh.posX,
                        y = umbraMesh.posY,
                        z = umbraMesh.posZ,
                        lookX = umbraMesh.angle;
                renderer.removeNode(umbraMesh);
                String umbraTitle = context.getString(R.string.earth_umbra);
                umbraMesh = new ShadowMesh(bmpSize, strokeWidth, umbraTitle);

                // The rebuilt shadow and its reused label are recoloured by the same rules as
                // setIsAlmostFullMoon, because the new mesh starts without a colour.
                if (almostFullMoon) {
                    umbraMesh.setColorArray(umbraColor);
                    if (showPlanetLabels)
                        label.setColorArray(eclipseColor);
                    else
                        label.setColor(0.0f, 0.0f, 0.0f, 0.0f);

                } else {
                    umbraMesh.setColor(0.0f, 0.0f, 0.0f, 0.0f);
                    label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
                }

                umbraMesh.setPosition(x, y, z);

                umbraMesh.angle = lookX;
                umbraMesh.apparentSize = umbraApparentWidth;
                umbraMesh.fixedSize = wasLod;
                umbraMesh.label = label;
                umbraMesh.dimmed = false;
                renderer.insertAt(sceneIndex, umbraMesh);
            }
        }

        sceneIndex = renderer.indexOfNode(penumbraMesh);

        if (sceneIndex >= 0) {
            bmpSize = outerRadiusRatio;
            if (renderer.scale * penumbraBmpSize < outerRadiusRatio) {
                rebuild = !penumbraMesh.fixedSize;
                wasLod = rebuild;
            } else {
                if (penumbraMesh.fixedSize)
                    bmpSize = penumbraBmpSize;
                rebuild = penumbraMesh.fixedSize;
                wasLod = false;
            }

            if (rebuild) {
                TextTexture label = penumbraMesh.label;
                float x = penumbraMesh.posX,
                        y = penumbraMesh.posY,
                        z = penumbraMesh.posZ,
                        lookX = penumbraMesh.angle;
                renderer.removeNode(penumbraMesh);
                String penumbraTitle = context.getString(R.string.earth_penumbra);
                penumbraMesh = new ShadowMesh(bmpSize, strokeWidth, penumbraTitle);

                if (almostFullMoon) {
                    penumbraMesh.setColorArray(penumbraColor);
                    if (showPlanetLabels)
                        label.setColorArray(eclipseColor);
                    else
                        label.setColor(0.0f, 0.0f, 0.0f, 0.0f);

                } else {
                    penumbraMesh.setColor(0.0f, 0.0f, 0.0f, 0.0f);
                    label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
                }

                penumbraMesh.setPosition(x, y, z);

                penumbraMesh.angle = lookX;
                penumbraMesh.apparentSize = penumbraApparentWidth;
                penumbraMesh.fixedSize = wasLod;
                penumbraMesh.label = label;
                penumbraMesh.dimmed = false;
                renderer.insertAt(sceneIndex, penumbraMesh);
            }
        }

        // Eclipse labels are re-placed only when both shadows are in the scene.
        int xx = renderer.indexOfNode(umbraMesh);
        int yy = renderer.indexOfNode(penumbraMesh);
        if (xx >= 0 && yy >= 0)
            updateEclipseLabels();

        // Rebuilds the selection arrows at the new scale before the guard is released.
        onSceneReady();
        updatingPosition = false;
    }

    /**
     * Removes a hour-mark group's ring and every connection's marker and label from the scene; the
     * caller must null its own field.
     */
    public final void removeMeshGroup(AzimuthMesh meshGroup) {
        if (meshGroup != null) {
            ArrayList markingsList = meshGroup.connections;
            renderer.removeNode(meshGroup);

            for (int y = 0; y < markingsList.size(); y++) {
                Connection markings = (Connection) markingsList.get(y);
                GroundBall mesh = markings.marker;
                renderer.removeNode(mesh);
                TextTexture meshLabel = markings.label;
                renderer.removeNode(meshLabel);
            }
        }
    }

    /**
     * Hides the grids by removing every node in the named azimuth and altitude groups and their
     * label groups, or rebuilds both grids in the horizon or default grid colour.
     */
    public final void setGridsVisible(boolean _showMoonPath) {
        showMoonPath = _showMoonPath;
        if (showMoonPath == false) {
            renderer.removeNodesByName("azGrid");
            renderer.removeNodesByName("altGrid");
            renderer.removeNodesByName("azLab");
            renderer.removeNodesByName("altLab");
            azGridMesh = altGridMesh = null;
        } else {
            AngleUtil dummyObj;
            if (hasHorizon && horizonMesh != null) {
                dummyObj = earthTransparent ? horizonCircle : horizonMesh;
                azGridMesh = addAzimuthGrid(horizonMesh.getGridColor(), dummyObj, 10, true, false);
                altGridMesh = addAltitudeGrid(horizonMesh.getGridColor(), azGridMesh, 10, true, earthTransparent, false);
            } else {
                // Without a horizon the azimuth grid follows the earth disc when it is
                // transparent, otherwise the first node in the list, so the list must not be empty
                // here.
                dummyObj = earthTransparent ? horizonCircle : (AngleUtil) renderer.sceneGraph.nodes.get(0);
                azGridMesh = addAzimuthGrid(gridColor, dummyObj, 10, true, false);
                altGridMesh = addAltitudeGrid(gridColor, azGridMesh, 10, true, earthTransparent, false);
            }
        }
    }

    /**
     * Switching on adds planet labels after the Moon, recolours the shadow labels for the current
     * almostFullMoon state, and rebuilds constellation labels after skyMesh. Switching off removes
     * and nulls the planet and constellation labels but only makes the shadow labels transparent,
     * because other methods expect them to exist.
     */
    public final void setShowPlanetLabels(boolean set) {

        Body[] planets = {mercuryBody, venusBody, marsBody, jupiterBody, saturnBody,
                uranusBody, neptuneBody, plutoBody};
        int i;

        TextTexture label;

        showPlanetLabels = set;
        if (showPlanetLabels) {

            addMoonLabels(moonBody);
            if (almostFullMoon) {
                umbraMesh.label.setColorArray(eclipseColor);
                penumbraMesh.label.setColorArray(eclipseColor);
            } else {
                umbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
                penumbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            }

            AngleUtil dummySprite = getLastMeshOfNavLinesGroup();
            if (skyMesh != null)
                dummySprite = skyMesh;
            planetLabelMesh = createPlanetLabels(dummySprite);

        } else {
            for (i = 0; i < planets.length; ++i) {
                Body planetToLocate = planets[i];
                label = planetToLocate.label;
                if (label != null) {
                    renderer.removeNode(label);

                    // Nulling the field lets addMoonLabels build a fresh label the next time
                    // labels are switched on.
                    planetToLocate.label = null;
                }
            }
            umbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            penumbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);

            BodyPath planetPath;
            ArrayList paths = pathGroups;
            int planetCount = paths.size();
            if (planetCount > 0) {
                for (i = 0; i < planetCount; ++i) {
                    planetPath = (BodyPath) paths.get(i);
                    label = planetPath.label;
                    if (label != null) {
                        renderer.removeNode(label);
                        planetPath.label = null;
                    }
                }
            }
            planetLabelMesh = null;
        }
    }

    /**
     * Starts the pitch animation only when no touch is active; the second value is half the
     * vertical view angle in degrees, as in getVertViewAngle. With worldHeight 2, largeRadius 10
     * and scale 1 it is asin(0.1), about 5.74 degrees.
     */
    public final void startSmoothScroll(boolean _pitch) {
        if (state == TouchState.NONE) {
            workerThread = new Thread(new ZoomAnimator(this, renderer.pitch,
                    (float) (Math.asin((renderer.worldHeight / 2) / (largeRadius * renderer.scale)) * 57.29577951308232),
                    _pitch, 0.01f, 5L));
            workerThread.start();
        }
    }

    /**
     * Records the target in issTrail.cachedState even during a touch, so updateStarPositions can
     * follow it. When idle, it starts a faster pitch animation and posts the scroll toward the
     * azimuth and altitude on the main thread after 1 ms; this animation thread is not kept in
     * workerThread.
     */
    public final void goToPosition(double azimuthDeg, double altitudeDeg,
                                   boolean _tilt, Serializable _target) {

        final Handler handler = new Handler(Looper.getMainLooper());

        if (_target != null)
            issTrail.cachedState = _target;

        ScrollRunnable spinRunnable = new ScrollRunnable(this, azimuthDeg, altitudeDeg, handler, this, _tilt);

        if (state == TouchState.NONE) {
            new Thread(new ZoomAnimator(this, renderer.pitch,
                    (float) (Math.asin((renderer.worldHeight / 2) / (largeRadius * renderer.scale)) * 57.29577951308232),
                    false, 0.03f, 1L)).start();
            handler.postDelayed(spinRunnable, 1L);
        }
    }

    /**
     * Recolours both grid groups after the horizon's grid colour changes, falling back to
     * gridColor when there is no horizon.
     */
    public final void updateGridSources() {
        if (hasHorizon && horizonMesh != null) {
            renderer.setGroupColor("azGrid", horizonMesh.getGridColor());
            renderer.setGroupColor("altGrid", horizonMesh.getGridColor());
        } else {
            renderer.setGroupColor("azGrid", gridColor);
            renderer.setGroupColor("altGrid", gridColor);
        }
    }

    /**
     * Sets renderer.scale to _delta as an absolute value, not a step. It refuses while the Moon or
     * Sun has no apparent size yet (set by updateMoonTexture and updateSunSize) and when the Moon
     * would exceed the limit below; otherwise it resizes the bodies and asks for a frame.
     */
    public final boolean zoomIn(float _delta) {
        float z = _delta;
        if (moonBody.apparentSize != null && sunBody.apparentSize != null) {

            double moonApparentWidth = moonBody.apparentSize;
            double moonBmpSize = (moonApparentWidth / 2) * angularScale;

            // the moon must not grow beyond a tenth of the visible area
            if (z > Math.min((renderer.worldWidth / 2), (renderer.worldHeight / 2)) / 10.0f / moonBmpSize)
                return false;

            renderer.scale = z;

            double sunApparentWidth = sunBody.apparentSize;
            double sunBmpSize = (sunApparentWidth / 2) * 5.688889026641846d * angularScale;

            // Shadows that have no apparent size pass 0, which is always under their floor.
            double umbraApparentWidth = 0.0d,
                    umbraBmpSize = 0.0d,
                    penumbraApparentWidth = 0.0d,
                    penumbraBmpSize = 0.0d;

            if (umbraMesh.apparentSize != null) {
                umbraApparentWidth = umbraMesh.apparentSize;
                umbraBmpSize = (umbraApparentWidth / 2) * angularScale;
            }

            if (penumbraMesh.apparentSize != null) {
                penumbraApparentWidth = penumbraMesh.apparentSize;
                penumbraBmpSize = (penumbraApparentWidth / 2) * angularScale;
            }

            updateBodies(moonApparentWidth, moonBmpSize, sunApparentWidth, sunBmpSize,
                    umbraApparentWidth, umbraBmpSize, penumbraApparentWidth, penumbraBmpSize);
            requestRender();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Like zoomIn but without the Moon-size limit; any scale of 1 or less is refused before the
     * scale changes.
     */
    public final boolean zoomOut(float _delta) {
        float z = _delta;
        if (z <= 1) return false;

        if (moonBody.apparentSize != null && sunBody.apparentSize != null) {

            renderer.scale = z;

            double moonApparentWidth = moonBody.apparentSize;
            double moonBmpSize = (moonApparentWidth / 2) * angularScale;

            double sunApparentWidth = sunBody.apparentSize;
            double sunBmpSize = (sunApparentWidth / 2) * 5.688889026641846d * angularScale;

            double umbraApparentWidth = 0.0d,
                    umbraBmpSize = 0.0d,
                    penumbraApparentWidth = 0.0d,
                    penumbraBmpSize = 0.0d;

            if (umbraMesh.apparentSize != null) {
                umbraApparentWidth = umbraMesh.apparentSize;
                umbraBmpSize = (umbraApparentWidth / 2) * angularScale;
            }

            if (penumbraMesh.apparentSize != null) {
                penumbraApparentWidth = penumbraMesh.apparentSize;
                penumbraBmpSize = (penumbraApparentWidth / 2) * angularScale;
            }

            updateBodies(moonApparentWidth, moonBmpSize, sunApparentWidth, sunBmpSize,
                    umbraApparentWidth, umbraBmpSize, penumbraApparentWidth, penumbraBmpSize);
            requestRender();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds a cyan ring for the selected object from the altitude shifted by -90 degrees
     * (altitude 30 gives -60) plus the zoom values. It goes after the path circle, else the
     * altitude grid, else the earth disc or horizon, else the front of the list.
     */
    @Override
    public final void setSceneAngles(double currentObjectAltDeg, double _zoom, double _maxZoom) {
        AngleUtil sphere; //last sphere added

        sphere = earthTransparent ? horizonCircle : horizonMesh;

        if (altGridMesh != null) {
            sphere = altGridMesh;
        }

        if (pathCircle != null) {
            sphere = pathCircle;
        }

        selectedMarker = new GlMesh(largeRadius, degreesPerPixel, _zoom,
                _maxZoom, currentObjectAltDeg - 90.0d, strokeWidth * 2.5f);
        selectedMarker.setColor(0.0f, 1.0f, 1.0f, 1.0f);
        selectedMarker.dimmed = false;

        if (sphere != null) {
            renderer.insertBeside(sphere, selectedMarker, false);
        } else {
            renderer.insertAt(0, selectedMarker);
        }
    }

    public StarCatalogMesh getGLStarCat() {
        return glStarCat;
    }

    /**
     * Half the horizontal view angle in radians; with worldWidth 3, largeRadius 10 and scale 1
     * this is asin(0.15), about 0.1506. Math.asin returns NaN once the half-width exceeds the
     * scaled radius.
     */
    public float getHorizViewAngle() {
        return (float) Math.asin((renderer.worldWidth / 2) / (largeRadius * renderer.scale));
    }

    /**
     * Vertical counterpart of getHorizViewAngle, using half the world height.
     */
    public float getVertViewAngle() {
        return (float) Math.asin((renderer.worldHeight / 2) / (largeRadius * renderer.scale));
    }

    /**
     * Builds a white path ring at 90 minus the given value (30 gives 60), stores it as pathCircle,
     * and anchors it after the altitude grid or the earth disc or horizon; later overlays then
     * anchor after it.
     */
    @Override
    public final void setSceneScale(double scale) {
        AngleUtil sphere; //last sphere added

        sphere = earthTransparent ? horizonCircle : horizonMesh;

        if (altGridMesh != null) {
            sphere = altGridMesh;
        }

        pathCircle = new ArcMesh(largeRadius, degreesPerPixel, 90.0d - scale, 180.0d,
                0.0d, 0.0d, 0.0f, 360.0f, false, strokeWidth * 2.5f, true);
        pathCircle.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        pathCircle.dimmed = false;

        if (sphere != null) {
            renderer.insertBeside(sphere, pathCircle, false);
        } else {
            renderer.insertAt(0, pathCircle);
        }
    }

    /**
     * Builds the hour-mark group for a body number in that number's colour and stores it, which
     * makes it an anchor for later overlays; numbers outside the cases, including 4, are ignored.
     */
    @Override
    public final void setPlanetPosition(double raDeg, double decDeg, double raQuadRad, int planetCoords) {
        switch (planetCoords) {
            case 0:
                hourMarksZenith = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_CYAN);
                break;
            case 1:
                hourMarks1 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_YELLOW);
                break;
            case 2:
                hourMarks2 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_SAND);
                break;
            case 3:
                hourMarks3 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_CREAM);
                break;
            case 5:
                hourMarks5 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_ORANGE);
                break;
            case 6:
                hourMarks6 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_IVORY);
                break;
            case 7:
                hourMarks7 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_TAUPE);
                break;
            case 8:
                hourMarks8 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_PALE_CYAN);
                break;
            case 9:
                hourMarks9 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_BLUE);
                break;
            case 10:
                hourMarks10 = addHourMarks(raDeg, decDeg, raQuadRad, SkyGlobeView.COLOR_BEIGE);
                break;
            default:
                break;
        }
    }

    // Projects the constellation lines onto the sphere and places each label
    // on the sphere above the centre of the constellation's bounding box.
    @Override
    public final void refresh() {

        BodyPath planetPath;
        ConstellationSegment segment;

        Point3 coords;

        ArrayList planets = pathGroups;
        int planetCount = planets.size();
        for (int z = 0; z < planetCount; ++z) {
            // The box starts from the first point of the first segment; if that segment has no
            // points, the bounds stay at 0, so the origin is inside the box.
            double maxX = 0D, minX = 0D, maxY = 0D, minY = 0D, maxZ = 0D, minZ = 0D,
                    xx, yy, zz;

            planetPath = (BodyPath) planets.get(z);
            int segmentCount = planetPath.segments.size();
            for (int w = 0; w < segmentCount; ++w) {
                segment = (ConstellationSegment) planetPath.segments.get(w);
                int coordCount = segment.points.size();

                for (int x = 0; x < coordCount; ++x) {
                    coords = (Point3) segment.points.get(x);
                    OrbitParams xyz = coords.source;
                    coords.x = ApplicationUtils.computeXOffset(xyz.azimuth, xyz.altitude, largeRadius);
                    coords.y = ApplicationUtils.computeYOffset(xyz.altitude, largeRadius);
                    coords.z = ApplicationUtils.computeZOffset(xyz.azimuth, xyz.altitude, largeRadius);

                    if (w == 0 && x == 0) {
                        minX = maxX = coords.x;
                        minY = maxY = coords.y;
                        minZ = maxZ = coords.z;
                    }

                    xx = coords.x;
                    if (minX > xx) minX = xx;
                    if (maxX < xx) maxX = xx;
                    yy = coords.y;
                    if (minY > yy) minY = yy;
                    if (maxY < yy) maxY = yy;
                    zz = coords.z;
                    if (minZ > zz) minZ = zz;
                    if (maxZ < zz) maxZ = zz;
                }

                // The refreshed points are copied into the segment's line mesh before its vertices
                // are checked below.
                segment.mesh.setPoints(segment.points);

                GridMesh constellationLines = segment.mesh;
                float[] vertices = constellationLines.vertexData;
                boolean goodToGo = false;
                // Vertices are stored as x, y, z triples, so i + 1 is each y; a segment is visible
                // if any vertex is on or above the horizon plane, or always when the earth is
                // transparent.
                for (int i = 0; i < vertices.length; i += 3) {
                    if (vertices[i + 1] >= 0.0f) {
                        goodToGo = true;
                        break;
                    }
                }

                goodToGo = goodToGo || earthTransparent;
                constellationLines.visible = goodToGo;
            }

            double xCenter = (minX + maxX) / 2, yCenter = (minY + maxY) / 2,
                    zCenter = (minZ + maxZ) / 2;

            planetPath.center.x = (float) xCenter;
            planetPath.center.y = (float) yCenter;
            planetPath.center.z = (float) zCenter;

            // Projects the box centre onto the sphere with z as the polar axis: a centre of (0, 3,
            // 4) and largeRadius 10 gives phi = acos(0.8) and theta = 90 degrees, so (0, 6, 8). A
            // centre exactly at the origin gives 0/0 and NaN coordinates.
            double radPhi = Math.acos(zCenter / Math.sqrt(
                    zCenter * zCenter + (yCenter * yCenter + xCenter * xCenter)));

            double radTheta = Math.atan2(planetPath.center.y, planetPath.center.x);

            planetPath.center.x = (float) (largeRadius * Math.sin(radPhi) * Math.cos(radTheta));
            planetPath.center.y = (float) (largeRadius * Math.sin(radPhi) * Math.sin(radTheta));
            planetPath.center.z = (float) (largeRadius * Math.cos(radPhi));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the smooth-scroll animation so it doesn't keep running while the view is paused.
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {

        float glX = e.getX();
        float glY = e.getY();

        float xDelta;
        float yDelta;

        // Both detectors see every event before the drag logic, so pinches and gestures are
        // recognised even when the drag branch ignores the event.
        gestureDetector.onTouchEvent(e);

        scaleDetector.onTouchEvent(e);

        // Only idle, pressed and dragging states are handled here; in any other touch state the
        // event reaches only the detectors.
        if (state == TouchState.NONE || state == TouchState.DRAG
                || state == TouchState.ACTION_DOWN) {

            switch (e.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                    setState(TouchState.ACTION_DOWN);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    setState(TouchState.NONE);
                    break;

                case MotionEvent.ACTION_MOVE: {

                    // Moves that are part of an active pinch don't rotate the view.
                    if (!scaleDetector.isInProgress()) {

                        if (state == TouchState.ACTION_DOWN ||
                                state == TouchState.DRAG) {
                            setState(TouchState.DRAG);
                            xDelta = glX - lastTouchX;
                            yDelta = glY - lastTouchY;

                            // For example, pitch 275 with a displacement of -6 would give 269,
                            // inside the blocked range, so the tilt is skipped while the azimuth
                            // part of the same move still applies.
                            if (yDelta != 0.0f) {
                                float altitudeDisplacement = pixelsToAltitude(yDelta);
                                float newPitch = renderer.pitch + altitudeDisplacement;
                                // the pitch may not enter the range between 110 and 270 degrees
                                if (newPitch >= 270.0f || newPitch <= 110.0f) {
                                    renderer.rotateBy(altitudeDisplacement, 0.0);
                                    requestRender();
                                }
                            }
                            if (xDelta != 0.0f) {
                                renderer.rotateBy(0.0, pixelsToAzimuth(xDelta));
                                requestRender();
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        // The last position is updated on every event, including pinches and ignored states, so
        // the next drag delta is measured from the latest event.
        lastTouchX = glX;
        lastTouchY = glY;

        return true;
    }

    /**
     * Moves the earth disc within the node list, working on the renderer's Vector directly. Making
     * it transparent puts it at index 1 (index 0 when there is no disc); making it opaque moves it
     * to just before selectionMarker1, and does nothing when that arrow is not in the scene.
     */
    public void setEarthTransparent(boolean earthTrans) {
        earthTransparent = earthTrans;
        if (earthTransparent) {
            ArcMesh earth = horizonCircle;

            int idx = earth == null ? 0 : 1;
            Vector v = renderer.sceneGraph.nodes;
            {
                v.remove(earth);
                v.add(idx, earth);
            }
        } else {
            int lastMeshOfNavLinesGroup = renderer.indexOfNode(selectionMarker1);
            if (lastMeshOfNavLinesGroup >= 0) {

                ArcMesh earth = horizonCircle;

                {
                    Vector v = renderer.sceneGraph.nodes;
                    {
                        // When the disc sits before the arrow, removing it shifts the arrow down
                        // by one, so inserting at the old index minus one lands it directly in
                        // front of the arrow.
                        v.remove(earth);
                        v.add(lastMeshOfNavLinesGroup - 1, earth);
                    }
                }
            }
        }
    }

    /** Builds the atmosphere dome just inside the sky sphere, drawn right after the horizon. */
    public final void createAtmosphere() {
        atmosphere = new AtmosphereMesh(largeRadius * 0.99f);
        // Without a horizon mesh the atmosphere goes to the front of the list instead.
        if (horizonMesh != null)
            renderer.insertBeside(horizonMesh, atmosphere, false);
        else
            renderer.insertAt(0, atmosphere);
    }

    /** Asks for a frame after the atmosphere's Sun altitude changed. */
    public final void updateAtmosphere() {
        if (atmosphere != null)
            requestRender();
    }

    /**
     * Switches the shadows between their real colours and alpha 0. The labels get eclipseColor
     * only when planet labels are also shown; both labels must exist, as the constructor makes
     * sure.
     */
    public void setIsAlmostFullMoon(boolean set) {
        almostFullMoon = set;
        if (almostFullMoon) {
            umbraMesh.setColorArray(umbraColor);
            penumbraMesh.setColorArray(penumbraColor);
            if (showPlanetLabels) {
                umbraMesh.label.setColorArray(eclipseColor);
                penumbraMesh.label.setColorArray(eclipseColor);
            } else {
                umbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
                penumbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            }
        } else {
            umbraMesh.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            penumbraMesh.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            umbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            penumbraMesh.label.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }
}
