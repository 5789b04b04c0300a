package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of a search-result row and the row's moment. */
public class EventViewHolder {
    public View card;
    public TextView dateView;
    public TextView azView;
    public TextView altView;
    public ImageView moreButton;
    public ImageView phaseView;
    public double date;
}
