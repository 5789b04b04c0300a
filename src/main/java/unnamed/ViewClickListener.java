package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Click on a view of a screen. Kind 3: a tap on the full-screen theme preview
 * (ImagePreviewActivity) closes it.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            default:
                ((Activity) target).finish();
                break;
        }
    }
}
