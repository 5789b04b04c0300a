package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.Locale;

/**
 * GL surface view that holds the markers, orbit tracks and sky sphere of the
 * scene and turns touch gestures into rotating or panning of the scene.
 */
public final class SceneView extends GLSurfaceView {

    // ############################### REFERENCES ###############################

    public final Context context;
    public final OrbitsFragment host;
    // Draws all the shapes of the scene.
    public final SceneRenderer renderer;
    public final OrbitsFragment owner;
    // Interprets taps and other simple gestures.
    public final GestureDetector gestureDetector;
    // Interprets "pinch to zoom" gestures.
    public final ScaleGestureDetector scaleDetector;

    // ############################### SCENE NODES ##############################

    // Shown at a selected location, see moveMarker.
    public GroundBall handle;
    public HorizonMesh skySphere;

    public OrbitPathShape mercuryOrbit;
    public OrbitPathShape venusOrbit;
    public OrbitPathShape earthOrbit;
    public OrbitPathShape marsOrbit;
    public OrbitPathShape jupiterOrbit;
    public OrbitPathShape saturnOrbit;
    public OrbitPathShape uranusOrbit;
    public OrbitPathShape neptuneOrbit;
    public OrbitPathShape plutoOrbit;
    public OrbitPathShape moonOrbit;

    public Body sunBody;
    public Body mercuryBody;
    public Body venusBody;
    public Body earthBody;
    public Body marsBody;
    public Body jupiterBody;
    public Body saturnBody;
    public Body uranusBody;
    public Body neptuneBody;
    public Body plutoBody;
    public Body moonBody;

    // Track colors (RGBA).
    public final float[] colorNormal = {0.378F, 0.694F, 0.973F, 0.7F};
    public final float[] colorHighlight = {0.378F, 0.694F, 0.973F, 1.0F};
    public final float[] colorDim = {0.378F, 0.694F, 0.973F, 0.3F};

    // ############################### CONSTANTS ################################

    // Rotation in degrees that corresponds to 3dp on screen, at least 0.2.
    public final double minStep;
    public final float labelScale;

    // Scene elements shifted together with the sky sphere while panning.
    public final ArrayList offsets;

    // ############################### TOUCH STATE ##############################

    // Touch x coordinate of the previous event.
    public float sceneAngleX;
    // Touch y coordinate of the previous event.
    public float sceneAngleY;
    // Divides the pan distance and sizes new labels.
    public float sceneAngleZ;

    public int touchState;
    // When set, dragging pans the scene instead of rotating it.
    public boolean moveMode;

    public final float offsetXLimit;
    public final float offsetYLimit;
    public final float offsetZLimit;
    public boolean showApsides;
    public boolean showGrid;
    public boolean showNames;

    public boolean ready = false;

    public SceneView(OrbitsFragment fragment, boolean showApsides, boolean showGrid, boolean showNames, boolean moveMode, float offsetXLimit, float offsetYLimit, float offsetZLimit) {

        super(fragment.requireContext());
        this.context = fragment.requireContext();
        ready = false;
        this.host = fragment;

        this.renderer = new SceneRenderer(this);
        this.setRenderer(this.renderer);
        // Mode 0 is RENDERMODE_WHEN_DIRTY, so a frame is drawn only after requestRender. That is
        // why every touch change below ends with that call.
        this.setRenderMode(0);

        float screenSize = (float)Math.min(BitmapUtils.screenWidth(this.context), BitmapUtils.screenHeight(this.context));
        float margin = BitmapUtils.dpToPx(22.0F, this.context);
        float sceneDimensions = (screenSize - margin) * 0.9F;
        // This turns 3dp into an angle over the scene size, then into degrees. For a 1080px short
        // side at 3px per dp: (1080 - 66) * 0.9 = 912.6, and 9 / 912.6 * 57.3 ≈ 0.57 degrees.
        float step = (float)(BitmapUtils.dpToPx(3.0F, this.context) / sceneDimensions * 57.29577951308232D);
        this.minStep = step < 0.2F ? 0.2F : step;
        this.labelScale = BitmapUtils.dpToPx(1.5F, this.context);
        this.offsets = new ArrayList();
        this.moveMode = moveMode;
        this.offsetZLimit = offsetZLimit;
        this.offsetXLimit = offsetXLimit;
        this.offsetYLimit = offsetYLimit;
        this.showApsides = showApsides;
        this.showGrid = showGrid;
        this.showNames = showNames;
        this.owner = fragment;
        this.gestureDetector = new GestureDetector(this.context, new GestureDispatcher(5, this));
        this.scaleDetector = new ScaleGestureDetector(this.context, new ScaleDispatchListener(4, this));
        // Drag handling in onTouchEvent acts only in states 1, 2 and 4, so with 6 it stays off.
        // The gesture detectors still receive every event.
        this.touchState = 6;
    }

