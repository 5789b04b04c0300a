package unnamed;

import android.content.DialogInterface;

/**
 * A dialog button (or list choice) that only closes its dialog; kind tells the callers apart.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
