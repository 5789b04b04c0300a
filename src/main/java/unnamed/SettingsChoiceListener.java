/*
 * Handles a tap in a settings choice dialog, where the index given at construction chooses which
 * setting the tap changes. For each setting it stores the tapped position in an AppSettings field,
 * shows the matching label from choices in the activity's value view, saves the value as a string
 * under its key and closes the dialog. The first-day-of-week choice also refreshes the activity's
 * widgets. Any other index turns the position into a start tab code before it is stored and saved.
 */
package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.activities.SettingsActivity;

/* listener for selecting a value for settings option */
public final class SettingsChoiceListener implements DialogInterface.OnClickListener {
    /**
     * 0 means coordinate format, 1 hour format, 2 first day of week and 3 retrograde calculation;
     * any other value means the start tab.
     */
    public final int choiceIndex;
    public final SettingsActivity activity;
    /**
     * Labels indexed by the tapped position, so the array needs an entry for every position the
     * dialog offers.
     */
    public final CharSequence[] choices;

    /**
     * The onClick argument is stored as choiceIndex and fixes which setting this listener edits.
     */
    public SettingsChoiceListener(SettingsActivity activity, CharSequence[] choices, int onClick) {
        this.choiceIndex = onClick;
        this.activity = activity;
        this.choices = choices;
    }
    @Override
    public void onClick(DialogInterface dialog, final int which) {
        switch (choiceIndex) {
            // For the first four settings the tapped position itself is the stored and saved
            // value.
            case 0:         // Coordinate Format Code
                AppSettings.coordFormat = which;
                activity.coordinatesValueView.setText(choices[which]);
                AppSettings.saveString("coord_format", String.valueOf(which));
                dialog.cancel();
                break;
            case 1:         // Time Format code
                AppSettings.hourFormat = which;
                activity.hourFormatValueView.setText(choices[which]);
                AppSettings.saveString("hour_format", String.valueOf(which));
                dialog.cancel();
                break;
            case 2:         // First day of week
                AppSettings.firstDayOfWeek = which;
                activity.firstDayOfWeekValueView.setText(choices[which]);
                AppSettings.saveString("first_day_of_week", String.valueOf(which));
                // Only the first-day-of-week choice refreshes widgets, and it does so after the
                // new value is saved.
                activity.updateWidgets();
                dialog.cancel();
                break;
            case 3:         //Retrograde dates calculated by
                AppSettings.retrogradeCalcByRa = which;
                activity.retrogradeDatesValueView.setText(choices[which]);
                AppSettings.saveString("retrograde_calc_by_ra", String.valueOf(which));
                dialog.cancel();
                break;
            default:            // Start tab code
                int n;
                // List positions do not follow tab code order. Example: position 6 stores 7,
                // position 12 stores 6 and position 24 stores 19. Position 0, or any position
                // outside 1 to 25, stores 0.
                switch (which) {
                    case 1:
                        n = 1;
                        break;
                    case 2:
                        n = 2;
                        break;
                    case 3:
                        n = 3;
                        break;
                    case 4:
                        n = 4;
                        break;
                    case 5:
                        n = 5;
                        break;
                    case 6:
                        n = 7;
                        break;
                    case 7:
                        n = 8;
                        break;
                    case 8:
                        n = 9;
                        break;
                    case 9:
                        n = 14;
                        break;
                    case 10:
                        n = 20;
                        break;
                    case 11:
                        n = 18;
                        break;
                    case 12:
                        n = 6;
                        break;
                    case 13:
                        n = 10;
                        break;
                    case 14:
                        n = 11;
                        break;
                    case 15:
                        n = 16;
                        break;
                    case 16:
                        n = 17;
                        break;
                    case 17:
                        n = 24;
                        break;
                    case 18:
                        n = 12;
                        break;
                    case 19:
                        n = 15;
                        break;
                    case 20:
                        n = 21;
                        break;
                    case 21:
                        n = 22;
                        break;
                    case 22:
                        n = 23;
                        break;
                    case 23:
                        n = 25;
                        break;
                    case 24:
                        n = 19;
                        break;
                    case 25:
                        n = 13;
                        break;
                    default:
                        n = 0;
                        break;
                }
                // The label is still picked by the tapped position, while the mapped code n is
                // what gets stored and saved.
                AppSettings.startTab = n;
                activity.showAtStartupValueView.setText(choices[which]);
                AppSettings.saveString("start_tab", String.valueOf(AppSettings.startTab));
                dialog.cancel();
        }
    }
}
