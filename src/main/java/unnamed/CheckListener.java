/*
 * One click listener serves four check boxes of the orbits options dialog. onClick matches the
 * clicked view against each box and copies that box's checked state into element 0 of its paired
 * one-element array. The caller keeps these arrays and reads the flags later.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

/** Orbits options dialog: each check box writes its state into its one-element flag. */
public final class CheckListener implements View.OnClickListener {
    /**
     * Only index 0 of each array is written, so each array must hold at least one element.
     */
    private final boolean[] perigAphel;
    private final CheckBox cbPerigAphel;
    private final boolean[] grid;
    private final CheckBox cbGrid;
    private final boolean[] names;
    private final CheckBox cbNames;
    private final boolean[] moveMode;
    private final CheckBox cbMoveMode;

    public CheckListener(boolean[] perigAphel, CheckBox cbPerigAphel, boolean[] grid, CheckBox cbGrid,
                         boolean[] names, CheckBox cbNames, boolean[] moveMode, CheckBox cbMoveMode) {
        this.perigAphel = perigAphel;
        this.cbPerigAphel = cbPerigAphel;
        this.grid = grid;
        this.cbGrid = cbGrid;
        this.names = names;
        this.cbNames = cbNames;
        this.moveMode = moveMode;
        this.cbMoveMode = cbMoveMode;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, not by id, so a click from any other view changes
        // nothing.
        if (v == cbPerigAphel) {
            perigAphel[0] = cbPerigAphel.isChecked();
        } else if (v == cbGrid) {
            grid[0] = cbGrid.isChecked();
        } else if (v == cbNames) {
            names[0] = cbNames.isChecked();
        } else if (v == cbMoveMode) {
            moveMode[0] = cbMoveMode.isChecked();
        }
    }
}