    // #################### OFFSET TRANSFORMATIONS ############################

    // Offsets of the track bounds and the labels from their anchor points,
    // growing with the distance scale and oriented by the scene rotation.

    public final float computeOffsetX(float scale) {

        // The base offset is about 0.0683 * scale, e.g. 0.68 for scale 10. With both rotations at
        // 0, the X and Z offsets are 0 and the whole offset lies on Y.
        float base = (float)(scale * 0.008333333457509676D + scale * 0.06F);
        base = base * (float)Math.sin(this.renderer.rotationX * 0.017453292519943295D);
        return base * (float)Math.sin(-this.renderer.rotationY * 0.017453292519943295D);
    }

    public final float computeOffsetY(float scale) {
        float base = (float)(scale * 0.008333333457509676D + scale * 0.06F);
        return -base * (float)Math.cos(this.renderer.rotationX * 0.017453292519943295D);
    }

    public final float computeOffsetZ(float scale) {

        float base = (float)(scale * 0.008333333457509676D + scale * 0.06F);
        base = base * (float)Math.sin(-this.renderer.rotationX * 0.017453292519943295D);
        return base * (float)Math.cos(this.renderer.rotationY * 0.017453292519943295D);
    }

    public final float computeLabelOffsetX(float scale) {

        // Label offsets use a larger base of 0.11 * scale, e.g. 1.1 for scale 10. At rotationX 0
        // the whole offset lies on Y.
        float base = (float)(scale * 0.05000000074505806D + scale * 0.06F);
        base = base * (float)Math.sin(this.renderer.rotationX * 0.017453292519943295D);
        return base * (float)Math.sin(this.renderer.rotationY * 0.017453292519943295D);
    }

    public final float computeLabelOffsetY(float scale) {

        float base = (float)(scale * 0.05000000074505806D + scale * 0.06F);
        return base * (float)Math.cos(this.renderer.rotationX * 0.017453292519943295D);
    }

    public final float computeLabelOffsetZ(float scale) {

        float plusScale = (float)(scale * 0.05000000074505806D + scale * 0.06F);
        plusScale = plusScale * (float)Math.sin(this.renderer.rotationX * 0.017453292519943295D);
        return plusScale * (float)Math.cos(this.renderer.rotationY * 0.017453292519943295D);
    }

    // #################### LABEL SKEWING CORRECTIONS #########################

