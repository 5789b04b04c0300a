/*
 * Renders a live sky scene into a MapGlView from ephemeris data. The constructor copies display
 * settings from AppUtils into fields. On each tick, update compares those copies with the current
 * AppUtils values. When the call is not a repaint, time has moved, or a setting changed, it
 * recomputes the sun, moon, planets, ISS and catalog objects, then pushes their horizontal
 * positions and paths to the view. It also toggles a demo-mode overlay, queues star-catalog work
 * on the executor and chooses the camera's rotation mode or target. Some copy fields carry names
 * unlike the settings they mirror, so check the assignment before changing one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphereExp;

import java.util.ArrayList;

public final class SkyRenderer extends ObserverPanel {

    /**
     * Gives the vector that the Mercury and Venus distance test treats as Earth's position.
     */
    public final SunPlanet sunEphemeris;
    /**
     * Copy of wlpSphExpSlowSkyRotation; when set, update picks auto-rotation at 60 fps ahead of
     * every other camera mode.
     */
    public boolean showMoonLabels;
    /**
     * Copy of wlpSphExpFollowSun; aims the camera at the sun only when neither of the two earlier
     * camera modes applies.
     */
    public boolean followSun;
    /**
     * Copy of wlpSphExpFollowMoon; aims the camera at the moon and takes priority over followSun.
     */
    public boolean showPlanetLabels;
    /**
     * Copy of wlpSphExpShowISS, used in update only to detect a change; the ISS branch reads
     * AppUtils directly.
     */
    public boolean showPlanetPaths;
    /**
     * Demo-mode flag, true when no purchase or donation flag is set and the locale condition
     * holds; it decides whether the overlay exists.
     */
    public boolean showPlanetOnly;
    public boolean showSunLabels;

    // Time of the last sun size update
    public Double lastSunUpdateTime;

    /**
     * Every result of update is pushed to this view, which update reads into a local.
     */
    public final MapGlView glView;

    /**
     * Context and view are stored before initialize runs, and the setting copies and scratch
     * objects are set before super.prepare; the ephemeris is created last.
     */
    public SkyRenderer(Context context, MapGlView view, ArrayList<OrbitParams> skyObjects) {
        this.context = context;
        glView = view;
        initialize(context);
        this.skyObjects = skyObjects;

        // Initialize optimization flags
        showEquator = AppUtils.wlpSphExpShowEquator;
        // Each assignment here takes a snapshot that update compares with AppUtils later.
        // showSunLabels takes the grid flag, showMoonLabels the slow-rotation flag and
        // showPlanetLabels the follow-moon flag.
        showEcliptic = AppUtils.wlpSphExpShowEcliptic;
        showSunLabels = AppUtils.wlpSphExpShowGrid;
        showMoonLabels = AppUtils.wlpSphExpSlowSkyRotation;
        showPlanetLabels = AppUtils.wlpSphExpFollowMoon;
        followSun = AppUtils.wlpSphExpFollowSun;
        showMoonPath = AppUtils.wlpSphExpShowMoonPath;
        showSunPath = AppUtils.wlpSphExpShowSunPath;
        showMercuryPath = AppUtils.wlpSphExpShowMercuryPath;
        showVenusPath = AppUtils.wlpSphExpShowVenusPath;
        showMarsPath = AppUtils.wlpSphExpShowMarsPath;
        showSaturnPath = AppUtils.wlpSphExpShowSaturnPath;
        showJupiterPath = AppUtils.wlpSphExpShowJupiterPath;
        showUranusPath = AppUtils.wlpSphExpShowUranusPath;
        showNeptunePath = AppUtils.wlpSphExpShowNeptunePath;
        showPlutoPath = AppUtils.wlpSphExpShowPlutoPath;
        showPathTimeLabels = AppUtils.wlpSphExpShowPathTimeLabels;
        showPlanetPaths = AppUtils.wlpSphExpShowISS;
        vec3Result = new Vec3Result();
        pose = new Pose();
        // Example: with no purchases, no donation and a non-Russian locale this is true. In a
        // Russian locale it is true only when installedAfterDemoForRus is set and the SDK is above
        // N.
        showPlanetOnly = !AppUtils.rusPurchased
                && !AppUtils.intAdsRemovePurchased
                && !AppUtils.donated
                && (!AppUtils2.isRussianLocale()
                || (AppUtils2.isRussianLocale() && AppUtils.installedAfterDemoForRus && Build.VERSION.SDK_INT > Build.VERSION_CODES.N));

        super.prepare();

        sunEphemeris = new SunPlanet();
        ephemeris = new EphemerisState();
    }

    /**
     * Advances the ephemeris to ct, then does the heavy work only when needToUpdateAll holds. A
     * repaint with little time elapsed and unchanged settings does nothing past ephemeris.update.
     */
    @Override
    public final void update(CalendarTime ct, boolean repaintRequested) {
        Log.i("dafflog", "update()...");
        // Without an ephemeris there is no time or sidereal state to compute from, so the call
        // returns early.
        if (ephemeris == null) return;
        boolean needToUpdateAll;

        // Every later step reads centuries, siderealTime and currentTime from this updated state.
        ephemeris.update(ct);
        MapGlView ac = glView;

        //region update everything unless the time and the settings are unchanged
        needToUpdateAll = !repaintRequested
                || lastPlanetUpdateTime == null
                || Math.abs(lastPlanetUpdateTime - ephemeris.centuries) >= MoonTimeUtil.minutesToCenturies(0.25)
                || showEquator != AppUtils.wlpSphExpShowEquator
                || showEcliptic != AppUtils.wlpSphExpShowEcliptic
                || showSunLabels != AppUtils.wlpSphExpShowGrid
                || showMoonLabels != AppUtils.wlpSphExpSlowSkyRotation
                || showPlanetLabels != AppUtils.wlpSphExpFollowMoon
                || followSun != AppUtils.wlpSphExpFollowSun
                || showPlanetPaths != AppUtils.wlpSphExpShowISS
                || showMoonPath != AppUtils.wlpSphExpShowMoonPath
                || showSunPath != AppUtils.wlpSphExpShowSunPath
                || showMercuryPath != AppUtils.wlpSphExpShowMercuryPath
                || showVenusPath != AppUtils.wlpSphExpShowVenusPath
                || showMarsPath != AppUtils.wlpSphExpShowMarsPath
                || showJupiterPath != AppUtils.wlpSphExpShowJupiterPath
                || showSaturnPath != AppUtils.wlpSphExpShowSaturnPath
                || showNeptunePath != AppUtils.wlpSphExpShowNeptunePath
                || showUranusPath != AppUtils.wlpSphExpShowUranusPath
                || showPlutoPath != AppUtils.wlpSphExpShowPlutoPath
                || showPathTimeLabels != AppUtils.wlpSphExpShowPathTimeLabels
                || showPlanetOnly != (!AppUtils.rusPurchased
                && !AppUtils.intAdsRemovePurchased
                && !AppUtils.donated
                && (!AppUtils2.isRussianLocale()
                || (AppUtils2.isRussianLocale() && AppUtils.installedAfterDemoForRus && Build.VERSION.SDK_INT > Build.VERSION_CODES.N)));
        // This is always true for non-repaint calls and on the first call. A repaint redoes
        // everything once time has moved by MoonTimeUtil.minutesToCenturies(0.25) or any watched setting
        // differs from its copy.
        if (needToUpdateAll) {
            // Storing the time and copying every setting again lets the next repaint skip work
            // until something changes. Example: 0.25 minutes is 15 seconds, so a repaint 10
            // seconds later with the same settings skips, and one 20 seconds later redoes
            // everything.
            lastPlanetUpdateTime = ephemeris.centuries;
            // A full update clears the camera tilt, yaw and pitch before the camera mode at the
            // end is applied again.
            ac.renderer.tilted = false;
            ac.renderer.yaw = 0;
            ac.renderer.pitch = 0;
            showEquator = AppUtils.wlpSphExpShowEquator;
            showEcliptic = AppUtils.wlpSphExpShowEcliptic;
            followSun = AppUtils.wlpSphExpFollowSun;
            showMoonPath = AppUtils.wlpSphExpShowMoonPath;
            showSunLabels = AppUtils.wlpSphExpShowGrid;
            showMoonLabels = AppUtils.wlpSphExpSlowSkyRotation;
            showPlanetLabels = AppUtils.wlpSphExpFollowMoon;
            showPlanetPaths = AppUtils.wlpSphExpShowISS;
            showSunPath = AppUtils.wlpSphExpShowSunPath;
            showMercuryPath = AppUtils.wlpSphExpShowMercuryPath;
            showVenusPath = AppUtils.wlpSphExpShowVenusPath;
            showMarsPath = AppUtils.wlpSphExpShowMarsPath;
            showSaturnPath = AppUtils.wlpSphExpShowSaturnPath;
            showJupiterPath = AppUtils.wlpSphExpShowJupiterPath;
            showUranusPath = AppUtils.wlpSphExpShowUranusPath;
            showNeptunePath = AppUtils.wlpSphExpShowNeptunePath;
            showPlutoPath = AppUtils.wlpSphExpShowPlutoPath;
            showPathTimeLabels = AppUtils.wlpSphExpShowPathTimeLabels;
            showPlanetOnly = !AppUtils.rusPurchased
                    && !AppUtils.intAdsRemovePurchased
                    && !AppUtils.donated
                    && (!AppUtils2.isRussianLocale()
                    || (AppUtils2.isRussianLocale() && AppUtils.installedAfterDemoForRus && Build.VERSION.SDK_INT > Build.VERSION_CODES.N));
        }
        //endregion
        Log.i("dafflog", "updateAll: " + needToUpdateAll);
        // The same flag is checked again now that the copies are refreshed, so everything below
        // sees the current settings.
        if (needToUpdateAll) {
            //region update demo mode overlay visibility
            if (ac.initialized != showPlanetOnly) {
                // The overlay changes only when the demo flag flips. Any old node is removed
                // before a new one is added, so the scene never holds two overlays.
                ac.initialized = showPlanetOnly;
                if (ac.initialized) {
                    if (ac.overlay != null)
                        ac.renderer.removeNode(ac.overlay);

                    // The label text is the demo_mode string resource fetched through the
                    // wallpaper service; the node is marked non-draggable and fixed before it is
                    // added.
                    ac.overlay = new TextTexture(
                            ((GLWallpaperServiceSphereExp) ac.host.service).getString(R.string.demo_mode),
                            ac.renderer.worldHeight,
                            ac.renderer.worldHeight / 8, 0, 1, 0,
                            ac.strokeWidth, ac.labelSize, true, false, true, Color.RED, false);
                    ac.overlay.draggable = false;
                    ac.overlay.fixed = true;
                    ac.renderer.addNode(ac.overlay);
                } else {
                    // Leaving demo mode drops the node and clears the reference, so a later flip
                    // builds a new overlay.
                    ac.renderer.removeNode(ac.overlay);
                    ac.overlay = null;
                }
            }

            ac.setShowPlanetPathTimeLabels(AppUtils.wlpSphExpShowPathTimeLabels);
            //endregion

            //region calculate the sun, the moon and the planets

            boolean sunFailed = false, moonFailed = false, planetsFailed = false;

            // The ISS is drawn only when its setting is on and the TLE data is not stale under the
            // check with argument 2. Stale data starts a download thread unless one is still
            // alive, and leaves the ISS visibility as it was.
            if (AppUtils.wlpSphExpShowISS) {
                if (AppUtilsKt.isTleStale(context, 2)) {
                    if (issThread == null || !issThread.isAlive()) {
                        issThread = AppUtilsKt.startTleDownload(context, ac, false, true);
                    }
                } else {
                    // A false result from calcIssPosition hides the ISS instead of leaving it at
                    // an old position.
                    if (calcIssPosition(ephemeris.currentTime)) {
                        if (!ac.getShowISS()) {
                            ac.setShowISS(true);
                        }
                        ac.moveIss((float) issHorizontal.azimuth, (float) issHorizontal.altitude);
                    } else {
                        ac.setShowISS(false);
                    }
                }
            } else {
                ac.setShowISS(false);
            }

            // Each body is computed in its own try, so one failing calculation only skips drawing
            // that body; the three flags gate the display steps below.
            try {
                calcSun(ephemeris.centuries, ephemeris.siderealTime, repaintRequested);
            } catch (CalcException | CalcException2 e) {
                sunFailed = true;
            }

            try {
                calcMoon(ephemeris.centuries, ephemeris.siderealTime, repaintRequested);
            } catch (CalcException | CalcException2 e) {
                moonFailed = true;
            }

            try {
                calcPlanets(ephemeris.centuries, ephemeris.siderealTime, repaintRequested);
            } catch (CalcException2 | CalcException e) {
                planetsFailed = true;
            }
            //endregion

            //region display all elements of the sky on the GL-view
            ac.clearPathCircle();
            // When showEquator is set, the scene is scaled from the observer latitude in degrees.
            if (showEquator) {
                ac.setSceneScale(MoonTimeUtil.latitude);
            }
            // Grid visibility is pushed only when the view's showMoonPath field differs from the
            // grid setting.
            if (AppUtils.wlpSphExpShowGrid != ac.showMoonPath) {
                ac.setGridsVisible(AppUtils.wlpSphExpShowGrid);
            }

            // During repaints the sun size is redone at most every 5 minutes, while the first call
            // and non-repaint calls always redo it. The factor 57.2957… turns the radian radius
            // into degrees.
            if (!sunFailed) {
                if (!repaintRequested || lastSunUpdateTime == null || Math.abs(lastSunUpdateTime - ephemeris.centuries) > MoonTimeUtil.minutesToCenturies(5.0)) {
                    double sunAngularRadius = SolarEphemeris.angularRadius(sunCoords.distance);
                    ac.updateSunSize(sunAngularRadius * 57.29577951308232);
                    lastSunUpdateTime = ephemeris.centuries;
                }

                ac.moveSun((float) sunHorizontal.azimuth, (float) sunHorizontal.altitude);

                {
                    double sunAltitude = sunHorizontal.altitude;
                    // atmosphere may be null. The flag marks it for redraw after the altitude
                    // changes.
                    if (ac.atmosphere != null) {
                        // The atmosphere may not exist yet, and the dirty flag marks it for redraw
                        // at the new sun altitude before updateAtmosphere runs.
                        ac.atmosphere.setSunAltitude(sunAltitude);
                        ac.atmosphere.dirty = true;
                    }
                }

                ac.updateAtmosphere();
                // The body is selected before its path point is set. The same pattern uses 1 for
                // the sun, 0 for the moon and 2, 3 and 5 through 10 for the planets; 4 does not
                // appear.
                ac.onItemSelected(1);
                if (showSunPath) {
                    ac.setPlanetPosition(sunApparent.rightAscension, sunApparent.declination, ephemeris.siderealTime, 1);
                }
            }
            ac.clearSelectedMarker();
            if (showEcliptic) {
                double obliquity = MoonTimeUtil.meanObliquity(ephemeris.centuries);
                // Longitude is passed in radians (×π/180). The returned angle is turned into
                // degrees and rotated by 180 for setSceneAngles.
                double angle = MoonTimeUtil.computeLocalAngle(MoonTimeUtil.longitude * 0.017453292519943295, ephemeris.siderealTime, Math.PI / 2.0) * 57.29577951308232;
                double lat = MoonTimeUtil.latitude;
                // Example: if computeLocalAngle returns π/2 radians, angle is 90 and
                // setSceneAngles receives 270.
                ac.setSceneAngles(lat, obliquity, angle + 180.0);
            }
            if (!moonFailed) {
                // On repaints the moon texture is rebuilt at most every 2 minutes, because it
                // needs the diameter, the illumination, the sun separation and the position angle.
                if (!repaintRequested || lastMoonUpdateTime == null || Math.abs(lastMoonUpdateTime - ephemeris.centuries) > MoonTimeUtil.minutesToCenturies(2.0)) {
                    // Altitude goes in as radians, and the resulting diameter is converted back to
                    // degrees.
                    double moonRadius = MoonCalculator.computeMoonDiameter(moonCoords.distance, moonHorizontal.altitude * 0.017453292519943295) * 57.29577951308232;
                    CameraPosition phaseInfo = moonCalc.computeIllumination(ephemeris.centuries);
                    double elongation = MoonCalculator.angularSeparation(sunCoords, moonCoords);
                    double limbAngle = MoonCalculator.computePositionAngle(ephemeris.centuries, moonCoords);
                    Log.i("dafflog", "skyGLSurfaceViewExpMode.recreateMoonObject...");
                    ac.updateMoonTexture(moonRadius, phaseInfo.fraction, limbAngle, elongation,
                            moonHorizontal.distance, (float) moonHorizontal.altitude);
                    // A lit fraction in [0.45, 0.55) sets the almost-full flag: 0.50 sets it, and
                    // 0.55 clears it.
                    if (phaseInfo.fraction >= 0.45 && phaseInfo.fraction < 0.55) {
                        ac.setIsAlmostFullMoon(true);
                    } else {
                        ac.setIsAlmostFullMoon(false);
                    }
                    lastMoonUpdateTime = ephemeris.centuries;
                }

                ac.moveMoon((float) moonHorizontal.azimuth, (float) moonHorizontal.altitude);
                ac.onItemSelected(0);
                if (showMoonPath) {
                    ac.setPlanetPosition(moonApparent.rightAscension, moonApparent.declination, ephemeris.siderealTime, 0);
                }
            }
            if (!planetsFailed) {
                // Far-side test for Mercury. The Earth and planet vectors are precessed to t, and
                // their separation divided by 173.14 gives a light-time in days. That time,
                // converted to centuries (÷36525), is taken off t before the planet is recomputed.
                // Example: a separation of 1.7314 gives 0.01 days, so t moves back about 2.74e-7
                // centuries.
                double t = ephemeris.centuries;

                // Is the planet farther away than the sun (light-time corrected)?
                MercuryCalculator mercury = mercuryModel;
                TaggedHolder precession = DialogUtils.precessionMatrix(t);
                SunPlanet sun = sunEphemeris;

                Vector33 earth = Vector33.transform(precession, sun.positionAt(t));
                Vector33 planet = Vector33.transform(DialogUtils.precessionMatrix(t), mercury.positionAt(t));
                Vector33 delta = Vector33.difference(planet, earth);
                double dist = Math.sqrt(Vector33.dot(delta, delta));
                double lightSpeed = 173.14;
                double dtr = dist / lightSpeed;
                double tr = t - dtr / 36525;
                planet = Vector33.transform(DialogUtils.precessionMatrix(t), mercury.positionAt(tr));
                delta = Vector33.difference(planet, earth);

                // The planet counts as beyond the sun when its light-time-corrected distance
                // exceeds the length of the Earth vector from the sun model.
                boolean mercuryBeyondSun = Math.sqrt(Vector33.dot(delta, delta)) > Math.sqrt(Vector33.dot(earth, earth));

                // The same light-time steps are repeated for Venus with its own model and a fresh
                // precession matrix.
                t = ephemeris.centuries;
                VenusCalculator venus = venusModel;
                precession = DialogUtils.precessionMatrix(t);
                sun = sunEphemeris;

                earth = Vector33.transform(precession, sun.positionAt(t));
                planet = Vector33.transform(DialogUtils.precessionMatrix(t), venus.positionAt(t));
                delta = Vector33.difference(planet, earth);
                dist = Math.sqrt(Vector33.dot(delta, delta));
                lightSpeed = 173.14;
                dtr = dist / lightSpeed;
                tr = t - dtr / 36525;
                planet = Vector33.transform(DialogUtils.precessionMatrix(t), venus.positionAt(tr));
                delta = Vector33.difference(planet, earth);
                boolean venusBeyondSun = Math.sqrt(Vector33.dot(delta, delta)) > Math.sqrt(Vector33.dot(earth, earth));

                // Only Mercury and Venus pass a far-side flag; the outer planets receive only
                // azimuth and altitude.
                ac.updatePlanetLabels((float) mercuryHorizontal.azimuth, (float) mercuryHorizontal.altitude, mercuryBeyondSun);
                ac.updateVenusVisibility((float) venusHorizontal.azimuth, (float) venusHorizontal.altitude, venusBeyondSun);
                ac.moveMars((float) marsHorizontal.azimuth, (float) marsHorizontal.altitude);
                ac.moveJupiter((float) jupiterHorizontal.azimuth, (float) jupiterHorizontal.altitude);
                ac.moveSaturn((float) saturnHorizontal.azimuth, (float) saturnHorizontal.altitude);
                ac.moveUranus((float) uranusHorizontal.azimuth, (float) uranusHorizontal.altitude);
                ac.moveNeptune((float) neptuneHorizontal.azimuth, (float) neptuneHorizontal.altitude);
                ac.movePluto((float) plutoHorizontal.azimuth, (float) plutoHorizontal.altitude);
                ac.onItemSelected(2);
                if (showMercuryPath) {
                    ac.setPlanetPosition(mercuryApparent.rightAscension, mercuryApparent.declination, ephemeris.siderealTime, 2);
                }
                ac.onItemSelected(3);
                if (showVenusPath) {
                    ac.setPlanetPosition(venusApparent.rightAscension, venusApparent.declination, ephemeris.siderealTime, 3);
                }
                ac.onItemSelected(5);
                if (showMarsPath) {
                    ac.setPlanetPosition(marsApparent.rightAscension, marsApparent.declination, ephemeris.siderealTime, 5);
                }
                ac.onItemSelected(6);
                if (showJupiterPath) {
                    ac.setPlanetPosition(jupiterApparent.rightAscension, jupiterApparent.declination, ephemeris.siderealTime, 6);
                }
                ac.onItemSelected(7);
                if (showSaturnPath) {
                    ac.setPlanetPosition(saturnApparent.rightAscension, saturnApparent.declination, ephemeris.siderealTime, 7);
                }
                ac.onItemSelected(8);
                if (showUranusPath) {
                    ac.setPlanetPosition(uranusApparent.rightAscension, uranusApparent.declination, ephemeris.siderealTime, 8);
                }
                ac.onItemSelected(9);
                if (showNeptunePath) {
                    ac.setPlanetPosition(neptuneApparent.rightAscension, neptuneApparent.declination, ephemeris.siderealTime, 9);
                }
                ac.onItemSelected(10);
                if (showPlutoPath) {
                    ac.setPlanetPosition(plutoApparent.rightAscension, plutoApparent.declination, ephemeris.siderealTime, 10);
                }

                // Sun-related planet labels and eclipse labels are refreshed after every planet
                // has moved.
                ac.updatePlanetLabelsSun();
                ac.updateEclipseLabels();
            }
            //endregion
            //region positions of the other sky objects
            double lat = MoonTimeUtil.latitude * 0.017453292519943295;
            // The observer coordinates are kept in degrees, so they are converted to radians for
            // equatorialToHorizontal.
            double lon = MoonTimeUtil.longitude * 0.017453292519943295;
            // A failure to prepare the epoch is only printed, and each object still updates below.
            try {
                OrbitParams.prepareEpoch(ephemeris.centuries);
            } catch (CalcException e) {
                e.printStackTrace();
            }

            // Each catalog object is moved to the current time, and its altitude and azimuth are
            // stored as floats. objectEquatorial and objectHorizontal are reused across
            // iterations, so each pass overwrites them.
            int size = skyObjects.size();
            for (int i = 0; i < size; i++) {
                OrbitParams de = skyObjects.get(i);
                de.update(ephemeris.centuries);
                objectEquatorial.rightAscension = de.rightAscension;
                objectEquatorial.declination = de.declination;
                DialogUtils.equatorialToHorizontal(objectEquatorial, ephemeris.siderealTime, lat, lon, objectHorizontal);
                DialogUtils.normalize(objectHorizontal);

                de.altitude = (float) objectHorizontal.altitude;
                de.azimuth = (float) objectHorizontal.azimuth;
            }

            ac.refresh();
            ac.updateConstellationLabels();
            //endregion

            //region Start a thread for loading Cat Stars

            Log.i("dafflog", "loadUpdateCatStarsThread() ExecutorService ...");

            // The star-catalog work goes to the executor as a UiTask with code 29 and this
            // renderer, so this call does not wait for it.
            UiTask task = new UiTask(29, this);
            executor.execute(task);

            //endregion
            //region Determine the SceneRenderer parameters

            if (showMoonLabels) {
                // Camera precedence is slow rotation, then follow-moon, then follow-sun. The
                // fallback uses the same 60 fps auto-rotation as the first branch.
                ac.renderer.targetFps = 60; //Frames per second
                ac.renderer.autoRotate = true;
                ac.renderer.rotationX = 5;
                ac.renderer.rotationY = 0;
                ac.renderer.rotationZ = 0;
            } else if (showPlanetLabels) {
                // Following a body drops to 10 fps, turns auto-rotation off and aims at that
                // body's horizontal position.
                ac.renderer.targetFps = 10; //Frames per second
                ac.renderer.autoRotate = false;
                ac.goToPosition(moonHorizontal.azimuth, moonHorizontal.altitude, false, null);
            } else if (followSun) {
                ac.renderer.targetFps = 10; //Frames per second
                ac.renderer.autoRotate = false;
                ac.goToPosition(sunHorizontal.azimuth, sunHorizontal.altitude, false, null);
            } else {
                ac.renderer.targetFps = 60; //Frames per second
                ac.renderer.autoRotate = true;
                ac.renderer.rotationX = 5;
                ac.renderer.rotationY = 0;
                ac.renderer.rotationZ = 0;
            }
            //endregion
        }
    }

    /**
     * Builds the star catalog on first use, then refreshes star positions; a null view makes this
     * a no-op.
     */
    @Override
    public final void updateStars() {
        SolarSystemView ac = glView;
        if (ac != null) {
            if (ac.getGLStarCat() == null)
                ac.ensureStarCatalog();
            ac.updateStarPositions();
        }
    }
}
