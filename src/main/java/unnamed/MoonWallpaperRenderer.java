/*
 * Recomputes and redraws a sky-sphere wallpaper scene for a given time. update sets the ephemeris
 * time and may return early on a forced call when little time has passed and no setting changed;
 * otherwise it refreshes cached settings, the demo label and the ISS sprite, computes sun, moon
 * and planets through inherited calc methods, and pushes their positions and paths into
 * sphereRenderer. It then converts each object in skyObjects to horizontal coordinates and queues
 * a UiTask on executor. updateStars builds the star mesh if absent and fills catalog scene
 * coordinates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphere;

import java.util.ArrayList;

public final class MoonWallpaperRenderer extends ObserverPanel {

    /**
     * Overlay that receives every position, visibility toggle and node swap; its renderer holds
     * the scene nodes that update removes and reinserts by index.
     */
    public final PlanetOverlay sphereRenderer;
    // --- Settings used for the last update; a change forces a full update
    //     even when the time has hardly moved.
    public boolean showSunMoonAngles;
    public boolean showGrid;
    public boolean showMercury;
    public boolean showVenus;
    public boolean showMars;
    public boolean showSaturn;
    public boolean showJupiter;
    public boolean showUranus;
    public boolean showNeptune;
    public boolean showPluto;
    /**
     * Unlike the other cached settings, this one is refreshed only inside the moon branch of
     * update, after the texture mode change has been tested.
     */
    public boolean showActualMoonPhase;

    /**
     * Order matters: context is set before initialize, skyObjects is assigned after it, and
     * ephemeris is created last, so until then update returns at its null check. The orbits list
     * is raw but update reads its elements as OrbitParams.
     */
    public MoonWallpaperRenderer(Context ctx, PlanetOverlay sphRend, ArrayList orbits) {
        super();
        context = ctx;
        sphereRenderer = sphRend;
        // initialize(context) runs before skyObjects is assigned, so it cannot rely on this.skyObjects.
        initialize(context);
        this.skyObjects = orbits;
        // Init cache from current AppUtils.wlpSph*
        showEquator = AppUtils.wlpSphShowEquator;
        showEcliptic = AppUtils.wlpSphShowEcliptic;
        showSunMoonAngles = AppUtils.wlpSphShowSunMoonAngles;
        showGrid = AppUtils.wlpSphShowGrid;
        showMoonPath = AppUtils.wlpSphShowMoonPath;
        showSunPath = AppUtils.wlpSphShowSunPath;
        showMercuryPath = AppUtils.wlpSphShowMercuryPath;
        showVenusPath = AppUtils.wlpSphShowVenusPath;
        showMarsPath = AppUtils.wlpSphShowMarsPath;
        showSaturnPath = AppUtils.wlpSphShowSaturnPath;
        showJupiterPath = AppUtils.wlpSphShowJupiterPath;
        showUranusPath = AppUtils.wlpSphShowUranusPath;
        showNeptunePath = AppUtils.wlpSphShowNeptunePath;
        showPlutoPath = AppUtils.wlpSphShowPlutoPath;
        showPathTimeLabels = AppUtils.wlpSphShowPathTimeLabels;
        showMercury = AppUtils.wlpSphShowMercury;
        showVenus = AppUtils.wlpSphShowVenus;
        showMars = AppUtils.wlpSphShowMars;
        showSaturn = AppUtils.wlpSphShowSaturn;
        showJupiter = AppUtils.wlpSphShowJupiter;
        showUranus = AppUtils.wlpSphShowUranus;
        showNeptune = AppUtils.wlpSphShowNeptune;
        showPluto = AppUtils.wlpSphShowPluto;
        showIss = AppUtils.wlpSphShowISS;
        vec3Result = new Vec3Result();
        pose = new Pose();
        showActualMoonPhase = AppUtils.wlpSphShowActualMoonPhase;
        // Demo mode when no purchase or donation is recorded
        demoMode = !AppUtils.rusPurchased
                && !AppUtils.intAdsRemovePurchased
                && !AppUtils.donated
                && (!AppUtils2.isRussianLocale() || AppUtils2.isRussianLocale() && AppUtils.installedAfterDemoForRus && Build.VERSION.SDK_INT > 24);
        super.prepare();
        ephemeris = new EphemerisState();
    }

    @Override
    public final void update(CalendarTime wlpCalendar, boolean force) {
        // Returns before any work while ephemeris is null, as it is during construction.
        if (ephemeris == null) return;
        // The time is set before the skip test because that test reads ephemeris.centuries.
        ephemeris.setTime(wlpCalendar);
        if (force) {
            // Only forced calls may be skipped; unforced calls always redraw. The window is 0.3
            // minutes (18 seconds) of Julian date. The first call never skips because lastPlanetUpdateTime is
            // still null.
            if (lastPlanetUpdateTime != null && !(Math.abs(lastPlanetUpdateTime - ephemeris.centuries) >= MoonTimeUtil.minutesToCenturies(0.3f))) {
                // Within the window the call returns only if every cached setting equals its live
                // AppUtils value and demo mode is unchanged. Example: a forced call 10 seconds
                // after the last redraw with nothing changed returns at once; one 20 seconds after
                // redraws.
                if (
                        showEquator == AppUtils.wlpSphShowEquator &&
                                showEcliptic == AppUtils.wlpSphShowEcliptic &&
                                showSunMoonAngles == AppUtils.wlpSphShowSunMoonAngles &&
                                showGrid == AppUtils.wlpSphShowGrid &&
                                showMoonPath == AppUtils.wlpSphShowMoonPath &&
                                showSunPath == AppUtils.wlpSphShowSunPath &&
                                showMercuryPath == AppUtils.wlpSphShowMercuryPath &&
                                showVenusPath == AppUtils.wlpSphShowVenusPath &&
                                showMarsPath == AppUtils.wlpSphShowMarsPath &&
                                showJupiterPath == AppUtils.wlpSphShowJupiterPath &&
                                showSaturnPath == AppUtils.wlpSphShowSaturnPath &&
                                showNeptunePath == AppUtils.wlpSphShowNeptunePath &&
                                showUranusPath == AppUtils.wlpSphShowUranusPath &&
                                showPlutoPath == AppUtils.wlpSphShowPlutoPath &&
                                showPathTimeLabels == AppUtils.wlpSphShowPathTimeLabels &&
                                showMercury == AppUtils.wlpSphShowMercury &&
                                showVenus == AppUtils.wlpSphShowVenus &&
                                showMars == AppUtils.wlpSphShowMars &&
                                showJupiter == AppUtils.wlpSphShowJupiter &&
                                showSaturn == AppUtils.wlpSphShowSaturn &&
                                showNeptune == AppUtils.wlpSphShowNeptune &&
                                showUranus == AppUtils.wlpSphShowUranus &&
                                showPluto == AppUtils.wlpSphShowPluto &&
                                showActualMoonPhase == AppUtils.wlpSphShowActualMoonPhase &&
                                showIss == AppUtils.wlpSphShowISS &&
                                // Also detect a switch into or out of demo mode
                                demoMode ==
                                        (!AppUtils.rusPurchased
                                                && !AppUtils.intAdsRemovePurchased
                                                && !AppUtils.donated
                                                && (!AppUtils2.isRussianLocale() || AppUtils2.isRussianLocale() && AppUtils.installedAfterDemoForRus && Build.VERSION.SDK_INT > 24))
                )
                    return;
            }
        }
        // Marks the time of this redraw; the next forced call measures its skip window from here,
        // not from the last call it skipped.
        lastPlanetUpdateTime = ephemeris.centuries;
        sphereRenderer.renderer.tilted = false;
        sphereRenderer.renderer.yaw = 0f; //reset the wallpaper
        sphereRenderer.renderer.pitch = 0f; //reset the wallpaper
        // Caches the live settings for the next skip test; showActualMoonPhase is left out because
        // the moon branch still needs its old value to see a mode change.
        showEquator = AppUtils.wlpSphShowEquator;
        showEcliptic = AppUtils.wlpSphShowEcliptic;
        showSunMoonAngles = AppUtils.wlpSphShowSunMoonAngles;
        showGrid = AppUtils.wlpSphShowGrid;
        showIss = AppUtils.wlpSphShowISS;
        showMoonPath = AppUtils.wlpSphShowMoonPath;
        showSunPath = AppUtils.wlpSphShowSunPath;
        showMercuryPath = AppUtils.wlpSphShowMercuryPath;
        showVenusPath = AppUtils.wlpSphShowVenusPath;
        showMarsPath = AppUtils.wlpSphShowMarsPath;
        showSaturnPath = AppUtils.wlpSphShowSaturnPath;
        showJupiterPath = AppUtils.wlpSphShowJupiterPath;
        showUranusPath = AppUtils.wlpSphShowUranusPath;
        showNeptunePath = AppUtils.wlpSphShowNeptunePath;
        showPlutoPath = AppUtils.wlpSphShowPlutoPath;
        showPathTimeLabels = AppUtils.wlpSphShowPathTimeLabels;
        showMercury = AppUtils.wlpSphShowMercury;
        showVenus = AppUtils.wlpSphShowVenus;
        showMars = AppUtils.wlpSphShowMars;
        showSaturn = AppUtils.wlpSphShowSaturn;
        showJupiter = AppUtils.wlpSphShowJupiter;
        showUranus = AppUtils.wlpSphShowUranus;
        showNeptune = AppUtils.wlpSphShowNeptune;
        showPluto = AppUtils.wlpSphShowPluto;
        demoMode = !AppUtils.rusPurchased
                && !AppUtils.intAdsRemovePurchased
                && !AppUtils.donated
                && (!AppUtils2.isRussianLocale() || AppUtils2.isRussianLocale() && AppUtils.installedAfterDemoForRus && Build.VERSION.SDK_INT > 24);
        // Show or hide the demo mode label when the mode has changed
        if (sphereRenderer.labelsVisible != demoMode) {
            sphereRenderer.labelsVisible = demoMode;
            if (demoMode) {
                // Replace any previous label with a new "demo mode" text
                if (sphereRenderer.planets != null) {
                    sphereRenderer.renderer.removeNode(sphereRenderer.planets);
                }
                // The text comes from the demo_mode string resource read through the wallpaper
                // service; the cast requires surfaceHost.service to be a GLWallpaperServiceSphere.
                sphereRenderer.planets = new TextTexture(
                        ((GLWallpaperServiceSphere) sphereRenderer.surfaceHost.service).getString(R.string.demo_mode),
                        sphereRenderer.renderer.worldHeight,
                        sphereRenderer.renderer.worldHeight / 8,
                        0f, 0f, 0f,
                        sphereRenderer.strokeWidth,
                        sphereRenderer.labelSize,
                        true, false, true,
                        Color.RED,
                        false);
                sphereRenderer.planets.depthTestEnabled = false;
                sphereRenderer.planets.flipTexture = true;
                sphereRenderer.renderer.addNode(sphereRenderer.planets);
            } else {
                // Leaving demo mode drops the label node and clears the field, so the null check
                // above finds no old node next time.
                sphereRenderer.renderer.removeNode(sphereRenderer.planets);
                sphereRenderer.planets = null;
            }
        }
        // Path time labels follow the live setting on every redraw, even when the cached value is
        // unchanged.
        sphereRenderer.setShowPlanetPathTimeLabels(AppUtils.wlpSphShowPathTimeLabels);
        // Orient/toggle the dedicated ISS sprite
        if (AppUtils.wlpSphShowISS) {
            // While the orbit data is stale only a download is started, and the issThread check
            // keeps a second one from starting while one is alive; the ISS sprite keeps its
            // current visibility and position on this pass.
            if (AppUtilsKt.isTleStale(context, 2)) {
                // start a download unless one is still running
                if (issThread == null || !issThread.isAlive())
                    issThread = AppUtilsKt.startTleDownload(context, sphereRenderer, false, true);
            } else if (calcIssPosition(ephemeris.currentTime)) { // Check if ISS is above horizon
                // The sprite is shown only when the ISS calculation returns true, then placed at
                // issHorizontal's azimuth and altitude; otherwise it is hidden.
                if (!sphereRenderer.getShowISS()) sphereRenderer.setShowISS(true);
                sphereRenderer.moveIss((float) issHorizontal.azimuth, (float) issHorizontal.altitude);
            } else {
                sphereRenderer.setShowISS(false);
            }
        } else {
            sphereRenderer.setShowISS(false);
        }
        // ---- SUN ----
        boolean sunFailed = false;
        // Sun, moon and planets each sit in their own try, so a failed calculation skips drawing
        // only that body; the failed flags gate the draw sections below, which read the horizontal
        // and apparent fields of each body.
        try {
            calcSun(ephemeris.centuries, ephemeris.siderealTime, force);
        } catch (CalcException | CalcException2 e) {
            sunFailed = true;
        }
        // ---- MOON ----
        boolean moonFailed = false;
        try {
            calcMoon(ephemeris.centuries, ephemeris.siderealTime, force);
        } catch (CalcException | CalcException2 e) {
            moonFailed = true;
        }
        // ---- PLANETS ----
        boolean planetsFailed = false;
        // calcPlanets runs only when some planet, path or time-label setting is on. When all are
        // off the planet draw section still runs, but every flag it tests is in this list, so it
        // only hides planets and calls onItemSelected.
        if (AppUtils.wlpSphShowMercury ||
                AppUtils.wlpSphShowVenus ||
                AppUtils.wlpSphShowMars ||
                AppUtils.wlpSphShowJupiter ||
                AppUtils.wlpSphShowSaturn ||
                AppUtils.wlpSphShowNeptune ||
                AppUtils.wlpSphShowUranus ||
                AppUtils.wlpSphShowPluto ||
                AppUtils.wlpSphShowMercuryPath ||
                AppUtils.wlpSphShowVenusPath ||
                AppUtils.wlpSphShowMarsPath ||
                AppUtils.wlpSphShowJupiterPath ||
                AppUtils.wlpSphShowSaturnPath ||
                AppUtils.wlpSphShowNeptunePath ||
                AppUtils.wlpSphShowUranusPath ||
                AppUtils.wlpSphShowPlutoPath ||
                AppUtils.wlpSphShowPathTimeLabels) {
            try {
                calcPlanets(ephemeris.centuries, ephemeris.siderealTime, force);
            } catch (CalcException2 | CalcException e) {
                planetsFailed = true;
            }
        }
        // Cleared once per redraw, before any of the setPlanetPosition calls below.
        sphereRenderer.clearPathCircle();
        if (showEquator) {
            // With the equator on, the observer latitude is passed to setSceneScale on each
            // redraw.
            sphereRenderer.setSceneScale(MoonTimeUtil.latitude);
        }
        // Compared against sphereRenderer.showMoonPath, so setShowGrid runs only when that field
        // differs from the grid setting.
        if (AppUtils.wlpSphShowGrid != sphereRenderer.showMoonPath) {
            sphereRenderer.setShowGrid(AppUtils.wlpSphShowGrid);
        }
        // --- Sun ---
        if (!sunFailed) {
            sphereRenderer.moveSun((float) sunHorizontal.azimuth, (float) sunHorizontal.altitude);
            sphereRenderer.refreshSun();
            if (showSunMoonAngles) {
                sphereRenderer.setSunAngle((float) sunHorizontal.azimuth, (float) sunHorizontal.altitude);
            }
            // Body indices are shared by onItemSelected and setPlanetPosition throughout update: 0
            // moon, 1 sun, 2 Mercury, 3 Venus, 5 Mars, 6 Jupiter, 7 Saturn, 8 Uranus, 9 Neptune,
            // 10 Pluto.
            sphereRenderer.onItemSelected(1);
            if (showSunPath) {
                sphereRenderer.setPlanetPosition(sunApparent.rightAscension, sunApparent.declination, ephemeris.siderealTime, 1);
            }
        }
        // Cleared before the ecliptic is set up, whether or not showEcliptic is on.
        sphereRenderer.clearSelectedMarker();
        if (showEcliptic) {
            final double e = MoonTimeUtil.meanObliquity(ephemeris.centuries);
            // Longitude goes in as radians (degrees times pi/180); the resulting angle is turned
            // back into degrees and offset by 180, so an angle of 0 radians gives 180.
            final double lst = MoonTimeUtil.computeLocalAngle(MoonTimeUtil.longitude * 0.017453292519943295, ephemeris.siderealTime, Math.PI / 2.0);
            sphereRenderer.setSceneAngles(MoonTimeUtil.latitude, e, lst * 57.29577951308232 + 180.0);
        }
        if (!moonFailed) {
            // --- Moon ---
            boolean moonPhaseModeChanged = showActualMoonPhase != AppUtils.wlpSphShowActualMoonPhase;
            // moonPhaseModeChanged compares the cached mode with the live setting; the cache is
            // updated only after this branch.
            if (AppUtils.wlpSphShowActualMoonPhase) {
                // The phase bitmap is rebuilt on any unforced call, on a mode change, the first
                // time, or when over 30 minutes have passed since the last rebuild. Example: a
                // forced call 20 minutes after the last rebuild keeps the old texture; at 31
                // minutes it rebuilds.
                if (!force || moonPhaseModeChanged || lastMoonUpdateTime == null || (Math.abs(lastMoonUpdateTime - ephemeris.centuries) > MoonTimeUtil.minutesToCenturies(30.0))) {
                    // Angular diameter from the distance and the altitude in radians, converted
                    // back to degrees with 180/pi.
                    final double angularSize = moonCalc.computeMoonDiameter(moonCoords.distance, moonHorizontal.altitude * 0.017453292519943295) * 57.29577951308232;

                    final CameraPosition phase = moonCalc.computeIllumination(ephemeris.centuries);

                    final double dis = moonCalc.angularSeparation(sunCoords, moonCoords);
                    final double bearing = moonCalc.computePositionAngle(ephemeris.centuries, moonCoords);

                    final double phase2 = phase.phase;
                    final double bearing2 = moonHorizontal.angle;
                    // Scales the phase by 2 pi, so a phase of 0.5 gives pi.
                    final double langle = phase2 * 2.0 * Math.PI;

                    // The moon body is replaced at its own index to keep the node order. If it is
                    // not in the renderer, nothing is rebuilt, but lastMoonUpdateTime still advances
                    // below.
                    final int indexOf = sphereRenderer.renderer.indexOfNode(sphereRenderer.moonBody);
                    if (indexOf >= 0) {
                        sphereRenderer.renderer.removeNode(sphereRenderer.moonBody);

                        MoonBitmapRenderer rend = new MoonBitmapRenderer(sphereRenderer.getResources(), R.drawable.full_moon_trans1, 150);
                        // The angles are truncated to int, so 12.9 becomes 12.
                        Bitmap bmMoon = rend.drawPhase(langle, (int) bearing, (int) dis, (int) bearing2, true, 0, 7829367);

                        // The previous moon bitmap is recycled before the field is replaced,
                        // releasing its pixel memory.
                        if (sphereRenderer.bitmap != null && !sphereRenderer.bitmap.isRecycled()) {
                            sphereRenderer.bitmap.recycle();
                        }
                        // Bitmaps wider than 256 pixels are scaled with DisplayUtils.scaleBitmap;
                        // narrower ones are used as drawn.
                        if (bmMoon.getWidth() > 256) {
                            sphereRenderer.bitmap = DisplayUtils.scaleBitmap(256, bmMoon);
                        } else {
                            sphereRenderer.bitmap = bmMoon;
                        }
                        // The new body carries the bitmap with a flipped texture, blending,
                        // billboarding and the angular size computed above, and goes back at the
                        // old index.
                        Body body = new Body(sphereRenderer.rotationStep, sphereRenderer.strokeWidth, sphereRenderer.context.getString(R.string.moon), 0);
                        sphereRenderer.moonBody = body;
                        body.bitmap = sphereRenderer.bitmap;
                        body.flipTexture = true;
                        body.blendEnabled = true;
                        body.billboard = true;
                        body.apparentSize = angularSize;  // angular diameter in degrees
                        Body moon = sphereRenderer.moonBody;
                        moon.depthTested = true;

                        sphereRenderer.renderer.insertAt(indexOf, moon);
                    }
                    lastMoonUpdateTime = ephemeris.centuries;
                }
            } else {
                // Turning real phases off rebuilds a plain body textured with full_moon, once on
                // the change, and only if the old body is in the renderer.
                if (moonPhaseModeChanged) {
                    int indexOf = sphereRenderer.renderer.indexOfNode(sphereRenderer.moonBody);
                    if (indexOf >= 0) {
                        sphereRenderer.renderer.removeNode(sphereRenderer.moonBody);
                        sphereRenderer.moonBody = new Body(sphereRenderer.rotationStep, sphereRenderer.strokeWidth, sphereRenderer.context.getString(R.string.moon), 0);
                        sphereRenderer.moonBody.setColor(1f, 1f, 1f, 1f);
                        sphereRenderer.moonBody.loadTexture(sphereRenderer.context, R.drawable.full_moon);
                        sphereRenderer.moonBody.billboard = true;
                        sphereRenderer.renderer.insertAt(indexOf, sphereRenderer.moonBody);
                    }
                }
            }
            sphereRenderer.moveMoon((float) moonHorizontal.azimuth, (float) moonHorizontal.altitude);
            // Updated only when the moon calculation succeeded; after a failure the old value
            // stays, so the next pass still sees the mode change and the skip test cannot pass.
            showActualMoonPhase = AppUtils.wlpSphShowActualMoonPhase;
            sphereRenderer.refreshMoon();
            if (showSunMoonAngles) {
                sphereRenderer.setMoonAngle((float) moonHorizontal.azimuth, (float) moonHorizontal.altitude);
            }
            sphereRenderer.onItemSelected(0);
            if (showMoonPath) {
                sphereRenderer.setPlanetPosition(moonApparent.rightAscension, moonApparent.declination, ephemeris.siderealTime, 0);
            }
        }
        // --- Planets ---
        if (!planetsFailed) {
            // Mercury
            if (AppUtils.wlpSphShowMercury) {
                if (!sphereRenderer.mercuryVisible) sphereRenderer.setMercuryVisible(true);
                sphereRenderer.moveMercury((float) mercuryHorizontal.azimuth, (float) mercuryHorizontal.altitude);
            } else {
                if (sphereRenderer.mercuryVisible) sphereRenderer.setMercuryVisible(false);
            }
            // Venus
            if (AppUtils.wlpSphShowVenus) {
                if (!sphereRenderer.venusVisible) sphereRenderer.setVenusVisible(true);
                sphereRenderer.moveVenus((float) venusHorizontal.azimuth, (float) venusHorizontal.altitude);
            } else {
                if (sphereRenderer.venusVisible) sphereRenderer.setVenusVisible(false);
            }
            // Mars
            if (AppUtils.wlpSphShowMars) {
                if (!sphereRenderer.marsVisible) sphereRenderer.setMarsVisible(true);
                sphereRenderer.moveMars((float) marsHorizontal.azimuth, (float) marsHorizontal.altitude);
            } else {
                if (sphereRenderer.marsVisible) sphereRenderer.setMarsVisible(false);
            }
            // Jupiter
            if (AppUtils.wlpSphShowJupiter) {
                if (!sphereRenderer.jupiterVisible) sphereRenderer.setJupiterVisible(true);
                sphereRenderer.moveJupiter((float) jupiterHorizontal.azimuth, (float) jupiterHorizontal.altitude);
            } else {
                if (sphereRenderer.jupiterVisible) sphereRenderer.setJupiterVisible(false);
            }
            // Saturn
            if (AppUtils.wlpSphShowSaturn) {
                if (!sphereRenderer.saturnVisible) sphereRenderer.setSaturnVisible(true);
                sphereRenderer.moveSaturn((float) saturnHorizontal.azimuth, (float) saturnHorizontal.altitude);
            } else {
                if (sphereRenderer.saturnVisible) sphereRenderer.setSaturnVisible(false);
            }
            // Neptune
            if (AppUtils.wlpSphShowNeptune) {
                if (!sphereRenderer.neptuneVisible) sphereRenderer.setNeptuneVisible(true);
                sphereRenderer.moveNeptune((float) neptuneHorizontal.azimuth, (float) neptuneHorizontal.altitude);
            } else {
                if (sphereRenderer.neptuneVisible) sphereRenderer.setNeptuneVisible(false);
            }
            // Uranus
            if (AppUtils.wlpSphShowUranus) {
                if (!sphereRenderer.uranusVisible) sphereRenderer.setUranusVisible(true);
                sphereRenderer.moveUranus((float) uranusHorizontal.azimuth, (float) uranusHorizontal.altitude);
            } else {
                if (sphereRenderer.uranusVisible) sphereRenderer.setUranusVisible(false);
            }
            // Pluto
            if (AppUtils.wlpSphShowPluto) {
                if (!sphereRenderer.plutoVisible) sphereRenderer.setPlutoVisible(true);
                sphereRenderer.movePluto((float) plutoHorizontal.azimuth, (float) plutoHorizontal.altitude);
            } else {
                if (sphereRenderer.plutoVisible) sphereRenderer.setPlutoVisible(false);
            }
            // These run for all eight planets whatever their show flags; index 4 is not used here.
            sphereRenderer.onItemSelected(2);
            sphereRenderer.onItemSelected(3);
            sphereRenderer.onItemSelected(5);
            sphereRenderer.onItemSelected(6);
            sphereRenderer.onItemSelected(7);
            sphereRenderer.onItemSelected(8);
            sphereRenderer.onItemSelected(9);
            sphereRenderer.onItemSelected(10);
            if (AppUtils.wlpSphShowMercuryPath) {
                sphereRenderer.setPlanetPosition(mercuryApparent.rightAscension, mercuryApparent.declination, ephemeris.siderealTime, 2);
            }
            if (AppUtils.wlpSphShowVenusPath) {
                sphereRenderer.setPlanetPosition(venusApparent.rightAscension, venusApparent.declination, ephemeris.siderealTime, 3);
            }
            if (AppUtils.wlpSphShowMarsPath) {
                sphereRenderer.setPlanetPosition(marsApparent.rightAscension, marsApparent.declination, ephemeris.siderealTime, 5);
            }
            if (AppUtils.wlpSphShowJupiterPath) {
                sphereRenderer.setPlanetPosition(jupiterApparent.rightAscension, jupiterApparent.declination, ephemeris.siderealTime, 6);
            }
            if (AppUtils.wlpSphShowSaturnPath) {
                sphereRenderer.setPlanetPosition(saturnApparent.rightAscension, saturnApparent.declination, ephemeris.siderealTime, 7);
            }
            if (AppUtils.wlpSphShowNeptunePath) {
                // Neptune uses index 9 and Uranus 8, although Neptune is handled first.
                sphereRenderer.setPlanetPosition(neptuneApparent.rightAscension, neptuneApparent.declination, ephemeris.siderealTime, 9);
            }
            if (AppUtils.wlpSphShowUranusPath) {
                sphereRenderer.setPlanetPosition(uranusApparent.rightAscension, uranusApparent.declination, ephemeris.siderealTime, 8);
            }
            if (AppUtils.wlpSphShowPlutoPath) {
                sphereRenderer.setPlanetPosition(plutoApparent.rightAscension, plutoApparent.declination, ephemeris.siderealTime, 10);
            }
        }
        // Observer latitude and longitude in radians for the conversion loop below.
        final double latRad = MoonTimeUtil.latitude * 0.017453292519943295;
        final double lonRad = MoonTimeUtil.longitude * 0.017453292519943295;
        try {
            // A failure here is only printed; the loop below still runs.
            OrbitParams.prepareEpoch(ephemeris.centuries);
        } catch (CalcException e) {
            e.printStackTrace();
        }
        final int size = skyObjects.size();
        // Every element of skyObjects must be an OrbitParams, or the cast throws.
        for (int j = 0; j < size; j++) {
            OrbitParams de = skyObjects.get(j);
            // objectEquatorial and objectHorizontal are scratch objects reused for each element:
            // its coordinates are copied in, converted to horizontal with the sidereal time and
            // observer position, corrected for refraction and written back as float altitude and
            // azimuth.
            objectEquatorial.rightAscension = de.rightAscension;
            objectEquatorial.declination = de.declination;
            DialogUtils.equatorialToHorizontal(objectEquatorial, ephemeris.siderealTime, latRad, lonRad, objectHorizontal);
            DialogUtils.applyRefraction(objectHorizontal);
            de.altitude = (float) objectHorizontal.altitude;
            de.azimuth = (float) objectHorizontal.azimuth;
        }
        // Both scales are set to 3.0 on every redraw that passes the skip test.
        sphereRenderer.setPlanetScale(3.0f);
        sphereRenderer.setLabelScale(3.0f);
        Log.i("moonlog", "loadUpdateCatStarsThread() ExecutorService ...");
        // The last step passes UiTask(29, this) to executor instead of calling it directly.
        executor.execute(new UiTask(29, this));
    }

    /**
     * Creates the star mesh when it is missing and updates the scene
     * coordinates of the catalog stars.
     */
    @Override
    public final void updateStars() {
        // Nothing happens when sphereRenderer is null.
        if (this.sphereRenderer != null) {
            // Create the star mesh when no catalog mesh exists yet.
            if (this.sphereRenderer.getGLStarCat() == null && this.sphereRenderer.starCat == null) {
                int sz = DaffMoonApp.instance.getEventList().size();
                // With an empty event list no mesh is created, starCat stays null and the feed at
                // the end is skipped.
                if (sz > 0) {
                    // One default Point3 per catalog entry sizes the mesh to the list.
                    ArrayList points = new ArrayList();

                    for (int i = 0; i < sz; ++i) {
                        points.add(new Point3());
                    }

                    this.sphereRenderer.starCat = new StarCatalogMesh(points, this.sphereRenderer.quarterSize, this.sphereRenderer.doubleSize);
                    this.sphereRenderer.starCat.depthTestEnabled = false;
                    // Inserted at index 0, ahead of every node already in the renderer.
                    this.sphereRenderer.renderer.insertAt(0, this.sphereRenderer.starCat);
                }
            }

            ArrayList starDatas = DaffMoonApp.instance.getEventList();
            int cnt = starDatas.size();

            // Precompute the scene coordinates of each star.
            for (int i = 0; i < cnt; ++i) {
                // Each element must be an AsteroidCalculator or the cast throws; positions are
                // placed on a sphere of radius 3.0 from right ascension and declination.
                AsteroidCalculator ee = (AsteroidCalculator) starDatas.get(i);
                ee.posX = MathUtil.sphereX(ee.rightAscension, ee.declination, 3.0F);
                ee.posY = MathUtil.sphereY(ee.declination, 3.0F);
                ee.posZ = MathUtil.sphereZ(ee.rightAscension, ee.declination, 3.0F);
            }

            // Feed the catalog to the star mesh
            if (this.sphereRenderer.starCat != null) {
                this.sphereRenderer.starCat.updateStars(starDatas);
            }
        }
    }
}
