package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/** 2-D sky options: the four limit fields of the observing rectangle are editable only while it is shown. */
public final class ObserveRectToggle implements View.OnClickListener {
    private final EditText maxAlt;
    private final CheckBox showRect;
    private final EditText minAlt;
    private final EditText minAz;
    private final EditText maxAz;

    public ObserveRectToggle(EditText maxAlt, CheckBox showRect, EditText minAlt, EditText minAz, EditText maxAz) {
        this.maxAlt = maxAlt;
        this.showRect = showRect;
        this.minAlt = minAlt;
        this.minAz = minAz;
        this.maxAz = maxAz;
    }

    @Override
    public void onClick(View v) {
        boolean enabled = showRect.isChecked();
        maxAlt.setEnabled(enabled);
        minAlt.setEnabled(enabled);
        minAz.setEnabled(enabled);
        maxAz.setEnabled(enabled);
    }
}
