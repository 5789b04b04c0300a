/*
 * Builds and drives an OpenGL sky-globe scene. The constructor puts a ground sphere, axes, full
 * circles, cardinal labels, planet bodies, a marker node and two horizon arrows into the renderer,
 * then takes the sun, moon and planets back out until callers show them. Callers place bodies by
 * azimuth and altitude through the move methods, toggle visibility, and add or remove highlight
 * lines and arcs. Node order in the renderer matters: several items are inserted beside a given
 * node, and onSceneReady reads the node before the arrow pair to rebuild it. Touch drags rotate
 * the scene and request a redraw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;

import java.io.IOException;
import java.io.InputStream;

public final class PlanetView extends SkyGlobeView {

    /**
     * Set by drawAxes and null until its first call, which is why removeCustomObjects checks each
     * of these three fields before removing it.
     */
    public ArcMesh altitudeArc;
    public ArcMesh longitudeArc;
    public ColoredSegment azimuthLine;
    public ColoredSegment altitudeLine;
    public final GestureDetector gestureDetector;
    /** The two horizon arrows that setPointers makes; pointerMarker follows selectedMarker2. */
    public GlMesh selectedMarker2;
    public GlMesh pointerMarker;

    /**
     * In hudMode the surface asks for an 8-bit RGBA config with a 16-bit depth buffer, a
     * translucent format and top z-order so the globe can overlay other content; GLSurfaceView
     * needs the config chooser set before setRenderer, so this block must stay above that call.
     */
    public PlanetView(AstroCalcCondActivity activity, float zenithAngle, float azimuthAngle, float horizonAngle, boolean hudMode) {
        super(activity, null, false, false,
                zenithAngle, azimuthAngle, horizonAngle);
        if (hudMode) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setZOrderOnTop(true);
        }
        globeRadius = 0.9f;
        renderer = new SceneRenderer(hudMode);
        setRenderer(renderer);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only when requestRender is called, which is
        // why the touch handler requests one on each drag step.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        gestureDetector = new GestureDetector(activity, new GestureDispatcher(11, this));

        baseOffset = degreesPerPixel(globeRadius);

        // With globeRadius 0.9 this is 0.009, so the ground ball gets radius 0.909 and sits just
        // outside the globe.
        final float ringThickness = globeRadius / 100f;

        AngleUtil groundBall = new GroundBall(globeRadius + ringThickness, baseOffset, true, strokeWidth);
        groundBall.setColor(1f, 1f, 1f, 1f);

        Bitmap bitmap = null;
        InputStream inputStream = context.getResources().openRawResource(R.drawable.txt_ball);
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // setPixels below throws on an immutable bitmap, so decoding must produce a mutable
            // one.
            bitmapOptions.inMutable = true;
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
            // decodeStream returns null when the data cannot be decoded; the fallback after this
            // block then loads the same resource through loadTexture, without the alpha edit.
            if (bitmap != null) {
                int[] buffer = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(buffer, 0,
                        bitmap.getWidth(),
                        0, 0,
                        bitmap.getWidth(),
                        bitmap.getWidth());

                // Clear the alpha channel of the lower half so it becomes fully transparent
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    for (int j = bitmap.getWidth() / 2; j < bitmap.getWidth(); j++) {
                        // Masking with 0xFFFFFF keeps the RGB bits and zeroes the top byte, where
                        // an ARGB pixel holds its alpha.
                        buffer[j * bitmap.getWidth() + i] &= 0xFFFFFF;
                    }
                }
                bitmap.setPixels(buffer, 0,
                        bitmap.getWidth(),
                        0, 0,
                        bitmap.getWidth(),
                        bitmap.getWidth());
            }
        } finally {
            // A close failure is ignored because the bitmap has already been decoded by this
            // point.
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }

        // Handing over the edited bitmap with both flags set lets the ball use it directly instead
        // of decoding the resource again.
        if (bitmap != null) {
            groundBall.textureBitmap = bitmap;
            groundBall.useTexture = true;
            groundBall.bitmapLoaded = true;
        } else
            groundBall.loadTexture(context, R.drawable.txt_ball);
        groundBall.billboard = false;
        groundBall.lit = false;
        groundBall.depthTestEnabled = false;
        renderer.addNode(groundBall);
        // Vertical axis from the centre to the top of the globe, (0,0,0) to (0,0.9,0) at radius
        // 0.9; the next segment spans the X axis from +0.9 to -0.9.
        AngleUtil axis = new ColoredSegment(0, 0, 0,
                0, globeRadius, 0,
                strokeWidth);
        axis.setColor(0.5f, 0.5f, 0.5f, 1f);
        renderer.addNode(axis);

        AngleUtil axisXY;
        axisXY = new ColoredSegment(globeRadius, 0, 0,
                -globeRadius, 0, 0,
                strokeWidth);
        axisXY.setColor(0.5f, 0.5f, 0.5f, 1f);
        renderer.addNode(axisXY);

        ArcMesh altCircle = new ArcMesh(globeRadius, baseOffset,
                0, 0, 0, 0, 0, 360, false,
                strokeWidth * 3, true);
        altCircle.setColor(0.9f, 0.9f, 0.9f, 0.7f);
        renderer.addNode(altCircle);
        horizonCircle = new ArcMesh(globeRadius, baseOffset,
                0, 0, 0, 0, 0, 360, true,
                strokeWidth, true);

        applyBackground();
        renderer.addNode(horizonCircle);

        // The first arrows get no anchor node; onSceneReady later rebuilds them beside whatever
        // node precedes selectedMarker2.
        setPointers(null);

        mercuryBody = new Body(0.035f, strokeWidth,
                context.getString(R.string.mercury), 2);
        mercuryBody.setColor(1f, 1f, 1f, 1f);
        mercuryBody.loadTexture(context, R.drawable.txt_mercury);
        mercuryBody.billboard = true;
        renderer.addNode(mercuryBody);

        venusBody = new Body(0.035f, strokeWidth,
                context.getString(R.string.venus), 3);
        venusBody.setColor(1f, 1f, 1f, 1f);
        venusBody.loadTexture(context, R.drawable.txt_venus);
        venusBody.billboard = true;
        renderer.addNode(venusBody);

        marsBody = new Body(0.035f, strokeWidth,
                context.getString(R.string.mars), 5);
        marsBody.setColor(1f, 1f, 1f, 1f);
        marsBody.billboard = true;
        marsBody.loadTexture(context, R.drawable.txt_mars);
        renderer.addNode(marsBody);

        jupiterBody = new Body(0.035f, strokeWidth,
                context.getString(R.string.jupiter), 6);
        jupiterBody.setColor(1f, 1f, 1f, 1f);
        jupiterBody.billboard = true;
        jupiterBody.loadTexture(context, R.drawable.txt_jupiter);
        renderer.addNode(jupiterBody);

        uranusBody = new Body(0.035f, strokeWidth,
                context.getString(R.string.uranus), 8);
        uranusBody.setColor(1f, 1f, 1f, 1f);
        uranusBody.billboard = true;
        uranusBody.loadTexture(context, R.drawable.txt_uranus);
        renderer.addNode(uranusBody);

        neptuneBody = new Body(0.035f, strokeWidth,
                context.getString(R.string.neptune), 9);
        neptuneBody.setColor(1f, 1f, 1f, 1f);
        neptuneBody.billboard = true;
        neptuneBody.loadTexture(context, R.drawable.txt_neptune);
        renderer.addNode(neptuneBody);

        plutoBody = new Body(0.035f, strokeWidth,
                context.getString(R.string.pluto), 10);
        plutoBody.setColor(1f, 1f, 1f, 1f);
        plutoBody.billboard = true;
        plutoBody.loadTexture(context, R.drawable.txt_pluto);
        renderer.addNode(plutoBody);

        // Saturn gets twice the 0.035 size of the other planets and a square texture.
        saturnBody = new Body(0.07f, strokeWidth,
                context.getString(R.string.saturn), 7);
        saturnBody.setColor(1f, 1f, 1f, 1f);
        saturnBody.billboard = true;
        saturnBody.loadTexture(context, R.drawable.txt_saturn_sq);
        renderer.addNode(saturnBody);

        // The sun has no texture and is tinted yellow through its colour alone.
        sunBody = new Body(rotationStep, strokeWidth,
                context.getString(R.string.sun), 1);
        sunBody.setColor(1f, 1f, 0f, 1f);
        sunBody.billboard = true;
        renderer.addNode(sunBody);

        moonBody = new Body(rotationStep, strokeWidth,
                context.getString(R.string.moon), 0);
        moonBody.setColor(1f, 1f, 1f, 1f);
        moonBody.loadTexture(context, R.drawable.full_moon);
        moonBody.billboard = true;
        renderer.addNode(moonBody);

        int[] cardinalLabelIds = {
                R.string.south_full,
                R.string.north_full,
                R.string.east_full,
                R.string.west_full,
        };
        // Each row is {x, y, z, angle} for the label at the same index in cardinalLabelIds, so the
        // two arrays must stay in step; labels sit 0.08 inside the rim and 0.01 up, e.g. south at
        // (0, 0.01, -0.82) with angle 0 when globeRadius is 0.9.
        float[][] cardinalLabelPositions = {
                new float[]{0f, 0.01f, -globeRadius + 0.08f, 0f},
                new float[]{0f, 0.01f, globeRadius - 0.08f, 180f},
                new float[]{-globeRadius + 0.08f, 0.01f, 0f, 90f},
                new float[]{globeRadius - 0.08f, 0.01f, 0f, -90f},
        };

        for (int labelIndex = 0; labelIndex < cardinalLabelIds.length; labelIndex++) {
            final String cardinalText = context.getString(cardinalLabelIds[labelIndex]);
            CardinalLabel cardinalLabel = new CardinalLabel(cardinalText,
                    cardinalLabelPositions[labelIndex][0],
                    cardinalLabelPositions[labelIndex][1],
                    cardinalLabelPositions[labelIndex][2],
                    strokeWidth, labelSize);
            cardinalLabel.useTexture = true;
            cardinalLabel.angle = cardinalLabelPositions[labelIndex][3];
            cardinalLabel.tiltAngle = -90f;
            cardinalLabel.facingUp = true;
            renderer.addNode(cardinalLabel);
        }

        lunarMarker = new GlMesh(strokeWidth);
        lunarMarker.loadTexture(context, R.drawable.txt_human);
        AngleUtil markerNode = lunarMarker;
        // The marker height shrinks as the renderer scale grows: scale 1 gives 0.075, scale 2
        // gives 0.0375.
        final float markerY = 0.15f / (2f * renderer.scale);
        markerNode.posX = 0f;
        markerNode.posY = markerY;
        markerNode.posZ = 0f;
        renderer.addNode(markerNode);
        // The moon, sun and planets were added above and are removed here, so the view starts
        // without them; callers bring the moon and planets back through setMoonHighlight and
        // setPlanetsVisible.
        setMoonHighlight(false);

        renderer.removeNode(sunBody);
        setPlanetsVisible(false);

        renderer.setRotation(originX, originY, originZ);
    }

    /**
     * Each call builds a new cyan marker from latitude, longitude and the offset shifted by -90
     * degrees (an offset of 90 gives 0) and places it next to moonBody in the node list.
     */
    @Override
    public final void setSceneAngles(double sphericalOffsetDegrees, double latitude, double longitude) {

        selectedMarker = new GlMesh(globeRadius, baseOffset,
                latitude, longitude, sphericalOffsetDegrees - 90f, strokeWidth * 2.5f);
        selectedMarker.setColor(0f, 1f, 1f, 1f);
        renderer.insertBeside(moonBody, selectedMarker, true);
    }

    /**
     * The circle's first angle is 90 minus startAzimuth, so 30 gives 60; like the selected marker,
     * it goes next to moonBody.
     */
    @Override
    public final void setSceneScale(double startAzimuth) {
        pathCircle = new ArcMesh(globeRadius, baseOffset,
                90f - startAzimuth, 180f, 0, 0, 0, 360, false,
                strokeWidth * 2.5f, true);
        pathCircle.setColor(1f, 1f, 1f, 1f);
        renderer.insertBeside(moonBody, pathCircle, true);
    }

    /**
     * The radius passed is R·cos(lon) and the position argument R·sin(lon): for 60 degrees and R
     * 0.9 that is 0.45 and about 0.78, and at 90 degrees the radius falls to nearly zero.
     */
    public final void drawLongitudeArc(float longitude) {

        final double xOffset = globeRadius * Math.sin(longitude * (Math.PI / 180));
        final double zOffset = globeRadius * Math.cos(longitude * (Math.PI / 180));

        longitudeArc = new ArcMesh(zOffset, baseOffset,
                0, 0, xOffset, 0, 0, 360, false, strokeWidth, true);
        longitudeArc.setColor(1f, 1f, 0f, 1f);
        renderer.addNode(longitudeArc);
    }

    /**
     * Converts azimuth and altitude to a point on the sphere of radius R, x = -R·sin(az)·cos(alt),
     * y = R·sin(alt), z = R·cos(az)·cos(alt); az 0, alt 0 gives (0, 0, 0.9) and az 90 gives (-0.9,
     * 0, 0), and azimuthLine runs from that point to the centre.
     */
    public final void drawAxes(float azimuth, float altitude) {

        final float lineEndX = (float) (-globeRadius * Math.sin(azimuth * Math.PI / 180f) * Math.cos(altitude * Math.PI / 180f));
        final float lineEndY = (float) (globeRadius * Math.sin(altitude * Math.PI / 180f));
        final float lineEndZ = (float) (globeRadius * Math.cos(azimuth * Math.PI / 180f) *
                Math.cos(altitude * Math.PI / 180f));
        azimuthLine = new ColoredSegment(lineEndX, lineEndY, lineEndZ,
                0, 0, 0,
                strokeWidth);
        azimuthLine.setColor(1f, 1f, 0f, 1f);
        renderer.addNode(azimuthLine);

        // The second line projects the same direction onto the horizon, lifted to y 0.01 like the
        // cardinal labels.
        final float lineEndX2 = (float) (-globeRadius * Math.sin(azimuth * Math.PI / 180f));
        final float lineEndY2 = 0.01f;
        final float lineEndZ2 = (float) (globeRadius * Math.cos(azimuth * Math.PI / 180f));
        altitudeLine = new ColoredSegment(lineEndX2, lineEndY2, lineEndZ2,
                0, 0, 0,
                strokeWidth);
        altitudeLine.setColor(1f, 1f, 0f, 1f);
        renderer.addNode(altitudeLine);

        // Positive altitudes sweep 0 to altitude; otherwise the span is 360+altitude to 360, e.g.
        // -20 gives 340 to 360, keeping start below end, and altitude 0 takes this branch with an
        // empty 360 to 360 span.
        if(altitude > 0)
            altitudeArc = new ArcMesh(globeRadius, baseOffset,
                    90, azimuth + 90,
                    0, 0,
                    0, altitude, false, strokeWidth, true);
        else
            altitudeArc = new ArcMesh(globeRadius, baseOffset,
                    90, azimuth + 90,
                    0, 0,
                    360 + altitude,
                    360, false, strokeWidth, true);

        altitudeArc.setColor(1f, 1f, 0f, 1f);

        renderer.addNode(altitudeArc);

    }

    /**
     * The fields keep their references after removal, so a later call passes the same nodes to
     * removeNode again.
     */
    public final void removeCustomObjects() {
        if(azimuthLine != null)
            renderer.removeNode(azimuthLine);
        if(altitudeLine != null)
            renderer.removeNode(altitudeLine);
        if(altitudeArc != null)
            renderer.removeNode(altitudeArc);
    }

    /**
     * Turning the highlight on reloads the full-moon texture on every call before adding the body;
     * turning it off only removes the node.
     */
    public final void setMoonHighlight(boolean highlighted) {
        if (highlighted) {
            moonBody.useTexture = true;
            moonBody.loadTexture(context, R.drawable.full_moon);
            renderer.addNode(moonBody);
        } else
            renderer.removeNode(moonBody);
    }

    /**
     * Covers the eight planet bodies; the sun and moon are not touched here.
     */
    public final void setPlanetsVisible(boolean visible) {
        if (visible) {
            renderer.addNode(mercuryBody);
            renderer.addNode(venusBody);
            renderer.addNode(marsBody);
            renderer.addNode(jupiterBody);
            renderer.addNode(uranusBody);
            renderer.addNode(neptuneBody);
            renderer.addNode(plutoBody);
            renderer.addNode(saturnBody);
            return;
        }
        renderer.removeNode(mercuryBody);
        renderer.removeNode(venusBody);
        renderer.removeNode(marsBody);
        renderer.removeNode(jupiterBody);
        renderer.removeNode(saturnBody);
        renderer.removeNode(uranusBody);
        renderer.removeNode(neptuneBody);
        renderer.removeNode(plutoBody);
    }

    @Override
    public final void onSceneReady() {

        // The node just before selectedMarker2 becomes the arrows' anchor; indexOf gives -1 when
        // the marker is absent and 0 when it is first, and both fail the check, so nothing
        // changes.
        int objIdx = renderer.sceneGraph.nodes.indexOf(selectedMarker2);
        if (objIdx - 1 >= 0) {

            AngleUtil moon = (AngleUtil) renderer.sceneGraph.nodes.get(objIdx - 1);
            if (moon == null)
                return;
            // Both old arrows are removed before setPointers adds new ones.
            renderer.removeNode(pointerMarker);
            renderer.removeNode(selectedMarker2);
            setPointers(moon);
        }
    }

    @Override
    public final void setPlanetPosition(double x, double y, double z, int index) {
    }

    @Override
    public final void refresh() {
    }

    /**
     * Each move method places one body at the given azimuth and altitude on the globe's radius.
     */
    @Override
    public final void moveMercury(float azimuth, float altitude) {
        mercuryBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveVenus(float azimuth, float altitude) {
        venusBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveMars(float azimuth, float altitude) {
        marsBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveSun(float azimuth, float altitude) {
        sunBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveMoon(float azimuth, float altitude) {
        moonBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveJupiter(float azimuth, float altitude) {
        jupiterBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveSaturn(float azimuth, float altitude) {
        saturnBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveUranus(float azimuth, float altitude) {
        uranusBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void moveNeptune(float azimuth, float altitude) {
        neptuneBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final void movePluto(float azimuth, float altitude) {
        plutoBody.placeAtAzAlt(azimuth, altitude, globeRadius);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The gesture detector sees every event before the state check, so its listener runs even
        // when the state blocks drag handling.
        gestureDetector.onTouchEvent(event);

        // Other states skip rotation, but lastTouchX/Y are still updated below, so the next drag
        // delta starts from the current finger position.
        if (state == TouchState.NONE ||
                state == TouchState.DRAG ||
                state == TouchState.ACTION_DOWN) {
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                    setState(TouchState.ACTION_DOWN);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                // Lifting a second finger ends the drag, and later moves are ignored until a new
                // ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    setState(TouchState.NONE);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (state == TouchState.ACTION_DOWN ||
                            state == TouchState.DRAG) {
                        setState(TouchState.DRAG);
                        requestRender();
                        float dx = x - lastTouchX;
                        float dy = y - lastTouchY;

                        if (dy != 0) {
                            final float perspectiveAdjust = pixelsToDegreesY(dy);
                            final double proposedPitch = renderer.rotationX + perspectiveAdjust;
                            // The whole step is dropped rather than clamped when pitch would leave
                            // 3 to 177 degrees: at rotationX 175, an adjust of +3 gives 178 and is
                            // ignored.
                            if (proposedPitch >= 3 && proposedPitch <= 177)
                                renderer.rotateBy(perspectiveAdjust, 0);
                        }
                        // Horizontal drags have no bound, so yaw is not limited.
                        if (dx != 0)
                            renderer.rotateBy(0, pixelsToDegreesX(dx));

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    setState(TouchState.NONE);
                    break;
            }
        }

        lastTouchX = x;
        lastTouchY = y;
        // Always true, so the view consumes every touch event.
        return true;
    }

    public final void setPointers(AngleUtil object) {

        // The arrows sit at -R and +R on the X axis; when redArrowPointsSouth is set the -R arrow
        // is red and the +R arrow blue, otherwise the colours swap.
        selectedMarker2 = new GlMesh(-globeRadius, -0.05f, 0.05f, strokeWidth);
        if(AppUtils.redArrowPointsSouth)
            selectedMarker2.setColor(1f, 0.2f, 0.2f, 1f);
        else
            selectedMarker2.setColor(0.3f, 0.3f, 1f, 1f);
        renderer.insertBeside(object, selectedMarker2, false);

        pointerMarker = new GlMesh(globeRadius, 0.05f, -0.05f, strokeWidth);
        if(AppUtils.redArrowPointsSouth)
            pointerMarker.setColor(0.3f, 0.3f, 1f, 1f);
        else
            pointerMarker.setColor(1f, 0.2f, 0.2f, 1f);

        // onSceneReady reads the node just before selectedMarker2, so this insertion order matters
        // to it.
        renderer.insertBeside(selectedMarker2, pointerMarker, false);
    }

    public final float pixelsToDegreesX(float pixels) {

        // Scales pixels to world units by worldWidth/viewportWidth, turns that arc length into
        // degrees with 57.3 per radian and divides by the scaled globe radius; worldWidth 2,
        // viewport 1000 px and 100 px give 0.2 units, about 12.7 degrees at radius 0.9 and scale
        // 1, and signum times abs keeps the drag's sign even if a factor is negative.
        return Math.signum(pixels) * Math.abs(renderer.worldWidth /
                renderer.viewportWidth * pixels * 57.3f /
                (globeRadius * renderer.scale));
    }

    public final float pixelsToDegreesY(float pixels) {
        // Same conversion, using the world height and viewport height.
        return Math.signum(pixels) * Math.abs(renderer.worldHeight /
                renderer.viewportHeight * pixels * 57.3f /
                (globeRadius * renderer.scale));
    }

    @Override
    public final void onItemSelected(int index) {
    }
}
