/*
 * Dialog fragment listing the rows of the user_locations table, most recently used first, as text
 * lines of name, latitude / longitude and time-zone offset. onCreateDialog inflates the view,
 * binds a LocationListAdapter to the recentLocations list and then fills that list from the
 * database. The dialog needs a CleanListener passed to its constructor; without one it dismisses
 * itself in onCreate.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

public class LocationCleanDialog extends AppDialogFragment {

    public ListView listView;
    public LocationListAdapter adapter;
    public ArrayList recentLocations;
    public CleanListener listener = null;

    public LocationCleanDialog() {
    }

    public LocationCleanDialog(Object listener) {
        // The argument is cast, so an object that is not a CleanListener throws ClassCastException
        // here.
        this.listener = (CleanListener) listener;
    }

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a listener the dialog cannot report back, so it is closed
        if( this.listener == null ) {
            dismissDialog( false, false );
        }
    }

    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState) {

        final AlertDialog.Builder userInput = new AlertDialog.Builder( ThemeUtils.getThemedContext(getContext(), AppSettings.backgroundName));

        LayoutInflater li = this.getLayoutInflater();

        View view = li.inflate(R.layout.dialog_clean_recent_loc, null);

        listView = view.findViewById(R.id.lvRecentLoc);
        recentLocations = new ArrayList();

        // The list is filled only after the adapter is attached, so getUserLocationsFromDB ends by
        // calling notifyDataSetChanged.
        adapter = new LocationListAdapter ( this, recentLocations );
        listView.setAdapter (adapter);

        getUserLocationsFromDB();

        return userInput.setView( view ).
                setTitle(getString(R.string.recent_locations)) .
                create();
    }

    /**
     * Rebuilds recentLocations from the query. The database is taken from the DatabaseManager
     * singleton and closed through it once the cursor is done, even when the query returns no
     * cursor.
     */
    private void getUserLocationsFromDB() {
        Context context = this.requireContext();
        recentLocations.clear();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String getRecentLocationsQuery = "SELECT * FROM user_locations ORDER BY last_used DESC";
        Cursor c = db.rawQuery(getRecentLocationsQuery, null);
        if ( c != null ) {
            if (c.moveToFirst()) {
                do {
                    double offset;
                    String strUTCOffset;
                    // A value above zero in column 6 selects the system-offset label. Otherwise
                    // column 4 is formatted and given a sign: for example, 3.0 gets a leading "+"
                    // and 0.0 gets none.
                    if( c.getInt (6)  > 0)
                        strUTCOffset = context.getString (R.string.system_offset2);
                    else
                    {
                        offset =  c.getDouble (4) ;
                        strUTCOffset = AngleUtils.formatOffset (context, offset, false, true) ;
                        if (c.getDouble (4) > 0.0 )
                            strUTCOffset = "+" + strUTCOffset;
                        else if (c.getDouble  (4) < 0.0 )
                            strUTCOffset = "-" + strUTCOffset;
                    }
                    String name = c.getString (1);
                    // An empty name adds no name line, so the entry starts with the coordinates.
                    if (!name.isEmpty ())
                        name += ":\n";
                    recentLocations.add (name + AstroUtils.formatLatitude(context, c.getDouble (2)) + " / " + AstroUtils.formatLongitude(context, c.getDouble (3)) + "\n" +
                            context.getString (R.string.time_zone_offset2) + ": " + strUTCOffset);
                } while (c.moveToNext());
            }
            c.close();
        }
        DatabaseManager.getInstance(). closeDatabase();

        adapter.notifyDataSetChanged ();
    }
}
