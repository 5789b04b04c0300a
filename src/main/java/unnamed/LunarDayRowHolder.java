package unnamed;

import android.view.View;
import android.widget.TextView;

/** Views of one date row of MoonListAdapter's lunar-day list (layout lv_lunar_day_item). */
public final class LunarDayRowHolder {
    public View llCard;
    public TextView tvDate;
    public TextView tvLunarDay1;
    public TextView tvLunarDay2;
    public TextView tvLunarDay3;
    public TextView tvLunarDay1Info;
    public TextView tvLunarDay2Info;
    public TextView tvLunarDay3Info;
    public View tr1;
    public View tr2;
    public View tr3;
}
