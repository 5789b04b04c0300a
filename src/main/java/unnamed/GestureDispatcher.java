/*
 * Turns single taps, double taps and flings into actions on one of several screens, chosen by an
 * integer kind fixed at construction. The target object is cast to the type that kind implies. A
 * single tap hit-tests what is drawn under the finger in a fixed priority order. It then opens a
 * dialog, fills an info panel or updates the owner's selection. A double tap either resets a 2D
 * diagram's zoom or starts a zoom animation, and a fling hands its velocities to an animator
 * posted on a Handler. Any kind without a branch falls back to SimpleOnGestureListener, whose
 * methods return false.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.Moon3dActivity;
import com.selverel.android.moon_phase.activities.diagrams.DayLengthActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;
import com.selverel.android.moon_phase.glEngine2.Earth3dGLSurfaceView;
import com.selverel.android.moon_phase.glEngine2.Moon3dGLSurfaceView;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance serves one screen: kind picks the branch in each callback, and target must be of
 * the type that branch casts to, or the cast throws ClassCastException on the first gesture. Kinds
 * used here are 0 DayLengthActivity, 1 Earth3dGLSurfaceView, 2 GlWallpaperEngine, 3 Sky2dFragment,
 * 4 Moon3dGLSurfaceView, 5 SceneView, 6 PlanetAltitudeActivity, 7 PlanetDiamActivity, 8
 * PlanetDistActivity, 9 PlanetRiseSetAzActivity, 10 SolarSystemView, 11 PlanetView and 12 SkyView.
 */
public final class GestureDispatcher extends GestureDetector.SimpleOnGestureListener {
    /**
     * Kind 0 only has a double-tap action (DayLengthActivity reset); its single taps and flings go
     * to the superclass.
     */
    public static final int DEFAULT_KIND = 0;

    /**
     * Final, so a dispatcher never switches screens; another target needs a new instance.
     */
    public final int kind;
    /**
     * Held as Object and cast per branch; the dispatcher keeps a strong reference to it for as
     * long as it lives.
     */
    public final Object target;

