/*
 * Keeps a theme resource id and calendar constraints for a date picker fragment across recreation,
 * saving them under fixed bundle keys and reading them back in onCreate.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class MaterialDatePicker<S> extends ListenerBase {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without saved state, the values are read from the field m instead.
        if (bundle == null) {
            bundle = this.m;
        }
        this.themeResId = bundle.getInt("THEME_RES_ID_KEY");
        // onSaveInstanceState always stores null under DATE_SELECTOR_KEY, so its own saved state
        // always takes the constraints branch.
        if (bundle.getParcelable("DATE_SELECTOR_KEY") == null) {
            this.calendarConstraints = (CalendarConstraints) bundle.getParcelable("CALENDAR_CONSTRAINTS_KEY");
        } else {
            g0.c();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        inflater.cloneInContext(
                new ContextThemeWrapper(this.o(), this.themeResId));

        throw null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("THEME_RES_ID_KEY", this.themeResId);
        bundle.putParcelable("DATE_SELECTOR_KEY", null);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.calendarConstraints);
    }

    public CalendarConstraints calendarConstraints;
    public int themeResId;
}
