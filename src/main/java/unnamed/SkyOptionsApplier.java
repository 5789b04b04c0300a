/*
 * Applies the choices from a sky options dialog when its confirm button is clicked. Each option's
 * pending value sits in element 0 of a boolean array. The handler compares it with the matching
 * field on the MainSkyFragment and acts only when they differ. On a change it updates the static
 * mirror in AppUtils, the fragment field, the stored preference and then the sky view. The blocks
 * run in a fixed order, and later blocks read flags that earlier blocks have just updated. The
 * handler always ends by requesting a render and dismissing the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

public final class SkyOptionsApplier implements View.OnClickListener {
	public final MainSkyFragment fragment;
	/**
	 * Each flag array is read only at index 0. That element holds the value the user picked in the
	 * dialog, which is compared with the fragment's current value.
	 */
	public final boolean[] atmosphereFlags;
	public final boolean[] umbraFlags;
	public final boolean[] anglesFlags;
	public final boolean[] equatorFlags;
	public final boolean[] redArrowFlags;
	public final boolean[] eclipticFlags;
	public final boolean[] constLinesFlags;
	public final boolean[] sunPathFlags;
	public final boolean[] moonPathFlags;
	public final boolean[] mercuryPathFlags;
	public final boolean[] venusPathFlags;
	public final boolean[] marsPathFlags;
	public final boolean[] jupiterPathFlags;
	public final boolean[] saturnPathFlags;
	public final boolean[] uranusPathFlags;
	public final boolean[] neptunePathFlags;
	public final boolean[] plutoPathFlags;
	public final boolean[] pathTimeLabelFlags;
	public final boolean[] issFlags;
	/**
	 * The initial-azimuth controls are read straight from their widgets at click time, not through
	 * a flag array.
	 */
	public final CheckBox initialAzCheckBox;
	public final SeekBar initialAzSeekBar;
	public final AlertDialog dialog;

	public SkyOptionsApplier(final MainSkyFragment fragment, final boolean[] atmosphereFlags, final boolean[] umbraFlags, final boolean[] anglesFlags, final boolean[] equatorFlags, final boolean[] redArrowFlags, final boolean[] eclipticFlags, final boolean[] constLinesFlags, final boolean[] sunPathFlags, final boolean[] moonPathFlags, final boolean[] mercuryPathFlags, final boolean[] venusPathFlags, final boolean[] marsPathFlags, final boolean[] jupiterPathFlags, final boolean[] saturnPathFlags, final boolean[] uranusPathFlags, final boolean[] neptunePathFlags, final boolean[] plutoPathFlags, final boolean[] pathTimeLabelFlags, final boolean[] issFlags, final CheckBox initialAzCheckBox, final SeekBar initialAzSeekBar, final AlertDialog dialog) {
		this.fragment = fragment;
		this.atmosphereFlags = atmosphereFlags;
		this.umbraFlags = umbraFlags;
		this.anglesFlags = anglesFlags;
		this.equatorFlags = equatorFlags;
		this.redArrowFlags = redArrowFlags;
		this.eclipticFlags = eclipticFlags;
		this.constLinesFlags = constLinesFlags;
		this.sunPathFlags = sunPathFlags;
		this.moonPathFlags = moonPathFlags;
		this.mercuryPathFlags = mercuryPathFlags;
		this.venusPathFlags = venusPathFlags;
		this.marsPathFlags = marsPathFlags;
		this.jupiterPathFlags = jupiterPathFlags;
		this.saturnPathFlags = saturnPathFlags;
		this.uranusPathFlags = uranusPathFlags;
		this.neptunePathFlags = neptunePathFlags;
		this.plutoPathFlags = plutoPathFlags;
		this.pathTimeLabelFlags = pathTimeLabelFlags;
		this.issFlags = issFlags;
		this.initialAzCheckBox = initialAzCheckBox;
		this.initialAzSeekBar = initialAzSeekBar;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// Every option block follows the same pattern: skip it if unchanged, otherwise write
		// AppUtils, the fragment field and the preference, then update the view. An unchanged
		// option causes no preference write and no view work.
		if (fragment.showAtmosphere != atmosphereFlags[0]) {
			AppUtils.showAtmosphere = atmosphereFlags[0];
			fragment.showAtmosphere = atmosphereFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_atmosphere", fragment.showAtmosphere).apply();
			// Atmosphere view changes happen only for a SolarSystemView; other views just get the
			// flag and preference saved. When hiding, the node is taken out of the renderer and
			// the field is set to null, which is what the null check below relies on. When
			// showing, createAtmosphere builds it again.
			if (fragment.skyGlobeView instanceof SolarSystemView ssv) {
				ssv.hasHorizon = fragment.showAtmosphere;
				if (!ssv.hasHorizon) {
					ssv.renderer.removeNode(ssv.atmosphere);
					ssv.atmosphere = null;
				} else {
					ssv.createAtmosphere();
				}
				// Sun and Moon positions are recomputed at the ephemeris time before
				// sunCoords.altitude is read, so a rebuilt atmosphere gets the current altitude. A
				// calculation exception is only printed, and the refresh after the try still runs.
				try {
					fragment.updateSunPosition(fragment.eph.time, fragment.eph.siderealTime, false);
					fragment.updateMoonPositions(fragment.eph.time, fragment.eph.siderealTime, false);
					final SolarSystemView view = (SolarSystemView) fragment.skyGlobeView;
					final double sunAltitude = fragment.sunCoords.altitude;
					// the atmosphere only exists while it is shown
					if (view.atmosphere != null) {
						view.atmosphere.setSunAltitude(sunAltitude);
						view.atmosphere.dirty = true;
					}
					((SolarSystemView) fragment.skyGlobeView).updateGridSources();
				} catch (final CalcException | CalcException2 e) {
					e.printStackTrace();
				}
				fragment.refreshSky(fragment.activityCallbacks.getDateTime(), false);
			}
		}
		// When turned on, the penumbra is inserted beside the sun body and the umbra beside the
		// penumbra, so the penumbra must be inserted first. Their labels are added only if planet
		// labels are shown. When turned off, both meshes and both labels are removed whatever the
		// label setting.
		if (fragment.showUmbras != umbraFlags[0]) {
			AppUtils.showUmbrasSkyView = umbraFlags[0];
			fragment.showUmbras = umbraFlags[0];
			PrefsUtils.edit(fragment).putBoolean("showUmbrasSkyView", fragment.showUmbras).apply();
			if (fragment.skyGlobeView instanceof SolarSystemView ssv) {
				ssv.showEarthShadow = fragment.showUmbras;
				if (ssv.showEarthShadow) {
					ssv.renderer.insertBeside(ssv.sunBody, ssv.penumbraMesh, false);
					ssv.renderer.insertBeside(ssv.penumbraMesh, ssv.umbraMesh, false);
					if (ssv.showPlanetLabels) {
						ssv.renderer.insertBeside(ssv.sunBody, ssv.umbraMesh.label, false);
						ssv.renderer.insertBeside(ssv.sunBody, ssv.penumbraMesh.label, false);
					}
				} else {
					ssv.renderer.removeNode(ssv.umbraMesh);
					ssv.renderer.removeNode(ssv.umbraMesh.label);
					ssv.renderer.removeNode(ssv.penumbraMesh);
					ssv.renderer.removeNode(ssv.penumbraMesh.label);
				}
				fragment.refreshSky(fragment.activityCallbacks.getDateTime(), false);
			}
		}
		// Only a SkyView has pointers. Both pointer sets are always removed first, and they are
		// re-added only when the option is on, using the current Sun and Moon azimuth and altitude
		// narrowed to float.
		if (fragment.showAngles != anglesFlags[0]) {
			AppUtils.showAngles = anglesFlags[0];
			fragment.showAngles = anglesFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_angles", fragment.showAngles).apply();
			if (fragment.skyGlobeView instanceof SkyView) {
				((SkyView) fragment.skyGlobeView).removeSunPointers();
				((SkyView) fragment.skyGlobeView).removePointers();
				if (fragment.showAngles) {
					((SkyView) fragment.skyGlobeView).updateSunPointers((float) fragment.sunCoords.azimuth, (float) fragment.sunCoords.altitude);
					((SkyView) fragment.skyGlobeView).updateAzimuthPointer((float) fragment.moonCoords.azimuth, (float) fragment.moonCoords.altitude);
				}
			}
		}
		// Turning the equator on passes the observer latitude to setSceneScale. Turning it off
		// calls clearPathCircle.
		if (fragment.showEquator != equatorFlags[0]) {
			AppUtils.showEquator = equatorFlags[0];
			fragment.showEquator = equatorFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_equator", fragment.showEquator).apply();
			if (fragment.showEquator) {
				fragment.skyGlobeView.setSceneScale(MoonTimeUtil.latitude);
			} else {
				fragment.skyGlobeView.clearPathCircle();
			}
		}
		// The only view call for this option is onSceneReady, and it runs for any view type.
		if (fragment.redArrowPointsSouth != redArrowFlags[0]) {
			AppUtils.redArrowPointsSouth = redArrowFlags[0];
			fragment.redArrowPointsSouth = redArrowFlags[0];
			PrefsUtils.edit(fragment).putBoolean("redArrowPointsSouth", fragment.redArrowPointsSouth).apply();
			fragment.skyGlobeView.onSceneReady();
		}
		if (fragment.showEcliptic != eclipticFlags[0]) {
			AppUtils.showECliptic = eclipticFlags[0];
			fragment.showEcliptic = eclipticFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_ecliptic", fragment.showEcliptic).apply();
			// Obliquity is taken at the current ephemeris time, and the offset at the current
			// sidereal time with a fixed pi/2 argument.
			if (fragment.showEcliptic) {
				final double obliquity = MoonTimeUtil.meanObliquity(fragment.eph.time);
				// The longitude is turned into radians (times pi/180), and the result back into
				// degrees (times 180/pi) plus 180. For example, a 0.5 rad result gives 28.65 + 180
				// = 208.65.
				final double ecl_offset = MoonTimeUtil.computeLocalAngle(
						MoonTimeUtil.longitude * 0.017453292519943295,
						fragment.eph.siderealTime, Math.PI / 2);
				// The view receives latitude and obliquity unchanged, plus the offset converted to
				// degrees as described above.
				fragment.skyGlobeView.setSceneAngles(
						MoonTimeUtil.latitude, obliquity,
						ecl_offset * 57.29577951308232 + 180.0);
			} else {
				fragment.skyGlobeView.clearSelectedMarker();
			}
		}
		// Constellation lines apply only to a SolarSystemView. With any other view a changed
		// checkbox is neither applied nor saved, so the dialog will show the old value next time.
		if (fragment.skyGlobeView instanceof SolarSystemView) {
			if (fragment.showConstLines != constLinesFlags[0]) {
				AppUtils.showConstLines = constLinesFlags[0];
				fragment.showConstLines = constLinesFlags[0];
				PrefsUtils.edit(fragment).putBoolean("show_const_lines", fragment.showConstLines).apply();
				if (fragment.showConstLines) {
					// With no path groups yet, paths are built from the sun body and planet list.
					// Otherwise the existing groups are added back to the renderer. A refresh
					// follows only when turning on.
					if (((SolarSystemView) fragment.skyGlobeView).pathGroups.isEmpty()) {
						((SolarSystemView) fragment.skyGlobeView)
								.buildPlanetPaths(((SolarSystemView) fragment.skyGlobeView).sunBody,
										((SolarSystemView) fragment.skyGlobeView).planetList, true, true,
										true);
					} else {
						((SolarSystemView) fragment.skyGlobeView)
								.addPathsToRenderer(((SolarSystemView) fragment.skyGlobeView).sunBody);
					}
					fragment.skyGlobeView.refresh();
				} else {
					((SolarSystemView) fragment.skyGlobeView).removePlanetPaths();
				}
			}
		}
		// Each body has a fixed index that is passed to both setPlanetPosition and onItemSelected:
		// Moon 0, Sun 1, Mercury 2, Venus 3, Mars 5, Jupiter 6, Saturn 7, Uranus 8, Neptune 9,
		// Pluto 10. Turning a path on passes the body's topocentric right ascension and
		// declination with the sidereal time. Turning it off calls onItemSelected with the same
		// index.
		if (fragment.showSunPath != sunPathFlags[0]) {
			AppUtils.showSunPath = sunPathFlags[0];
			fragment.showSunPath = sunPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_sun_path", fragment.showSunPath).apply();
			if (fragment.showSunPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.sunTopo.rightAscension, fragment.sunTopo.declination,
						fragment.eph.siderealTime, 1);
			} else {
				fragment.skyGlobeView.onItemSelected(1);
			}
		}
		if (fragment.showMoonPath != moonPathFlags[0]) {
			AppUtils.showMoonPath = moonPathFlags[0];
			fragment.showMoonPath = moonPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_moon_path", fragment.showMoonPath).apply();
			if (fragment.showMoonPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.moonTopo.rightAscension, fragment.moonTopo.declination,
						fragment.eph.siderealTime, 0);
			} else {
				fragment.skyGlobeView.onItemSelected(0);
			}
		}
		if (fragment.showMercuryPath != mercuryPathFlags[0]) {
			AppUtils.showMercuryPath = mercuryPathFlags[0];
			fragment.showMercuryPath = mercuryPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_mercury_path", fragment.showMercuryPath).apply();
			if (fragment.showMercuryPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.mercuryTopo.rightAscension, fragment.mercuryTopo.declination,
						fragment.eph.siderealTime, 2);
			} else {
				fragment.skyGlobeView.onItemSelected(2);
			}
		}
		if (fragment.showVenusPath != venusPathFlags[0]) {
			AppUtils.showVenusPath = venusPathFlags[0];
			fragment.showVenusPath = venusPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_venus_path", fragment.showVenusPath).apply();
			if (fragment.showVenusPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.venusTopo.rightAscension, fragment.venusTopo.declination,
						fragment.eph.siderealTime, 3);
			} else {
				fragment.skyGlobeView.onItemSelected(3);
			}
		}
		if (fragment.showMarsPath != marsPathFlags[0]) {
			AppUtils.showMarsPath = marsPathFlags[0];
			fragment.showMarsPath = marsPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_mars_path", fragment.showMarsPath).apply();
			if (fragment.showMarsPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.marsTopo.rightAscension, fragment.marsTopo.declination,
						fragment.eph.siderealTime, 5);
			} else {
				fragment.skyGlobeView.onItemSelected(5);
			}
		}
		if (fragment.showJupiterPath != jupiterPathFlags[0]) {
			AppUtils.showJupiterPath = jupiterPathFlags[0];
			fragment.showJupiterPath = jupiterPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_jupiter_path", fragment.showJupiterPath).apply();
			if (fragment.showJupiterPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.jupiterTopo.rightAscension, fragment.jupiterTopo.declination,
						fragment.eph.siderealTime, 6);
			} else {
				fragment.skyGlobeView.onItemSelected(6);
			}
		}
		if (fragment.showSaturnPath != saturnPathFlags[0]) {
			AppUtils.showSaturnPath = saturnPathFlags[0];
			fragment.showSaturnPath = saturnPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_saturn_path", fragment.showSaturnPath).apply();
			if (fragment.showSaturnPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.saturnTopo.rightAscension, fragment.saturnTopo.declination,
						fragment.eph.siderealTime, 7);
			} else {
				fragment.skyGlobeView.onItemSelected(7);
			}
		}
		if (fragment.showUranusPath != uranusPathFlags[0]) {
			AppUtils.showUranusPath = uranusPathFlags[0];
			fragment.showUranusPath = uranusPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_uranus_path", fragment.showUranusPath).apply();
			if (fragment.showUranusPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.uranusTopo.rightAscension, fragment.uranusTopo.declination,
						fragment.eph.siderealTime, 8);
			} else {
				fragment.skyGlobeView.onItemSelected(8);
			}
		}
		if (fragment.showNeptunePath != neptunePathFlags[0]) {
			AppUtils.showNeptunePath = neptunePathFlags[0];
			fragment.showNeptunePath = neptunePathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_neptune_path", fragment.showNeptunePath).apply();
			if (fragment.showNeptunePath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.neptuneTopo.rightAscension, fragment.neptuneTopo.declination,
						fragment.eph.siderealTime, 9);
			} else {
				fragment.skyGlobeView.onItemSelected(9);
			}
		}
		if (fragment.showPlutoPath != plutoPathFlags[0]) {
			AppUtils.showPlutoPath = plutoPathFlags[0];
			fragment.showPlutoPath = plutoPathFlags[0];
			PrefsUtils.edit(fragment).putBoolean("show_pluto_path", fragment.showPlutoPath).apply();
			if (fragment.showPlutoPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.plutoTopo.rightAscension, fragment.plutoTopo.declination,
						fragment.eph.siderealTime, 10);
			} else {
				fragment.skyGlobeView.onItemSelected(10);
			}
		}
		// After the label setting changes, the Sun (1) and Moon (0) paths are reset through
		// onItemSelected and redrawn only if shown. This relies on showSunPath and showMoonPath
		// having been updated in the blocks above. Planet paths are not redrawn here.
		if (fragment.showPathTimeLabels != pathTimeLabelFlags[0]) {
			AppUtils.showPathTimeLabelsSkyView = pathTimeLabelFlags[0];
			fragment.showPathTimeLabels = pathTimeLabelFlags[0];
			PrefsUtils.edit(fragment).putBoolean("showPathTimeLabelsSkyView", fragment.showPathTimeLabels).apply();
			fragment.skyGlobeView.setShowPlanetPathTimeLabels(fragment.showPathTimeLabels);
			fragment.skyGlobeView.onItemSelected(1);
			if (fragment.showSunPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.sunTopo.rightAscension, fragment.sunTopo.declination, fragment.eph.siderealTime, 1);
			}
			fragment.skyGlobeView.onItemSelected(0);
			if (fragment.showMoonPath) {
				fragment.skyGlobeView.setPlanetPosition(fragment.moonTopo.rightAscension, fragment.moonTopo.declination, fragment.eph.siderealTime, 0);
			}
			fragment.updateViewModeLabels();
		}
		// Here the fragment field is set before AppUtils, the reverse of the other blocks. Both
		// get the same value, so the order has no effect.
		if (fragment.issEnabled != issFlags[0]) {
			fragment.issEnabled = issFlags[0];
			AppUtils.showISSSkyView = issFlags[0];
			PrefsUtils.edit(fragment).putBoolean("showISSSkyView", fragment.issEnabled).apply();
			if (fragment.issEnabled) {
				// On enabling, the sky is refreshed only when checkTleFresh returns true.
				// Otherwise only the flag and preference change.
				if (fragment.checkTleFresh()) {
					fragment.refreshSky(fragment.activityCallbacks.getDateTime(), false);
				}
			} else {
				fragment.skyGlobeView.setShowISS(false);
				// A thread that exists but has already finished is not cancelled.
				if (fragment.issThread != null && fragment.issThread.isAlive()) {
					fragment.issThread.cancel();
				}
			}
		}
		// This runs on every click for a SkyView, not only when a path flag changed. If any planet
		// path is on while planets are hidden, planets are switched on through the checkbox, the
		// labels, AppUtils and the preference. Positions and visibility are then recomputed, and
		// an exception there is only printed.
		if (fragment.skyGlobeView instanceof SkyView) {
			if ((fragment.showMercuryPath || fragment.showVenusPath || fragment.showMarsPath ||
					fragment.showJupiterPath || fragment.showSaturnPath || fragment.showUranusPath ||
					fragment.showNeptunePath || fragment.showPlutoPath) &&
					!AppUtils.showPlanets) {
				fragment.showPlanetsCB.setChecked(true);
				((SkyView) fragment.skyGlobeView).setShowPlanetLabels(true);
				AppUtils.showPlanets = true;
				PrefsUtils.edit(fragment).putBoolean("show_planets", AppUtils.showPlanets).apply();
				try {
					fragment.updatePlanetPositions(fragment.eph.time, fragment.eph.siderealTime, false);
					fragment.updatePlanetVisibility(false, false);
					fragment.updateViewModeLabels();
				} catch (final CalcException2 | CalcException e) {
					e.printStackTrace();
				}
			}
		}
		// The check is against AppUtils, not the fragment. Both values are saved together through
		// one editor when either the checkbox state or the seek bar progress differs.
		if (AppUtils.showInitialAzSkyView != initialAzCheckBox.isChecked() ||
				AppUtils.initialAzValueSkyView != initialAzSeekBar.getProgress()) {
			final SharedPreferences preferences = MathUtils.getPreferences(fragment.requireContext());
			AppUtils.showInitialAzSkyView = initialAzCheckBox.isChecked();
			AppUtils.initialAzValueSkyView = initialAzSeekBar.getProgress();
			PrefsUtils.putBoolean(preferences.edit(), "showInitialAzSkyView", AppUtils.showInitialAzSkyView, preferences).
					putInt("initialAzValueSkyView", AppUtils.initialAzValueSkyView).apply();
		}
		// These two calls run after every click, even when nothing changed, so the dialog always
		// closes.
		fragment.skyGlobeView.requestRender();
		dialog.dismiss();
	}
}
