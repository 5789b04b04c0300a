package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

/**
 * Cancel of the planet-path choice: the ten flags stay as they were; with none of them set the
 * planet-path box is unchecked again and its choice button hidden.
 */
public final class PlanetPathCancelListener implements DialogInterface.OnClickListener {
    public final boolean[][] flags;
    public final CheckBox pathBox;
    public final ImageButton selectButton;

    public PlanetPathCancelListener(boolean[] f0, boolean[] f1, boolean[] f2, boolean[] f3, boolean[] f4,
                                    boolean[] f5, boolean[] f6, boolean[] f7, boolean[] f8, boolean[] f9,
                                    CheckBox pathBox, ImageButton selectButton) {
        this.flags = new boolean[][]{f0, f1, f2, f3, f4, f5, f6, f7, f8, f9};
        this.pathBox = pathBox;
        this.selectButton = selectButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        for (boolean[] f : flags) {
            if (f[0]) {
                return;
            }
        }
        pathBox.setChecked(false);
        selectButton.setVisibility(View.INVISIBLE);
    }
}
