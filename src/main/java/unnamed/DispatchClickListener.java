/*
 * One click-listener class serves several screens. The mode given at construction picks the branch
 * in onClick, and that branch casts target to the type it expects, so a mode paired with the wrong
 * target throws ClassCastException. Mode 2 flips a coordinate picker's hemisphere, 3 closes the
 * image preview, 6 and 7 open sun/moon info for month or year cells, 8 writes a support email, and
 * 9 hides the support banner for a week. Every other mode toggles AM/PM in the seconds time
 * picker.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ImagePreviewActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;
import com.selverel.android.moon_phase.dialogs.TimePickerSec;
import com.selverel.android.moon_phase.utils.SupportBannerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DispatchClickListener implements View.OnClickListener {
    /**
     * The object the chosen branch acts on; its type depends on mode.
     */
    public final Object target;
    public final int mode;

    public DispatchClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 2: {
                GeoLatLonPicker picker = (GeoLatLonPicker) target;
                picker.requestFocus();
                // Flips the hemisphere. When northEast is false the label shows the south or west
                // short name, depending on whether the picker shows latitude.
                picker.northEast ^= true;
                boolean isLatitude = picker.isLatView;
                TextView hemisphereView = picker.addInfoButton;
                boolean isNegative = !picker.northEast;
                if (isLatitude) {
                    hemisphereView.setText(isNegative ? picker.southShort : picker.northShort);
                } else {
                    hemisphereView.setText(isNegative ? picker.westShort : picker.eastShort);
                }
                // Refreshes the shown value so it matches the new sign.
                picker.updateDisplay();
                return;
            }
            case 3: {
                Activity activity = (ImagePreviewActivity) target;
                activity.finish();
                return;
            }
            case 6: {
                BaseFragment fragment = (MonthPhasesFragment) target;
                // The clicked view's tag must hold an ActionBarState.
                SunMoonInfoDialog.newInstance((ActionBarState) view.getTag())
                        .show(fragment.requireActivity().getSupportFragmentManager(), "sun_moon_short_info_fragment");
                return;
            }
            case 7: {
                BaseFragment fragment = (YearPhasesFragment) target;
                // A cell with no tag has no dates, so the click is ignored.
                if (view.getTag() != null) {
                    ActionBarStatePair tag = (ActionBarStatePair) view.getTag();
                    // With one date the info dialog opens directly. With two, a chooser dialog
                    // lists both.
                    if (tag.second == null) {
                        SunMoonInfoDialog.newInstance(tag.first)
                                .show(fragment.requireActivity().getSupportFragmentManager(), "sun_moon_short_info_fragment");
                    } else {
                        // Two dates belong to this cell: let the user choose one of them
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.requireActivity(),
                                android.R.layout.select_dialog_singlechoice);
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
                        format.setTimeZone(calendar.getTimeZone());
                        calendar.set(Calendar.YEAR, tag.first.year);
                        // Tag months count from 1 while Calendar months count from 0, so month 3
                        // becomes Calendar.MARCH (2). The seconds are cast to int, which drops any
                        // fraction.
                        calendar.set(Calendar.MONTH, tag.first.month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, tag.first.day);
                        calendar.set(Calendar.HOUR_OF_DAY, tag.first.hour);
                        calendar.set(Calendar.MINUTE, tag.first.minute);
                        calendar.set(Calendar.SECOND, (int) tag.first.second);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.getTimeInMillis();
                        // Each entry is the date formatted in the calendar's time zone with a
                        // trailing space, e.g. "5 March 2024 ".
                        adapter.add(format.format(Long.valueOf(calendar.getTimeInMillis())) + " ");
                        calendar.set(Calendar.YEAR, tag.second.year);
                        calendar.set(Calendar.MONTH, tag.second.month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, tag.second.day);
                        calendar.set(Calendar.HOUR_OF_DAY, tag.second.hour);
                        calendar.set(Calendar.MINUTE, tag.second.minute);
                        calendar.set(Calendar.SECOND, (int) tag.second.second);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.getTimeInMillis();
                        adapter.add(format.format(Long.valueOf(calendar.getTimeInMillis())) + " ");
                        // The dialog uses a context themed after the current background setting so
                        // it matches the screen.
                        Context context = ThemeUtils.wrapWithTheme(fragment.requireActivity(), AppSettings.backgroundName);
                        // -1 leaves no item preselected. The choice is handled by
                        // DialogClickHandler in mode 5, which receives the tag with both dates.
                        new AlertDialog.Builder(context).setTitle(R.string.choose_date)
                                .setSingleChoiceItems(adapter, -1, new DialogClickHandler(fragment, 5, tag))
                                .create().show();
                    }
                }
                return;
            }
            case 8: {
                Context context = (RemoveAdsActivity) target;
                // The body frames the stored payment id (key tryRusPay, empty if absent) between
                // dashed lines.
                String body = "------\n" + context.getString(R.string.payid) + " "
                        + DateFormats.getPreferences(DaffMoonApp.appContext).getString("tryRusPay", "")
                        + "\n------\n\n";
                // The subject is the app name followed by the version label and number.
                AppUtils2.sendEmail(context, context.getString(R.string.email),
                        context.getString(R.string.app_name) + ", " + context.getString(R.string.version_info2)
                        + " " + context.getString(R.string.version_num), body);
                return;
            }
            case 9: {
                SupportBannerView banner = (SupportBannerView) target;
                // Hide the banner for a week and restart the launch counter
                banner.getContext().getSharedPreferences("banner_prefs", Context.MODE_PRIVATE).edit()
                        .putLong("hidden_until", System.currentTimeMillis() + 604800000L).putInt("launch_count", 0)
                        .apply();
                banner.setVisibility(View.GONE);
                // The parent is hidden too, so its space does not stay empty.
                if (banner.getParent() instanceof View) {
                    ((View) banner.getParent()).setVisibility(View.GONE);
                }
                // The optional afterHideListener is told about the hide, with the banner passed as
                // the clicked view.
                View.OnClickListener closeListener = banner.afterHideListener;
                if (closeListener != null) {
                    closeListener.onClick(banner);
                }
                return;
            }
            default: {
                TimePickerSec picker = (TimePickerSec) target;
                picker.requestFocus();
                boolean isAm = picker.isAm;
                int hour = picker.hour;
                // Move the hour into the other half of the day
                if (isAm) {
                    // Moves the hour into the other half of the day, e.g. 9 becomes 21 when
                    // switching to PM and 15 becomes 3 when switching to AM. An hour already in
                    // the target half is left as it is.
                    if (hour < 12) {
                        picker.hour = hour + 12;
                    }
                } else if (hour >= 12) {
                    picker.hour = hour - 12;
                }
                picker.isAm = !isAm;
                // isAm still holds the old value, so !isAm is the new half, and the button shows
                // the label of that new half.
                picker.amPmButton.setText(!isAm ? picker.amString : picker.pmString);
                // Reports the changed time once the hour and the AM/PM state are both updated.
                picker.notifyTimeChanged();
                return;
            }
        }
    }
}
