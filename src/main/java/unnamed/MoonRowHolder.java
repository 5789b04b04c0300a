package unnamed;

import android.widget.TableRow;
import android.widget.TextView;

/** Views of a month row with up to three dated events, and those events' times (Julian centuries). */
public class MoonRowHolder {
    public TextView titleText;
    public TableRow firstRow, secondRow, thirdRow;
    public TextView firstText, secondText, thirdText;
    public double firstDate, secondDate, thirdDate;
}
