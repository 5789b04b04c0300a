package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

/**
 * OK of the planet-path choice: the checked items become the ten planet flags. With none chosen
 * the planet-path box is unchecked and its choice button and the time-label box hidden; otherwise
 * the time-label box is shown.
 */
public final class PlanetPathConfirmListener implements DialogInterface.OnClickListener {
    public final boolean[][] flags;
    public final boolean[] checkedItems;
    public final CheckBox pathBox;
    public final ImageButton selectButton;
    public final CheckBox pathLabelBox;

    public PlanetPathConfirmListener(boolean[] f0, boolean[] checkedItems, boolean[] f1, boolean[] f2, boolean[] f3,
                                     boolean[] f4, boolean[] f5, boolean[] f6, boolean[] f7, boolean[] f8,
                                     boolean[] f9, CheckBox pathBox, ImageButton selectButton, CheckBox pathLabelBox) {
        this.flags = new boolean[][]{f0, f1, f2, f3, f4, f5, f6, f7, f8, f9};
        this.checkedItems = checkedItems;
        this.pathBox = pathBox;
        this.selectButton = selectButton;
        this.pathLabelBox = pathLabelBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean any = false;
        for (int i = 0; i < flags.length; i++) {
            flags[i][0] = checkedItems[i];
            any |= checkedItems[i];
        }
        pathBox.setChecked(any);
        selectButton.setVisibility(any ? View.VISIBLE : View.INVISIBLE);
        pathLabelBox.setVisibility(any ? View.VISIBLE : View.GONE);
    }
}
