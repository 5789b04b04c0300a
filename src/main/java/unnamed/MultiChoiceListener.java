/*
 * Multi-choice dialog listener that copies each item's checked state into a boolean array supplied
 * by the caller. The array is indexed by the item position the dialog reports. listenerId only
 * selects which switch branch runs in onClick. Every branch writes the same value, so the array
 * ends up holding the current selection however the id is set.
 */
package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.activities.ReminderManagerActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereExpSysSettingsActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereSysSettingsActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    /**
     * Set once by the creator and never changed, so a given listener always takes the same branch.
     */
    public final int listenerId;
    /**
     * Must have an entry for every position the dialog can report. A larger position throws
     * ArrayIndexOutOfBoundsException on the store.
     */
    public final boolean[] checkedItems;

    /**
     * The array is kept by reference, so writes made in onClick are visible to whoever passed it
     * in and can be read after the dialog closes.
     */
    public MultiChoiceListener(boolean[] checkedItems, int listenerId) {
        this.listenerId = listenerId;
        this.checkedItems = checkedItems;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Every branch stores the same flag. Ids 2 to 7 and the default branch first read a static
        // field of that activity. This forces that activity class to initialize before the store. The
        // value read is unused. Ids 6 and 7 read the same class, and any unknown id falls to
        // default.
        switch (this.listenerId) {
            case 0:
                this.checkedItems[which] = isChecked;
                return;
            case 1:
                this.checkedItems[which] = isChecked;
                return;
            case 2: {
                int unused = PlanetAltitudeActivity.DEFAULT_MODE;
                this.checkedItems[which] = isChecked;
                return;
            }
            case 3: {
                int unused = PlanetRiseSetAzActivity.DEFAULT_DIAGRAM_MODE;
                this.checkedItems[which] = isChecked;
                return;
            }
            case 4: {
                int unused = ReminderManagerActivity.RESULT_CANCELED_CODE;
                this.checkedItems[which] = isChecked;
                return;
            }
            case 5: {
                int unused = WallpaperSphereExpSysSettingsActivity.ZERO_VALUE;
                this.checkedItems[which] = isChecked;
                return;
            }
            case 6: {
                int unused = WallpaperSphereSysSettingsActivity.defaultCode;
                this.checkedItems[which] = isChecked;
                return;
            }
            case 7: {
                int unused = WallpaperSphereSysSettingsActivity.defaultCode;
                this.checkedItems[which] = isChecked;
                return;
            }
            default: {
                int unused = ZodiacDiagramActivity.resultCanceled;
                this.checkedItems[which] = isChecked;
                return;
            }
        }
    }
}