    /**
     * Unprojects the screen center through the current model transform and
     * returns its distance to the given point, relative to the near plane.
     */
    public final float distance(float planetX, float planetY, float planetZ) {
        SceneRenderer renderer = this.renderer;
        int viewportWidth = renderer.viewportWidth;
        int[] viewport = renderer.viewport;
        float[] projectionMatrix = renderer.projectionMatrix;
        float centerX = viewportWidth / 2.0F;
        float centerY = renderer.viewportHeight / 2.0F;

        // This stays at the origin if the unprojection below fails.
        float[] nearPoint = new float[3];
        float[] modelMatrix = new float[16];
        // The renderer's translation, rotation, tilt and scale are rebuilt here. Matrix.rotateM
        // and scaleM post-multiply, so a point is scaled first and translated last.
        Matrix.setIdentityM(modelMatrix, 0);

        if (renderer.centered) {

            Matrix.translateM(modelMatrix, 0, 0.0F, -renderer.worldHeight / 2.0F, 0.0F);

        } else {

            Matrix.translateM(modelMatrix, 0, renderer.translateX, renderer.translateY, renderer.translateZ);
        }

        Matrix.rotateM(modelMatrix, 0, renderer.rotationX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(modelMatrix, 0, renderer.rotationY, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(modelMatrix, 0, renderer.rotationZ, 0.0F, 0.0F, 1.0F);

        if (renderer.tilted) {

            // The yaw is applied about the Y axis as tilted by 90 - pitch degrees, and the tilt is
            // then undone.
            Matrix.rotateM(modelMatrix, 0, 90.0F - renderer.pitch, 1.0F, 0.0F, 0.0F);
            Matrix.rotateM(modelMatrix, 0, -renderer.yaw, 0.0F, 1.0F, 0.0F);
            Matrix.rotateM(modelMatrix, 0, -(90.0F - renderer.pitch), 1.0F, 0.0F, 0.0F);
        }

        float scale = renderer.scale;
        Matrix.scaleM(modelMatrix, 0, scale, scale, scale);

        float[] unprojected = new float[4];
        GLU.gluUnProject(centerX, centerY, 1.0F, modelMatrix, 0, projectionMatrix, 0, viewport, 0, unprojected, 0);

        // Window depth 0 gives the near-plane point. It is divided by w only when gluUnProject
        // returns 1 (GL_TRUE).
        if (GLU.gluUnProject(centerX, centerY, 0.0F, modelMatrix, 0, projectionMatrix, 0, viewport, 0, unprojected, 0) == 1) {

            float w = unprojected[3];
            nearPoint[0] = unprojected[0] / w;
            nearPoint[1] = unprojected[1] / w;
            nearPoint[2] = unprojected[2] / w;
        }

        double squaresXY = Math.pow(nearPoint[1] - planetY, 2.0D) + Math.pow(nearPoint[0] - planetX, 2.0D);
        float pointDistance = (float)Math.sqrt(Math.pow(nearPoint[2] - planetZ, 2.0D) + squaresXY);
        float nearPlane = renderer.nearPlane;
        // The result is 1 at the near point and grows linearly with distance. For example, near
        // plane 0.5 and distance 2 give (2 + 0.5) / 0.5 = 5, which is used as a node scale.
        return (pointDistance + nearPlane) / nearPlane;
    }

    public SceneRenderer getRender() { return this.renderer; }

    public float getSceneAngleX() {
        return this.renderer.rotationX;
    }

    public float getSceneAngleY() {
        return this.renderer.rotationY;
    }

    public float getSceneAngleZ() {
        return this.renderer.rotationZ;
    }

    public HorizonMesh getSkySphere() {
        return this.skySphere;
    }

    /**
     * In move mode the distance is measured to the panned scene center,
     * otherwise to the position of the given node.
     */
    public final float scaleFor(AngleUtil judge) {
        // In move mode the argument is ignored, so every node gets the same scale. Outside move
        // mode the node must be non-null.
        if (this.moveMode) {

            SceneRenderer renderer = this.renderer;
            return this.distance(-renderer.translateX, -renderer.translateY, 0.0F);
        }

        return this.distance(judge.posX, judge.posY, judge.posZ);
    }

    /**
     * Places the handle at the location plus the offset, scales it like the
     * marker picked by the index and adds it to the scene if needed.
     */
    public final void moveMarker(Vector33 location, int lettr, Vector33 euler) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        Handler handler = new Handler();
        GroundBall pin = this.handle;
        // The handle is moved before the index is checked, so even an ignored index leaves it at
        // the new position.
        pin.setPosition((float)(location.components[0] + euler.components[0]), (float)(location.components[1] + euler.components[1]), (float)(location.components[2] + euler.components[2]));
        int index = lettr;
        // Index 0 (the Moon) takes moonBody's scale and 2..10 take mercuryBody..plutoBody. Index 1 and any
        // other value return early without scaling, adding or scheduling a redraw.
        switch(index) {
            case 0:
                pin.scale = scaleFor(this.moonBody);
                break;
            case 1:
            default:
                return;
            case 2:
                pin.scale = scaleFor(this.mercuryBody);
                break;
            case 3:
                pin.scale = scaleFor(this.venusBody);
                break;
            case 4:
                pin.scale = scaleFor(this.earthBody);
                break;
            case 5:
                pin.scale = scaleFor(this.marsBody);
                break;
            case 6:
                pin.scale = scaleFor(this.jupiterBody);
                break;
            case 7:
                pin.scale = scaleFor(this.saturnBody);
                break;
            case 8:
                pin.scale = scaleFor(this.uranusBody);
                break;
            case 9:
                pin.scale = scaleFor(this.neptuneBody);
                break;
            case 10:
                pin.scale = scaleFor(this.plutoBody);
                break;
        }

        // This keeps the handle from being added to the scene graph twice on repeated calls.
        if (!this.renderer.sceneGraph.children.contains(pin)) {
            this.renderer.addNode(pin);
        }

        // The redraw task is posted 100 ms later on the same handler.
        handler.postDelayed(new RedrawTask2(this, handler), 100L);

    }

    /**
     * Positions a marker, its label and its orbit track with both bounds and
     * end labels, then sets their visibility and the track color.
     */
    public final void placeMarkerAndTrack(Body judge, OrbitPathShape orbits, Vector33 point, double scale, Vector3 p) {
        // Places the marker slightly above the point and scales it by its distance.
        
        judge.setPosition((float)point.components[0], (float)point.components[1], (float)point.components[2] + 0.005F);
        
        // Outside move mode, scaleFor reads the node position, so the scale must be computed after
        // setPosition.
        float finalDistance = judge.scale = this.scaleFor(judge);
        
        // This must run before the track ends x1..z2 are read below.
        // OrbitsFragment keeps the node in perihelionLongitude and the argument of perihelion in
        // meanAnomaly.
        orbits.buildOrbit(p.eccentricity, p.semiMajorAxis, p.inclination, p.perihelionLongitude, p.meanAnomaly, scale, new Vector3(0.0, 0.0, 0.0));
        
        // Start label of the track and the bound next to it.
        
        orbits.startLabel.setPosition((float)orbits.x1, (float)orbits.y1, (float)orbits.z1);
        // The label's scale also sizes the offset of the bound placed next to it.
        float startDistance = orbits.startLabel.scale = this.scaleFor(orbits.startLabel);
        
        orbits.leftBound.setPosition((float)orbits.x1 - this.computeOffsetX(startDistance), 
                                             (float)orbits.y1 - this.computeOffsetY(startDistance), 
                                             (float)orbits.z1 + this.computeOffsetZ(startDistance));
        
        orbits.leftBound.scale = startDistance;
        
        // End label of the track and the bound next to it.
        
        orbits.endLabel.setPosition((float)orbits.x2, (float)orbits.y2, (float)orbits.z2);
        float finalScale = orbits.endLabel.scale = this.scaleFor(orbits.endLabel);
        
        orbits.rightBound.setPosition((float)orbits.x2 - this.computeOffsetX(finalScale), 
                                              (float)orbits.y2 - this.computeOffsetY(finalScale), 
                                              (float)orbits.z2 + this.computeOffsetZ(finalScale));
        
        orbits.rightBound.scale = finalScale;
        
        // Places the marker's label according to the marker's distance.
        TextTexture dataLabel = judge.label;
        // The label is anchored at the point itself, not at the marker's z raised by 0.005, and is
        // sized by the marker's scale.
        dataLabel.setPosition((float)point.components[0] - this.computeLabelOffsetX(finalDistance), 
                                     (float)point.components[1] - this.computeLabelOffsetY(finalDistance), 
                                     (float)point.components[2] + this.computeLabelOffsetZ(finalDistance));
        
        dataLabel.scale = finalDistance;

        // Everything is hidden when the point is within 15% of the reference
        // marker's distance scale.
        if(point.radius <= (double) this.scaleFor(this.sunBody) * 0.15000000596046448D) {

            judge.label.visible = false;
            orbits.rightBound.visible = false;
            orbits.leftBound.visible = false;
            judge.visible = false;
            orbits.visible = false;
            orbits.startLabel.visible = false;
            orbits.endLabel.visible = false;

        } else {

            orbits.visible = true;
            // Only this branch marks nodes dirty; the hidden branch changes visibility only.
            judge.dirty = true;
            judge.visible = true;
            orbits.rightBound.dirty = true;
            // Bounds need both tracks and labels turned on, the same rule that setTracksVisible
            // uses.
            boolean boundsVisible = this.showApsides & this.showNames;
            orbits.rightBound.visible = boundsVisible;
            orbits.leftBound.dirty = true;
            orbits.leftBound.visible = boundsVisible;
            dataLabel = judge.label;
            dataLabel.dirty = true;
            dataLabel.visible = this.showNames;
            orbits.startLabel.visible = this.showApsides;
            orbits.endLabel.visible = this.showApsides;

            HorizonMesh sphere = this.skySphere;

            // The three colors differ only in alpha. It is 0.3 beyond the sky sphere's horizon
            // radius, 1.0 for type 4 bodies inside it, and 0.7 otherwise.
            if(point.radius > (double)sphere.horizonRadius) {
                orbits.setColor(this.colorDim);
            } else {

                if(judge.type == 4) {
                    orbits.setColor(this.colorHighlight);
                } else {
                orbits.setColor(this.colorNormal);
                }
            }

        }

    }

    /**
     * Rescales the end labels of every track and moves the track bounds next
     * to them.
     */
    public final void updateTrackLabels() {

        // Every track must be non-null; only its bounds may be missing. The offsets match
        // placeMarkerAndTrack, so a rotation keeps the bounds beside their labels.
        OrbitPathShape[] arrayOfOrbitPathShape = new OrbitPathShape[]{this.mercuryOrbit,
                this.venusOrbit, this.earthOrbit, this.marsOrbit, this.jupiterOrbit, this.saturnOrbit,
                this.uranusOrbit, this.neptuneOrbit, this.plutoOrbit, this.moonOrbit
        };

        int trackCount = arrayOfOrbitPathShape.length;
        for(int i = 0; i < trackCount; ++i) {

            OrbitPathShape track = arrayOfOrbitPathShape[i];
            if (track.rightBound != null) {

                    float endScale = this.scaleFor(track.endLabel);
                    track.endLabel.scale = endScale;
                    track.rightBound.setPosition((float)(track.x2 - this.computeOffsetX(endScale)), (float)(track.y2 - this.computeOffsetY(endScale)), (float)(track.z2 + this.computeOffsetZ(endScale)));
                    track.rightBound.scale = endScale;
            }

            if (track.leftBound != null) {

                    float startScale = this.scaleFor(track.startLabel);
                    track.startLabel.scale = startScale;
                    track.leftBound.setPosition((float)(track.x1 - this.computeOffsetX(startScale)), (float)(track.y1 - this.computeOffsetY(startScale)), (float)(track.z1 + this.computeOffsetZ(startScale)));
                    track.leftBound.scale = startScale;
            }
        }
    }

    /**
     * Rescales the markers and moves their labels next to them.
     */
    public final void updateMarkerLabels() {

        // This covers moonBody and mercuryBody..plutoBody, not sunBody. Label offsets depend on the
        // rotation, so this runs after every rotateBy or pan.
        Body[] markers = new Body[]{this.moonBody, this.mercuryBody, this.venusBody,
                this.earthBody, this.marsBody, this.jupiterBody, this.saturnBody, this.uranusBody, this.neptuneBody,
                this.plutoBody};

        int markerCount = markers.length;

        for(int i = 0; i < markerCount; ++i) {

            Body marker = markers[i];
            float markerScale = this.scaleFor(marker);
            marker.scale = markerScale;
            TextTexture label = marker.label;

            // A marker without a label is still rescaled.
            if (label != null) {

                float startX = marker.posX - this.computeLabelOffsetX(markerScale);
                float startY = marker.posY - this.computeLabelOffsetY(markerScale);
                float startZ = marker.posZ;
                label.setPosition(startX, startY, this.computeLabelOffsetZ(markerScale) + startZ);
                marker.label.scale = markerScale;
            }
        }
    }

    /**
     * Creates the missing name labels of the markers.
     */
    public final void ensureLabels() {

        // moonBody and sunBody never get a label here. Each marker's name must be non-null.
        Body[] markers = new Body[]{this.mercuryBody, this.venusBody, this.earthBody,
                this.marsBody, this.jupiterBody, this.saturnBody, this.uranusBody, this.neptuneBody,
                this.plutoBody};

        int markerCount = markers.length;
        
        for(int i = 0; i < markerCount; ++i) {
        
            Body marker = markers[i];
        
            if (marker.label == null) {

                String name = marker.name.toUpperCase(Locale.getDefault());
                // The label size is fixed at creation from the current sceneAngleZ and labelScale.
                // setMoveMode recreates the labels so they pick up a new value.
                float scale = this.sceneAngleZ;
                float labelScale = this.labelScale;
                TextTexture label = new TextTexture(name, 0.48F, 0.06F, 0.0F, 0.0F, 0.0F, labelScale, scale, true, false, false, -10027009, true);
                marker.label = label;
                label.dirty = true;
                label.bold = true;
                // New labels are inserted after saturnBody in the renderer's node order.
                this.renderer.insertBeside(this.saturnBody, label, true);
            }
        }
    }

    /**
     * Shows or hides the end labels of all tracks; the track bounds are shown
     * only while the labels are visible too.
     */
    public final void setTracksVisible(boolean isVisible) {
        this.showApsides = isVisible;
        // Start and end labels follow showApsides alone. Every track and both of its labels must
        // be non-null.
        AngleUtil[] labels = new AngleUtil[]{this.moonOrbit.startLabel, this.moonOrbit.endLabel, this.mercuryOrbit.startLabel, this.mercuryOrbit.endLabel, this.venusOrbit.startLabel, this.venusOrbit.endLabel, this.earthOrbit.startLabel, this.earthOrbit.endLabel, this.marsOrbit.startLabel, this.marsOrbit.endLabel, this.saturnOrbit.startLabel, this.saturnOrbit.endLabel, this.jupiterOrbit.startLabel, this.jupiterOrbit.endLabel, this.neptuneOrbit.startLabel, this.neptuneOrbit.endLabel, this.uranusOrbit.startLabel, this.uranusOrbit.endLabel, this.plutoOrbit.startLabel, this.plutoOrbit.endLabel};
        for (AngleUtil marker : labels) { marker.visible = this.showApsides;
        }
        AngleUtil[] filters = new AngleUtil[]{this.mercuryOrbit.leftBound, this.mercuryOrbit.rightBound, this.venusOrbit.leftBound, this.venusOrbit.rightBound, this.earthOrbit.leftBound, this.earthOrbit.rightBound, this.marsOrbit.leftBound, this.marsOrbit.rightBound, this.jupiterOrbit.leftBound, this.jupiterOrbit.rightBound, this.saturnOrbit.leftBound, this.saturnOrbit.rightBound, this.uranusOrbit.leftBound, this.uranusOrbit.rightBound, this.neptuneOrbit.leftBound, this.neptuneOrbit.rightBound, this.plutoOrbit.leftBound, this.plutoOrbit.rightBound, this.moonOrbit.leftBound, this.moonOrbit.rightBound};
        // Bounds are shown only while labels are visible too.
        for (AngleUtil angleUtil : filters) { angleUtil.visible = this.showApsides & this.showNames;
        }
    }

    /**
     * Shows or hides the marker labels and the bounds of all tracks.
     */
    public final void setLabelsVisible(boolean isVisible) {
        this.showNames = isVisible;
        // Every label of mercuryBody..plutoBody must already exist, e.g. after ensureLabels, or this
        // throws NullPointerException.
        Body[] markers = new Body[]{this.mercuryBody, this.venusBody, this.earthBody,
                this.marsBody, this.jupiterBody, this.saturnBody, this.uranusBody, this.neptuneBody, this.plutoBody};
        int markerCount = markers.length;

        for(int i = 0; i < markerCount; ++i) {

            markers[i].label.visible = isVisible;
        }

        // Bounds are shown only while track end labels are turned on too.
        OrbitPathShape[] tracks = new OrbitPathShape[]{this.moonOrbit, this.mercuryOrbit, this.venusOrbit, this.earthOrbit, this.marsOrbit, this.saturnOrbit, this.jupiterOrbit, this.neptuneOrbit, this.uranusOrbit, this.plutoOrbit};
        int trackCount = tracks.length;

        for(int i = 0; i < trackCount; ++i) {

            OrbitPathShape track = tracks[i];
            track.rightBound.visible = this.showApsides & isVisible;
            track.leftBound.visible = this.showApsides & isVisible;
        }

    }

    /**
     * Dragging rotates the scene, or pans it in move mode.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent reference) {
        // The coordinates are read before the detectors consume the event.
        float touchX2 = reference.getX();
        float touchY2 = reference.getY();
        // Both detectors see every event, whatever the drag state.
        this.gestureDetector.onTouchEvent(reference);
        ScaleGestureDetector detector = this.scaleDetector;
        detector.onTouchEvent(reference);
        int action = reference.getActionMasked();
        int actionIndex = this.touchState;
        // State 4 means a finger just went down, 2 means dragging and 1 means lifted. Any other
        // state ignores drags.
        if (actionIndex == 1 || actionIndex == 2 || actionIndex == 4) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: 
                this.touchState = 4;
                break;
                case MotionEvent.ACTION_MOVE: {
                // There is no rotating or panning while a pinch is in progress.
                if (!detector.isInProgress()) {
                    actionIndex = this.touchState;
                    if (actionIndex == 4 || actionIndex == 2) {
                        float dx;
                        this.touchState = 2;
                        // Deltas are measured against the previous event's position. That position
                        // is stored for every event, even ignored ones, so the first move after a
                        // down starts from the down point.
                        dx = touchX2 - this.sceneAngleX;
                        float dy = touchY2 - this.sceneAngleY;
                        if (!this.moveMode) {
                            float hiddenDistance;
                            if (dy != 0.0F) {
                                // Pixels become world units, 57.3 turns the value into degrees,
                                // and the result is divided by 0.9 * scale and halved. For
                                // worldHeight 2, viewportHeight 1000, dy 10 and scale 1: 0.02 *
                                // 57.3 / 0.9 * 0.5 ≈ 0.64 degrees.
                                float startDistance = this.renderer.worldHeight / (float) this.renderer.viewportHeight * dy * 57.3F;
                                hiddenDistance = renderer.scale * 0.9F;
                                double degrees = Math.abs(startDistance / hiddenDistance);
                                // Vertical drags change the first rotateBy angle; horizontal drags
                                // change the second.
                                this.renderer.rotateBy((double) (-Math.signum(dy) * (float) degrees * 0.5F), 0.0D);
                                this.updateMarkerLabels();
                                this.updateTrackLabels();
                                this.requestRender();
                            }
                            if (dx != 0.0F) {
                                float startDistance = this.renderer.worldWidth / (float) this.renderer.viewportWidth * dx * 57.3F;
                                hiddenDistance = renderer.scale * 0.9F;
                                double degrees = Math.abs(startDistance / hiddenDistance);
                                this.renderer.rotateBy(0.0D, (double) (-Math.signum(dx) * (float) degrees * 0.5F));
                                this.updateMarkerLabels();
                                this.updateTrackLabels();
                                this.requestRender();
                            }
                        } else {
                            SceneRenderer sceneRenderer = this.renderer;
                            ArrayList offsets = this.offsets;
                            if (dy != 0.0F) {
                                // The step is the pan-center distance scale times the drag,
                                // divided by sceneAngleZ, which must be nonzero. Screen y grows
                                // downward, hence -dy.
                                float step = this.distance(-sceneRenderer.translateX, -sceneRenderer.translateY, this.sunBody.posZ) * -dy / this.sceneAngleZ;
                                sceneRenderer.translateY += step;
                                this.updateMarkerLabels();
                                this.updateTrackLabels();
                                // The sky sphere and the segments in offsets shift by the opposite
                                // step.
                                this.skySphere.posY -= step;
                                for (int i = 0; i < offsets.size(); i++) {
                                    ((ColoredSegment) offsets.get(i)).offsetY -= step;
                                }
                                this.requestRender();
                            }

                            if (dx != 0.0F) {
                                float step = this.distance(-sceneRenderer.translateX, -sceneRenderer.translateY, this.sunBody.posZ) * dx / this.sceneAngleZ;
                                sceneRenderer.translateX += step;
                                this.updateMarkerLabels();
                                this.updateTrackLabels();
                                this.skySphere.posX -= step;
                                for (int i = 0; i < offsets.size(); i++) {
                                    ((ColoredSegment) offsets.get(i)).offsetX -= step;
                                }
                                this.requestRender();
                            }
                        }
                    }
                }
            }
                break;
                // Lifting any finger, including one of a pinch, ends the drag. Moves are then
                // ignored until the next ACTION_DOWN.
                case MotionEvent.ACTION_UP: {
                this.touchState = 1;
            }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                this.touchState = 1;
                break;
            }
        }

        this.sceneAngleX = touchX2;
        this.sceneAngleY = touchY2;

        // The event is always consumed, so the following events of the gesture keep arriving.
        return true;
    }

    /**
     * Recreates the marker labels; leaving move mode also resets the pan
     * offsets of the scene elements and the sky sphere.
     */
    public void setMoveMode(boolean isActive) {

        this.moveMode = isActive;
        // Labels of mercuryBody..plutoBody are removed and recreated, so they are sized from the current
        // sceneAngleZ.
        Body[] arrayOfBody = new Body[]{
                this.mercuryBody,
                this.venusBody,
                this.earthBody,
                this.marsBody,
                this.jupiterBody,
                this.saturnBody,
                this.uranusBody,
                this.neptuneBody,
                this.plutoBody
        };

        int bodyCount = arrayOfBody.length;

        for(int i = 0; i < bodyCount; ++i) {

            Body body = arrayOfBody[i];

            if (body.label != null) {

                this.renderer.removeNode(body.label);
                body.label = null;
            }
        }

        this.ensureLabels();

        // Leaving move mode puts the segment offsets and the sky sphere position back to 0.
        if(!isActive) {

            ArrayList offsets = this.offsets;
            int index = 0;

            while(index < offsets.size()) {

                ((ColoredSegment)offsets.get(index)).offsetY = 0.0F;
                ((ColoredSegment)offsets.get(index)).offsetX = 0.0F;
                ++index;
            }

            this.skySphere.posY = 0.0F;
            this.skySphere.posX = 0.0F;
        }

    }

}
