package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner list whose last entry is a prompt ("choose ..."): the prompt can be shown as the
 * selection (position getCount()) but is not offered in the drop-down, and a selection equal to
 * getCount() means nothing is chosen yet.
 */
public final class SpinnerItemAdapter extends ArrayAdapter {

    public SpinnerItemAdapter(int resource, Context context, List items) {
        super(context, resource, items);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : 0;
    }
}
