/*
 * Handles a click in a color list shown in an AlertDialog. The picked Integer item is stored in
 * the shared one-element array and shown as the background of a target view, and then the dialog
 * is dismissed. The constructor that was used sets mode, which decides how target is cast, so mode
 * and target must always agree.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selverel.android.moon_phase.activities.WidgetMoonMonthConfActivity;

public final class ColorItemClickListener implements AdapterView.OnItemClickListener {
    public final KeyEvent.Callback target;
    /**
     * A one-element array passed in by the creator, so the chosen color can still be read from it
     * after the dialog closes.
     */
    public final int[] selectedColor;
    public final AlertDialog dialog;
    public final int mode;

    public ColorItemClickListener(WidgetConfigActivity activity, int[] selectedColorArray, AlertDialog alertDialog) {
        this.mode = 0;
        this.target = activity;
        this.selectedColor = selectedColorArray;
        this.dialog = alertDialog;
    }

    public ColorItemClickListener(int[] selectedColorArray, TextView colorSampleTextView, AlertDialog alertDialog) {
        this.mode = 1;
        this.selectedColor = selectedColorArray;
        this.target = colorSampleTextView;
        this.dialog = alertDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                // In mode 0 the color also goes into the activity's textColor and tints its
                // colorPickerText view.
                WidgetConfigActivity activity = (WidgetConfigActivity) this.target;
                this.selectedColor[0] = (Integer) adapterView.getItemAtPosition(position);
                activity.colorPickerText.setBackgroundColor(this.selectedColor[0]);
                activity.textColor = this.selectedColor[0];
                this.dialog.dismiss();
                return;
            default:
                TextView colorSampleTextView = (TextView) this.target;
                int mId = WidgetMoonMonthConfActivity.NO_WIDGET_ID;
                this.selectedColor[0] = (Integer) adapterView.getItemAtPosition(position);
                colorSampleTextView.setBackgroundColor(this.selectedColor[0]);
                // Mode 1 has no activity field to update, so the color is also kept as the view's
                // tag.
                colorSampleTextView.setTag(Integer.valueOf(this.selectedColor[0]));
                this.dialog.dismiss();
                return;
        }
    }
}