    public GestureDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Hit-tests the tap for kinds 1, 4, 5 and 10; every other kind returns the superclass result.
     * A branch returns false when its view is not ready or another gesture is active, and true
     * once it has looked for a hit, whether or not anything was found.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (kind) {
            case 1:
                Earth3dGLSurfaceView earthView = (Earth3dGLSurfaceView) target;
                // Taps are ignored until the renderer reports ready and while any gesture state
                // other than NONE is active, so a tap during another gesture opens nothing.
                if (!earthView.renderer.ready || earthView.state != GestureState.NONE) {
                    return false;
                } else {
                    float touchX = e.getX();
                    float touchY = e.getY();

                    EarthRenderer earth = earthView.earthRenderer;
                    // Surface aspect ratio, passed to both hitTest calls below; a zero glHeight
                    // would make it Infinity or NaN.
                    float aspect = earth.glWidth / earth.glHeight;

                    GeoMarker hitMarker;
                    // One scratch array is refilled with each point's coordinates before it is
                    // tested, so no array is allocated per candidate.
                    float[] worldPos = new float[3];

                    Color2 pA = earth.pointA;
                    worldPos[0] = pA.x;
                    worldPos[1] = pA.y;
                    worldPos[2] = pA.z;
                    // pointA is tried first with a tolerance of 0.05, so when both points lie
                    // under the finger markerA wins; a point that fails isFrontFacing is skipped
                    // without a hit test.
                    if (earth.isFrontFacing(worldPos) &&
                            earth.hitTest(aspect, worldPos, 0.05F, touchX, touchY)) {
                        hitMarker = earth.markerA;
                    } else {
                        Color2 pB = earth.pointB;
                        worldPos[0] = pB.x;
                        worldPos[1] = pB.y;
                        worldPos[2] = pB.z;
                        // pointB gets a tighter tolerance of 0.04.
                        if (earth.isFrontFacing(worldPos) &&
                                earth.hitTest(aspect, worldPos, 0.04F, touchX, touchY)) {
                            hitMarker = earth.markerB;
                        } else {
                            hitMarker = null;
                        }
                    }

                    // With no hit the tap is still consumed (the branch returns true) but no
                    // dialog appears.
                    if (hitMarker != null) {
                        Context context = earthView.context;

                        // Format latitude and longitude
                        double lat = hitMarker.latitude * 57.29577951308232;
                        // Latitude goes from radians to degrees and is formatted as degrees,
                        // minutes and seconds; the fourth argument is true here and false in the
                        // longitude call.
                        String latStr = AppUtils.formatCoordinate(earthView.context, "D°MM'SS''", lat, true, false);
                        // Longitude is normalized by MoonTimeUtil, converted to degrees and
                        // negated before formatting, e.g. a normalized 0.5 rad is formatted as
                        // about -28.65°.
                        String lonStr = AppUtils.formatCoordinate(earthView.context, "D°MM'SS''", MoonTimeUtil.normalizeAngle(hitMarker.longitude) * -57.29577951308232, false, false);
                        String coords = context.getString(R.string.latitude2) + " " + latStr + "\n" +
                                context.getString(R.string.longitude2) + " " + lonStr;

                        // Prepare localized title
                        String place = hitMarker.name + " ";
                        // The marker name plus a trailing space is inserted into the at_zenith
                        // string resource to build the dialog title.
                        String title = MathUtils.formatWithBuilder(context, R.string.at_zenith, new StringBuilder().append(place));

                        // Format time and date
                        MoonController sceneConfig = earthView.glScene;
                        // The date and time shown come from the scene's current date-time, not
                        // from the device clock.
                        CalendarTime time = sceneConfig.getDateTime();

                        // Date pattern is day, abbreviated month and four-digit year in the
                        // device's default locale.
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

                        // Time pattern follows the 24-hour setting; the AM/PM text is not taken
                        // from this formatter but added by amPmSuffix below from the scene's hour
                        // and the same setting.
                        SimpleDateFormat timeFormatter = DateFormats.createTimeFormat(AppUtils.shouldUse24HourFormat());

                        // Both parts format the same millisecond value, boxed to Long because
                        // SimpleDateFormat.format takes an Object.
                        String datePart = dateFormatter.format(Long.valueOf(time.getMillis()));
                        String timePart = timeFormatter.format(Long.valueOf(time.getMillis()));
                        boolean use24h = AppUtils.shouldUse24HourFormat();
                        String ampm = DisplayUtils.amPmSuffix(time.hour, use24h);
                        // The full string is the date, a space, the time and then the suffix. The
                        // dialog gets the title, the coordinates, a google_map button label and
                        // the system "no" label. MapLinkListener is given this dispatcher, the
                        // marker, the title and this string, and DialogClickListener(1) is passed
                        // after it.
                        String fullTimeStr = datePart + " " + timePart + ampm;

                        // Show dialog with choices
                        DialogUtils.showChoiceDialog(
                                context,
                                title,
                                coords,
                                context.getString(R.string.google_map),
                                context.getString(android.R.string.no),
                                new MapLinkListener(this, hitMarker, title, fullTimeStr),
                                new DialogClickListener(1));
                    }

                    return true;
                }
            // Kinds with no single-tap action, including 0 and 12, fall through to the superclass.
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            default:
                return super.onSingleTapConfirmed(e);

            case 4:
                Moon3dGLSurfaceView moon3dView = (Moon3dGLSurfaceView) target;
                // Same readiness and idle-state guard as the Earth view; when it fails the tap is
                // left unconsumed.
                if (moon3dView.renderer.ready && moon3dView.state == GestureState.NONE) {
                    float tapX = e.getX();
                    float tapY = e.getY();
                    MoonMapRenderer moonRenderer = (MoonMapRenderer) moon3dView.renderer;
                    RawTableLoader gl = moon3dView.moonRenderer;
                    float aspectRatio = moonRenderer.glWidth / moonRenderer.glHeight;
                    // Scratch buffer shared by every test below: each inline candidate's position
                    // is written into it, and after any hit the selection sphere is placed at
                    // whatever it then holds.
                    float[] unproject = new float[3];
                    LunarFeature result;

                    // Object groups are tested in a fixed order; the first hit wins
                    small_break:
                    {
                        // Groups are tried in this order: entriesA (Crater, inline loop), listK
                        // and listD via findVisibleCity, then entriesB (Mons, inline loop), listF,
                        // listE and listC. After those come listL (Vallis, inline loop), listG,
                        // listH, listI and listJ, and finally listP, listQ, listO, listM and listN
                        // via findVisiblePlace. The first hit ends the search, so an earlier group
                        // wins where items overlap.
                        ArrayList entriesA = gl.entriesA;
                        int sizeA = entriesA.size();
                        int indexA = 0;
                        while (indexA < sizeA) {
                            Object item = entriesA.get(indexA);
                            indexA++;
                            Crater entry = (Crater) item;
                            // Latitude and longitude in degrees are converted to radians and
                            // placed on a sphere of radius moonMap.radius.
                            MoonTimeUtil.sphericalToCartesian(moonRenderer.moonMap.radius, (float) (entry.latitude * 0.017453292519943295), (float) (entry.longitude * 0.017453292519943295), unproject);
                            if (moonRenderer.isFrontFacing(unproject)) {
                                float zoom = moonRenderer.zoom;
                                // Hit radius is diameter / 2250 × zoom / 2, so it grows with zoom:
                                // diameter "45" at zoom 2 gives 45 / 2250 = 0.02, × 2 = 0.04, / 2
                                // = 0.02. diameter is a String and must parse as a float,
                                // otherwise NumberFormatException escapes the tap handler.
                                if (moonRenderer.hitTest(aspectRatio, unproject, Float.parseFloat(entry.diameter) / 2250.0F * zoom / 2.0F, tapX, tapY)) {
                                    moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                    result = entry;
                                    break small_break;
                                }
                            }
                        }

                        // Only the inline loops leave the labelled block through break
                        // small_break; for the method-based groups the nested else chain carries
                        // the result down instead.
                        result = moonRenderer.findVisibleCity(aspectRatio, gl.listK, unproject, tapX, tapY);
                        if (result != null) {
                            moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                        } else {
                            result = moonRenderer.findVisibleCity(aspectRatio, gl.listD, unproject, tapX, tapY);
                            if (result != null) {
                                moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                            } else {
                                ArrayList entriesB = gl.entriesB;
                                int sizeB = entriesB.size();
                                int indexB = 0;
                                while (indexB < sizeB) {
                                    Object item = entriesB.get(indexB);
                                    indexB++;
                                    // Same inline test as the entriesA loop, applied to Mons
                                    // entries.
                                    Mons labelStyle = (Mons) item;
                                    MoonTimeUtil.sphericalToCartesian(moonRenderer.moonMap.radius, (float) (labelStyle.latitude * 0.017453292519943295), (float) (labelStyle.longitude * 0.017453292519943295), unproject);
                                    if (moonRenderer.isFrontFacing(unproject)) {
                                        float zoom = moonRenderer.zoom;
                                        if (moonRenderer.hitTest(aspectRatio, unproject, Float.parseFloat(labelStyle.diameter) / 2250.0F * zoom / 2.0F, tapX, tapY)) {
                                            moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                            result = labelStyle;
                                            break small_break;
                                        }
                                    }
                                }

                                result = moonRenderer.findVisibleCity(aspectRatio, gl.listF, unproject, tapX, tapY);
                                if (result != null) {
                                    moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                } else {
                                    result = moonRenderer.findVisibleCity(aspectRatio, gl.listE, unproject, tapX, tapY);
                                    if (result != null) {
                                        moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                    } else {
                                        result = moonRenderer.findVisibleCity(aspectRatio, gl.listC, unproject, tapX, tapY);
                                        if (result != null) {
                                            moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                        } else {
                                            ArrayList listL = gl.listL;
                                            int sizeL = listL.size();
                                            int indexL = 0;
                                            while (indexL < sizeL) {
                                                Object item = listL.get(indexL);
                                                indexL++;
                                                Vallis styledText = (Vallis) item;
                                                MoonTimeUtil.sphericalToCartesian(moonRenderer.moonMap.radius, (float) (styledText.latitude * 0.017453292519943295), (float) (styledText.longitude * 0.017453292519943295), unproject);
                                                // Vallis diameters are capped at 80 before scaling,
                                                // so the hit radius never exceeds 80 / 2250 × zoom /
                                                // 2, about 0.0178 at zoom 1.
                                                if (moonRenderer.isFrontFacing(unproject) && moonRenderer.hitTest(aspectRatio, unproject,
                                                        Math.min(80.0F, Float.parseFloat(styledText.diameter)) / 2250.0F * moonRenderer.zoom / 2.0F, tapX, tapY)) {
                                                    moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                    result = styledText;
                                                    break small_break;
                                                }
                                            }

                                            result = moonRenderer.findVisibleCity(aspectRatio, gl.listG, unproject, tapX, tapY);
                                            if (result != null) {
                                                moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                            } else {
                                                result = moonRenderer.findVisibleCity(aspectRatio, gl.listH, unproject, tapX, tapY);
                                                if (result != null) {
                                                    moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                } else {
                                                    result = moonRenderer.findVisibleCity(aspectRatio, gl.listI, unproject, tapX, tapY);
                                                    if (result != null) {
                                                        moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                    } else {
                                                        result = moonRenderer.findVisibleCity(aspectRatio, gl.listJ, unproject, tapX, tapY);
                                                        if (result != null) {
                                                            moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                        } else {
                                                            // The remaining five groups are searched with
                                                            // findVisiblePlace instead of findVisibleCity.
                                                            result = moonRenderer.findVisiblePlace(aspectRatio, gl.listP, unproject, tapX, tapY);
                                                            if (result != null) {
                                                                moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                            } else {
                                                                result = moonRenderer.findVisiblePlace(aspectRatio, gl.listQ, unproject, tapX, tapY);
                                                                if (result != null) {
                                                                    moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                                } else {
                                                                    result = moonRenderer.findVisiblePlace(aspectRatio, gl.listO, unproject, tapX, tapY);
                                                                    if (result != null) {
                                                                        moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                                    } else {
                                                                        result = moonRenderer.findVisiblePlace(aspectRatio, gl.listM, unproject, tapX, tapY);
                                                                        if (result != null) {
                                                                            moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                                        } else {
                                                                            result = moonRenderer.findVisiblePlace(aspectRatio, gl.listN, unproject, tapX, tapY);
                                                                            if (result != null) {
                                                                                moonRenderer.sphere.setPosition(unproject[0], unproject[1], unproject[2]);
                                                                            } else {
                                                                                // Nothing in any group lies under the tap.
                                                                                result = null;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    MoonMapRenderer moon = (MoonMapRenderer) moon3dView.renderer;

                    // The marker is drawn only after a hit; requestRender repaints it at the
                    // sphere's new place, or without it.
                    moon.showMarker = result != null;
                    moon3dView.requestRender();

                    Moon3dActivity activity = moon3dView.activity;
                    // A hit fills the activity's info panel; a miss hides the panel (INVISIBLE
                    // keeps its layout space) and clears selectedObject, so the old pick is no
                    // longer held.
                    if (result != null) {
                        activity.showObjectInfo(result);
                    } else {
                        activity.objInfoLayout.setVisibility(View.INVISIBLE);
                        activity.selectedObject = null;
                    }

                    return true;
                } else {
                    return false;
                }
            case 5: {
                SceneView orbitView = (SceneView) target;
                // Reacts only while touchState is 1; any other value leaves the tap unconsumed.
                if (orbitView.touchState == 1) {
                    float x = e.getX();
                    float y = e.getY();
                    SceneRenderer renderer = orbitView.renderer;
                    // Pixels per world unit, e.g. a viewportWidth of 1080 over a worldWidth of 2.0
                    // gives 540.
                    float worldToPixel = (float) renderer.viewportWidth / renderer.worldWidth;
                    // Bodies are checked in this order with the Sun last, so a planet whose square
                    // overlaps the Sun's is picked first.
                    Body[] bodies = {
                            orbitView.mercuryBody,
                            orbitView.venusBody,
                            orbitView.earthBody,
                            orbitView.marsBody,
                            orbitView.jupiterBody,
                            orbitView.saturnBody,
                            orbitView.uranusBody,
                            orbitView.neptuneBody,
                            orbitView.plutoBody,
                            orbitView.sunBody
                    };
                    int bodyIndex = 0;
                    Body hitBody;
                    while (true) {
                        // Running past all ten entries means no hit.
                        if (bodyIndex >= 10) {
                            hitBody = null;
                            break;
                        }
                        hitBody = bodies[bodyIndex];
                        float[] center = {hitBody.posX, hitBody.posY, hitBody.posZ};
                        // Half-side of the hit square in pixels: size 0.02 at 540 px per unit
                        // gives 10.8, a 21.6-pixel square around the projected centre.
                        float radius = (float) hitBody.size * worldToPixel;
                        // Hit area is a square around the projected body center
                        ChartPoint point = renderer.projectPoint(center);
                        float centerX = (float) point.x;
                        float centerY = (float) point.y;
                        // RectF.contains counts the left and top edges as inside but the right and
                        // bottom edges as outside.
                        if (new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
                                .contains(x, y)) {
                            break;
                        }
                        bodyIndex++;
                    }
                    ObserverSettings listener = orbitView.owner;
                    if (hitBody != null) {
                        // The hit body's id is passed to the owner with false; a miss clears the
                        // selection instead.
                        listener.selectBody(hitBody.id, false);
                    } else {
                        listener.clearSelection();
                    }
                    return true;
                }
                return false;
            }
            case 10:
                SolarSystemView self = (SolarSystemView) target;
                ObserverSettings observerSettings = self.observerSettings;
                // Ignored unless no other touch gesture is in progress.
                if (self.state != TouchState.NONE) {
                    return false;
                } else {
                    float x = e.getX();
                    float y = e.getY();
                    SceneRenderer r = self.renderer;
                    float worldToPixel = (float) r.viewportWidth / r.worldWidth;
                    Object hitObject = null;
                    float[] scenePoint = new float[3];
                    // Only objects in the visible half of the horizon can be hit
                    int beginAngle = DisplayUtils.normalizeDegreesInt((int) (r.rotationY + 90.0F));
                    int endAngle = DisplayUtils.normalizeDegreesInt((int) (self.renderer.rotationY + 270.0F));

                    // Asteroids from the app's event list are tested before any body, so one
                    // overlapping a planet wins; the list is fetched again by index on each pass,
                    // so it must not shrink while this loop runs.
                    int asteroidCount = DaffMoonApp.instance.getEventList().size();
                    int asteroidIndex = 0;
                    while (true) {
                        if (asteroidIndex < asteroidCount) {
                            AsteroidCalculator ast = (AsteroidCalculator) DaffMoonApp.instance.getEventList().get(asteroidIndex);
                            int az = (int) ast.azimuth;
                            // When end is below begin the window wraps past 0: begin 210 and end
                            // 30 accept 211–359 and 0–29, in whole degrees, since the azimuth is
                            // truncated to int.
                            boolean inRange = beginAngle < endAngle ?
                                    (az > beginAngle && az < endAngle) :
                                    (az > beginAngle && az < 360 || az >= 0 && az < endAngle);

                            // An asteroid needs a positive posY unless earthTransparent is set,
                            // and its hit radius is a fixed 0.035.
                            if (inRange && (ast.posY > 0 || self.earthTransparent)) {
                                scenePoint[0] = ast.posX;
                                scenePoint[1] = ast.posY;
                                scenePoint[2] = ast.posZ;
                                if (self.isTouchOnMesh(worldToPixel, scenePoint, 0.035f, x, y)) {
                                    hitObject = ast;
                                    break;
                                }
                            }
                            ++asteroidIndex;
                        } else {
                            // issMesh is tried first and sunBody last; the outer loop ends once
                            // this list is done, whether or not a body was hit.
                            GroundBall[] bodies = new GroundBall[]{
                                    self.issMesh,
                                    self.mercuryBody,
                                    self.venusBody,
                                    self.marsBody,
                                    self.jupiterBody,
                                    self.saturnBody,
                                    self.uranusBody,
                                    self.neptuneBody,
                                    self.plutoBody,
                                    self.moonBody,
                                    self.sunBody
                            };
                            int bodyIndex = 0;
                            while (true) {
                                if (bodyIndex < bodies.length) {
                                    GroundBall body = bodies[bodyIndex];
                                    // DefaultCurve entries are skipped entirely while getShowISS()
                                    // is false, so a hidden one cannot be tapped.
                                    if (body instanceof DefaultCurve && !self.getShowISS()) {
                                        ++bodyIndex;
                                        continue;
                                    }

                                    float az = body.angle;
                                    double bodySize = body.size;
                                    boolean inRange = beginAngle < endAngle ?
                                            ((int) az > beginAngle && (int) az < endAngle) :
                                            ((int) az > beginAngle && (int) az < 360 || (int) az >= 0 && (int) az < endAngle);

                                    // Unlike asteroids, a body also qualifies when only its top
                                    // edge is above zero (posY + size > 0), so one partly below
                                    // the plane can still be tapped.
                                    if (inRange && (body.posY > 0 || body.posY + bodySize > 0 || self.earthTransparent)) {
                                        scenePoint[0] = body.posX;
                                        scenePoint[1] = body.posY;
                                        scenePoint[2] = body.posZ;
                                        // Only moonBody and sunBody have their size multiplied by
                                        // the renderer scale, e.g. size 0.05 at scale 2 gives 0.1;
                                        // every other body uses its raw size.
                                        float radiusPx = (float) bodySize * (body == self.moonBody || body == self.sunBody ? r.scale : 1.0f);
                                        if (self.isTouchOnMesh(worldToPixel, scenePoint, radiusPx, x, y)) {
                                            hitObject = body;
                                            break;
                                        }
                                    }
                                    ++bodyIndex;
                                    continue;
                                }
                                break;
                            }
                            break;
                        }
                    }

                    // The hit is routed by its runtime type. Each branch stores the pick in
                    // issTrail.cachedState, moves issTrail to it, schedules a render and notifies
                    // ObserverSettings. A hit of none of these types changes nothing, not even the
                    // selection.
                    if (hitObject != null) {
                        if (hitObject instanceof Body) {
                            Body bodyHit = (Body) hitObject;
                            int bodyId = bodyHit.id;
                            GlSurfaceStarter starter = self.issTrail;
                            starter.cachedState = bodyId;
                            self.issTrail.setPosition(bodyHit.posX, bodyHit.posY, bodyHit.posZ);
                            self.issTrail.scheduleRender(self.getSelf(), true);
                            observerSettings.selectBody(bodyId, false);
                        } else if (hitObject instanceof DefaultCurve) {
                            GlSurfaceStarter starter = self.issTrail;
                            DefaultCurve curveHit = (DefaultCurve) hitObject;
                            int curveId = curveHit.code;
                            starter.cachedState = curveId;
                            self.issTrail.setPosition(curveHit.posX, curveHit.posY, curveHit.posZ);
                            self.issTrail.scheduleRender(self.getSelf(), true);
                            observerSettings.selectCurve(curveId, false);
                        } else if (hitObject instanceof AsteroidCalculator) {
                            GlSurfaceStarter starter = self.issTrail;
                            // Asteroids are cached as the object itself, while bodies and curves
                            // store an int id.
                            starter.cachedState = hitObject;
                            AsteroidCalculator hitAsteroid = (AsteroidCalculator) hitObject;
                            starter.setPosition(hitAsteroid.posX, hitAsteroid.posY, hitAsteroid.posZ);
                            self.issTrail.scheduleRender(self.getSelf(), true);
                            observerSettings.selectAsteroid(hitAsteroid, false);
                        }
                    } else {
                        // A tap that hits nothing clears the selection.
                        observerSettings.clearSelection();
                    }

                    return true;
                }
        }
    }

    /**
     * Double tap either resets a 2D diagram's zoom and redraws it, or starts a zoom animation on a
     * 3D view. Kinds 5, 11, 12 and any unknown kind go to the superclass. Each branch returns
     * false when its state shows another gesture, so the tap is left unconsumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (kind) {
            case 0:
                DayLengthActivity activity = (DayLengthActivity) target;
                // Acts only in touch state 1: both zoom factors go back to 1 together with the
                // viewport reset, then redraw repaints the view from the diagram.
                if (activity.touchState != 1) {
                    return false;
                } else {
                    activity.zoomX = 1.0F;
                    activity.zoomY = 1.0F;
                    activity.diagram.viewport.reset();

                    PaintUtil.redraw(activity.diagramView, activity.diagram);
                    return true;
                }
            case 1:
                Earth3dGLSurfaceView earthView = (Earth3dGLSurfaceView) target;
                if (earthView.renderer.ready && earthView.state == GestureState.NONE) {
                    // At or below 1.05 the animation task gets true and above it false, so the
                    // direction depends on the current zoom. The task runs on a new thread rather
                    // than the calling one, and every accepted double tap starts another thread.
                    if (earthView.earthRenderer.zoom <= 1.05) {
                        new Thread(new ZoomAnimationTask(earthView, true, 1L)).start();
                    } else {
                        new Thread(new ZoomAnimationTask(earthView, false, 1L)).start();
                    }

                    return true;
                }

                return false;
            case 2:
                GlWallpaperEngine moon3dService = (GlWallpaperEngine) target;
                // touchState is set to ANIMATE_ZOOM before posting, so further double taps fail
                // the NONE check until something resets it; wlpCanDoubleTap is a global switch in
                // AppUtils.
                if (moon3dService.touchState == GestureState.NONE && AppUtils.wlpCanDoubleTap) {
                    moon3dService.touchState = GestureState.ANIMATE_ZOOM;
                    // new Handler() binds to the calling thread's Looper, so RotationAnimator runs
                    // on the thread that delivered the gesture, after 1 ms, and is given the
                    // handler it was posted on.
                    Handler handler = new Handler();
                    handler.postDelayed(new RotationAnimator(moon3dService, handler), 1L);
                    return true;
                }

                return false;
            case 3:
                Sky2dFragment sky2dFragment = (Sky2dFragment) target;
                // Same reset pattern as kind 0 for Sky2dFragment: both scale factors go to 1,
                // angleRange is reset, then the view is redrawn.
                if (sky2dFragment.touchMode != 1) {
                    return false;
                } else {
                    sky2dFragment.scaleX = 1.0F;
                    sky2dFragment.scaleY = 1.0F;
                    sky2dFragment.skyV.angleRange.reset();
                    PaintUtil.redraw(sky2dFragment.ivSky2d, sky2dFragment.skyV);
                    return true;
                }
            case 4:
                Moon3dGLSurfaceView moon3dView = (Moon3dGLSurfaceView) target;
                if (moon3dView.renderer.ready && moon3dView.state == GestureState.NONE) {
                    // Same 1.05 threshold as the Earth view, with the view passed as
                    // ScalableGLSurfaceView.
                    if (moon3dView.renderer.zoom <= 1.05) {
                        new Thread(new ZoomAnimationTask((ScalableGLSurfaceView) moon3dView, true, 1L)).start();
                    } else {
                        new Thread(new ZoomAnimationTask((ScalableGLSurfaceView) moon3dView, false, 1L)).start();
                    }

                    return true;
                }

                return false;
            case 5:
            default:
                return super.onDoubleTap(e);
            case 6:
                // Kinds 6 to 8 repeat the reset pattern on their own fields; kind 6 calls the
                // diagram's resetZoom instead of resetting a viewport.
                PlanetAltitudeActivity planetAltitudeActivity = (PlanetAltitudeActivity) target;
                if (planetAltitudeActivity.touchState != 1) {
                    return false;
                } else {
                    planetAltitudeActivity.zoomX = 1.0F;
                    planetAltitudeActivity.zoomY = 1.0F;
                    planetAltitudeActivity.diagram.resetZoom();

                    PaintUtil.redraw(planetAltitudeActivity.pathImage, planetAltitudeActivity.diagram);
                    return true;
                }
            case 7:
                PlanetDiamActivity planetDiamActivity = (PlanetDiamActivity) target;
                if (planetDiamActivity.touchMode != 1) {
                    return false;
                } else {
                    planetDiamActivity.scaleX = 1.0F;
                    planetDiamActivity.scaleY = 1.0F;
                    planetDiamActivity.diagramView.viewport.reset();

                    PaintUtil.redraw(planetDiamActivity.diagramImage, planetDiamActivity.diagramView);
                    return true;
                }
            case 8:
                PlanetDistActivity planetDistActivity = (PlanetDistActivity) target;
                if (planetDistActivity.touchMode != 1) {
                    return false;
                } else {
                    planetDistActivity.scaleX = 1.0F;
                    planetDistActivity.scaleY = 1.0F;
                    planetDistActivity.diagram.viewport.reset();

                    PaintUtil.redraw(planetDistActivity.diagramView, planetDistActivity.diagram);
                    return true;
                }
            case 9:
                PlanetRiseSetAzActivity planetRiseSetAzActivity = (PlanetRiseSetAzActivity) target;
                if (planetRiseSetAzActivity.touchState != 1) {
                    return false;
                } else {
                    // Kind 9 leaves the whole reset and redraw to the activity.
                    planetRiseSetAzActivity.resetDiagramZoom();
                    return true;
                }
            case 10:
                SolarSystemView solarSystem = (SolarSystemView) target;
                if (solarSystem.state != TouchState.NONE) {
                    return false;
                } else {
                    Thread thread;
                    // Both branches animate from the current rotationX to asin(worldHeight /
                    // (largeRadius × scale)) in degrees and differ only in the boolean, e.g.
                    // worldHeight 1, largeRadius 2 and scale 1 give asin(0.5) = 30°. The ratio
                    // must stay within [-1, 1], otherwise Math.asin returns NaN.
                    if (solarSystem.renderer.scale <= 1.05) {
                        thread = new Thread(new ZoomAnimator(
                                solarSystem,
                                solarSystem.renderer.rotationX,
                                (float) (Math.asin(solarSystem.renderer.worldHeight /
                                        (solarSystem.largeRadius * solarSystem.renderer.scale)) * 57.29577951308232),
                                true, 0.03F, 1L));
                    } else {
                        thread = new Thread(new ZoomAnimator(
                                solarSystem,
                                solarSystem.renderer.rotationX,
                                (float) (Math.asin(solarSystem.renderer.worldHeight /
                                        (solarSystem.largeRadius * solarSystem.renderer.scale)) * 57.29577951308232),
                                false, 0.03F, 1L));
                    }
                    thread.start();

                    return true;
                }
        }
    }

    /**
     * Flings are handled only for kinds 10, 11 and 12. Each posts a FlingAnimator with both
     * events, both velocities and the handler it is posted on, so the animation runs after this
     * callback returns.
     */
    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        switch (kind) {
            case 10:
                // A null downEvent makes this kind decline the fling; kinds 11 and 12 pass
                // downEvent through without this check.
                if (downEvent == null) {
                    return false;
                } else {
                    SolarSystemView solarView = (SolarSystemView) target;
                    // Bound to the main looper, so this animator runs on the UI thread whatever
                    // thread delivered the fling; kinds 11 and 12 use the current thread's looper
                    // instead.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new FlingAnimator(solarView, velocityX, velocityY, moveEvent, downEvent, handler));
                    return true;
                }
            case 11:
                PlanetView thisPlanetView = (PlanetView) target;
                Handler handler2 = new Handler();
                handler2.post(new FlingAnimator(thisPlanetView, velocityX, velocityY, moveEvent, downEvent, handler2));
                // Kinds 11 and 12 always consume the fling.
                return true;
            case 12:
                SkyView skyView = (SkyView) target;
                Handler handler3 = new Handler();
                handler3.post(new FlingAnimator(skyView, velocityX, velocityY, moveEvent, downEvent, handler3));
                return true;
            default:
                return super.onFling(downEvent, moveEvent, velocityX, velocityY);
        }
    }

}
