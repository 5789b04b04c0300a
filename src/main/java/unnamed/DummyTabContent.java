package unnamed;

import android.view.View;
import android.widget.TabHost;

/**
 * Placeholder tab content: the tab's real content is a fragment, so the tab host gets this view.
 */
public final class DummyTabContent implements TabHost.TabContentFactory {
    public final View view;
    public final int kind;

    public DummyTabContent(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public View createTabContent(String tag) {
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
