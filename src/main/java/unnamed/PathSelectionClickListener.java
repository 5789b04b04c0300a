/*
 * Handles the OK button of the two multi-choice dialogs on the sphere-wallpaper settings screen.
 * The mode picks which dialog it serves: 0 for orbit paths of the Moon, Sun and planets, any other
 * value for planet visibility. Each branch copies the checkbox array into static AppUtils flags,
 * then saves those flags to SharedPreferences under keys that match the field names. It then
 * updates the screen's controls from the new flags and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.selverel.android.moon_phase.activities.WallpaperSphereSysSettingsActivity;

/**
 * Mode is fixed when the listener is built, so one instance always writes the same group of
 * settings.
 */
public final class PathSelectionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final WallpaperSphereSysSettingsActivity activity;
    /**
     * The array is shared with the dialog and holds the current checks when the button is pressed.
     * It needs at least 10 entries for mode 0 and 8 for other modes, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public final boolean[] checkedStates;

    public PathSelectionClickListener(WallpaperSphereSysSettingsActivity activity, boolean[] initialChecks, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.checkedStates = initialChecks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only 0 is tested; 1, 2 or any other value all take the planet-visibility branch.
        switch (mode) {
            case 0: {
                int defaultCode = WallpaperSphereSysSettingsActivity.defaultCode;

                // Apply path flags for the Moon, the Sun and the planets
                boolean[] checked = this.checkedStates;
                // Indexes 0 and 1 are the Moon and Sun, 2 to 9 the planets from Mercury to Pluto.
                // The dialog items must stay in this order, or a check will land on the wrong
                // body.
                AppUtils.wlpSphShowMoonPath = checked[0];
                AppUtils.wlpSphShowSunPath = checked[1];
                AppUtils.wlpSphShowMercuryPath = checked[2];
                AppUtils.wlpSphShowVenusPath = checked[3];
                AppUtils.wlpSphShowMarsPath = checked[4];
                AppUtils.wlpSphShowJupiterPath = checked[5];
                AppUtils.wlpSphShowSaturnPath = checked[6];
                AppUtils.wlpSphShowUranusPath = checked[7];
                AppUtils.wlpSphShowNeptunePath = checked[8];
                AppUtils.wlpSphShowPlutoPath = checked[9];

                // Update settings
                WallpaperSphereSysSettingsActivity curr = this.activity;
                SharedPreferences prefs = DateFormats.getPreferences(curr);
                // Each nested putBoolean gets the editor returned by the call inside it and adds
                // one key. The outermost result takes the Pluto key directly. The static flags
                // must be set first, since they are the values written. apply() saves in the
                // background and does not report failure.
                MathUtils.putBoolean(
                    MathUtils.putBoolean(
                        MathUtils.putBoolean(
                            MathUtils.putBoolean(
                                MathUtils.putBoolean(
                                    MathUtils.putBoolean(
                                        MathUtils.putBoolean(
                                            MathUtils.putBoolean(
                                                MathUtils.putBoolean(
                                                    prefs.edit(), 
                                                    "wlpSphShowMoonPath", AppUtils.wlpSphShowMoonPath, prefs
                                                ),
                                                "wlpSphShowSunPath", AppUtils.wlpSphShowSunPath, prefs
                                            ),
                                            "wlpSphShowMercuryPath", AppUtils.wlpSphShowMercuryPath, prefs
                                        ),
                                        "wlpSphShowVenusPath", AppUtils.wlpSphShowVenusPath, prefs
                                    ),
                                    "wlpSphShowMarsPath", AppUtils.wlpSphShowMarsPath, prefs
                                ),
                                "wlpSphShowJupiterPath", AppUtils.wlpSphShowJupiterPath, prefs
                            ),
                            "wlpSphShowSaturnPath", AppUtils.wlpSphShowSaturnPath, prefs
                        ),
                        "wlpSphShowUranusPath", AppUtils.wlpSphShowUranusPath, prefs
                    ),
                    "wlpSphShowNeptunePath", AppUtils.wlpSphShowNeptunePath, prefs
                ).putBoolean("wlpSphShowPlutoPath", AppUtils.wlpSphShowPlutoPath).apply();

                // Update UI visibility based on selection
                boolean anyChecked = AppUtils.wlpSphShowMoonPath || 
                                     AppUtils.wlpSphShowSunPath || 
                                     AppUtils.wlpSphShowMercuryPath || 
                                     AppUtils.wlpSphShowVenusPath || 
                                     AppUtils.wlpSphShowMarsPath || 
                                     AppUtils.wlpSphShowJupiterPath || 
                                     AppUtils.wlpSphShowSaturnPath || 
                                     AppUtils.wlpSphShowUranusPath || 
                                     AppUtils.wlpSphShowNeptunePath || 
                                     AppUtils.wlpSphShowPlutoPath;

                // With no path checked the master box is cleared. For example, if all ten entries
                // are false, the path box is unchecked and its select button and time-label box
                // are hidden. If only checked[1] (the Sun) is true, the time-label box is shown.
                if (!anyChecked) {
                    curr.showPlanetsPathBox.setChecked(false);
                    // INVISIBLE keeps the button's layout space, so the rows around it do not
                    // move.
                    curr.selectPlanetPathButton.setVisibility(View.INVISIBLE);
                    // GONE takes the time-label box out of the layout, because labels mean nothing
                    // when no path is drawn.
                    curr.showPathTimeLabelsBox.setVisibility(View.GONE);
                } else {
                    // The path box and select button are left as they are here. Only the labels
                    // box is brought back.
                    curr.showPathTimeLabelsBox.setVisibility(View.VISIBLE);
                }
                
                // The dialog closes only after the flags are saved and the UI is updated.
                dialog.dismiss();
                break;
            }

            // The array here is indexed from Mercury, with no Moon or Sun entries, so its indexes
            // are shifted by two from the path branch.
            default: {
                int defaultCode = WallpaperSphereSysSettingsActivity.defaultCode;

                // Apply planet visibility flags
                boolean[] checked = this.checkedStates;
                // Indexes 0 to 7 map to Mercury through Pluto in the dialog's item order.
                AppUtils.wlpSphShowMercury = checked[0];
                AppUtils.wlpSphShowVenus = checked[1];
                AppUtils.wlpSphShowMars = checked[2];
                AppUtils.wlpSphShowJupiter = checked[3];
                AppUtils.wlpSphShowSaturn = checked[4];
                AppUtils.wlpSphShowUranus = checked[5];
                AppUtils.wlpSphShowNeptune = checked[6];
                AppUtils.wlpSphShowPluto = checked[7];

                // Update settings
                WallpaperSphereSysSettingsActivity curr = this.activity;
                SharedPreferences prefs = DateFormats.getPreferences(curr);
                // Same chaining as the path branch: each call adds one key and passes the editor
                // outward. The Pluto key is added last and the whole set is saved by one apply().
                MathUtils.putBoolean(
                    MathUtils.putBoolean(
                        MathUtils.putBoolean(
                            MathUtils.putBoolean(
                                MathUtils.putBoolean(
                                    MathUtils.putBoolean(
                                        MathUtils.putBoolean(
                                            prefs.edit(),
                                            "wlpSphShowMercury", AppUtils.wlpSphShowMercury, prefs
                                        ),
                                        "wlpSphShowVenus", AppUtils.wlpSphShowVenus, prefs
                                    ),
                                    "wlpSphShowMars", AppUtils.wlpSphShowMars, prefs
                                ),
                                "wlpSphShowJupiter", AppUtils.wlpSphShowJupiter, prefs
                            ),
                            "wlpSphShowSaturn", AppUtils.wlpSphShowSaturn, prefs
                        ),
                        "wlpSphShowUranus", AppUtils.wlpSphShowUranus, prefs
                    ),
                    "wlpSphShowNeptune", AppUtils.wlpSphShowNeptune, prefs
                 ).putBoolean("wlpSphShowPluto", AppUtils.wlpSphShowPluto)
                  .apply();
                  
                  // Update UI visibility based on selection
                  boolean anyChecked = AppUtils.wlpSphShowMercury || 
                                       AppUtils.wlpSphShowVenus || 
                                       AppUtils.wlpSphShowMars || 
                                       AppUtils.wlpSphShowJupiter || 
                                       AppUtils.wlpSphShowSaturn || 
                                       AppUtils.wlpSphShowUranus || 
                                       AppUtils.wlpSphShowNeptune || 
                                       AppUtils.wlpSphShowPluto;
                  
                  // Only the empty case changes the UI. For example, all eight false unchecks the
                  // planets box and hides its select button. Any single true entry leaves both as
                  // they were.
                  if (!anyChecked) {
                      curr.showPlanetsBox.setChecked(false);
                      curr.selectPlanetsButton.setVisibility(View.INVISIBLE);
                  }
                  
                  // Closes the dialog after saving, matching the path branch.
                  dialog.dismiss();
                  break;
            }
        }
    }
}
