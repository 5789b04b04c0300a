/*
 * One callback object that serves three listener roles, each reading the same three untyped slots
 * in its own way. As a ValueHandler, onClick uses kind to pick a row type, then either adds a
 * calendar event or navigates to a date for the tapped row. As a success listener it stores a
 * received location and reloads settings. As an insets listener it pads the view and sizes a
 * bottom spacer. Callers must pass objects whose types match the role they register the instance
 * for, because each method casts the slots without checks.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.selverel.android.moon_phase.R;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class MultiCallback implements OnApplyWindowInsetsListener, ValueHandler, OnSuccessListener {

    /**
     * Chooses the onClick branch: 4 for equinox rows, 7 for node rows, and any other value for
     * moon-table rows; onSuccess and onApplyWindowInsets ignore it.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * Stores the slots without checking them, so a wrong type only shows up later as a
     * ClassCastException when a callback casts it.
     */
    public MultiCallback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * id is the id of the chosen action, add to calendar or go to date. The row view's id picks
     * which date is used. Ids that match no branch do nothing.
     */
    @Override
    public void onClick(int id) {

        // The default label sits before case 7, but Java still matches case 7 by its value, so
        // only kinds other than 4 and 7 reach the moon-table branch.
        switch (this.kind) {

            case 4:

                EquinoxAdapter equinoxAdapter = (EquinoxAdapter) first;

                View view = (View) second;

                EventRow equinoxDates = (EventRow) third;

                // The row view's id is read once and compared with each of the four season rows;
                // here the calendar title is the localized event name alone, with no moon prefix.
                int viewId = view.getId();
                if (id == R.id.iAddToCal) {
                    if (viewId == R.id.trMarchEquinox) {
                        AppUtils2.addCalendarEvent(equinoxAdapter.getContext(), equinoxDates.marchEquinox, equinoxAdapter.getContext().getString(R.string.march_equinox));

                    } else if (viewId == R.id.trJuneSolstice) {
                        AppUtils2.addCalendarEvent(equinoxAdapter.getContext(), equinoxDates.juneSolstice, equinoxAdapter.getContext().getString(R.string.june_solstice));

                    } else if (viewId == R.id.trSeptemberEquinox) {
                        AppUtils2.addCalendarEvent(equinoxAdapter.getContext(), equinoxDates.septemberEquinox, equinoxAdapter.getContext().getString(R.string.september_equinox));

                    } else if (viewId == R.id.trDecemberSolstice) {
                        AppUtils2.addCalendarEvent(equinoxAdapter.getContext(), equinoxDates.decemberSolstice, equinoxAdapter.getContext().getString(R.string.december_solstice));

                    }

                } else if (id == R.id.iGoToDate) {
                    if (viewId == R.id.trMarchEquinox) {
                        equinoxAdapter.goToEventDate(equinoxDates.marchEquinox);

                    } else if (viewId == R.id.trJuneSolstice) {
                        equinoxAdapter.goToEventDate(equinoxDates.juneSolstice);

                    } else if (viewId == R.id.trSeptemberEquinox) {
                        equinoxAdapter.goToEventDate(equinoxDates.septemberEquinox);

                    } else if (viewId == R.id.trDecemberSolstice) {
                        equinoxAdapter.goToEventDate(equinoxDates.decemberSolstice);

                    }
                }
                break;

            default:
                EquinoxAdapter rowAdapter = (EquinoxAdapter) first;
                View rowView = (View) second;
                // Rows tr1, tr2 and tr3 take the table's latitude, longitude and elevation fields
                // as the dates, and leftValue, secondValue and fourthValue for the title text. For
                // tr2, the title becomes the moon string, a colon and a space, then secondValue's
                // current text.
                MoonInfoTable rowDates = (MoonInfoTable) third;

                if (id == R.id.iAddToCal) {
                    // add event to phone calendar
                    int vId = rowView.getId();
                    if (vId == R.id.tr1) {
                        AppUtils2.addCalendarEvent(rowAdapter.getContext(), rowDates.latitude, rowAdapter.getContext().getString(R.string.moon) + ": " + rowDates.leftValue.getText().toString());

                    } else if (vId == R.id.tr2) {
                        AppUtils2.addCalendarEvent(rowAdapter.getContext(), rowDates.longitude, rowAdapter.getContext().getString(R.string.moon) + ": " + rowDates.secondValue.getText().toString());

                    } else if (vId == R.id.tr3) {
                        AppUtils2.addCalendarEvent(rowAdapter.getContext(), rowDates.elevation, rowAdapter.getContext().getString(R.string.moon) + ": " + rowDates.fourthValue.getText().toString());

                    }
                } else if (id == R.id.iGoToDate) {
                    int vId1 = rowView.getId();
                    if (vId1 == R.id.tr1) {
                        rowAdapter.goToDate(rowDates.latitude);

                    } else if (vId1 == R.id.tr2) {
                        rowAdapter.goToDate(rowDates.longitude);

                    } else if (vId1 == R.id.tr3) {
                        rowAdapter.goToDate(rowDates.elevation);

                    }
                }
                break;

            case 7:
                NodeListAdapter nodesAdapter = (NodeListAdapter) first;
                View nodeRowView = (View) second;
                MoonRowHolder moonRowHolder = (MoonRowHolder) third;
                // The context comes from the adapter's context field rather than getContext; it is
                // used both for the calendar call and for the moon string.
                Context context = nodesAdapter.context;

                if (id == R.id.iAddToCal) {
                    // add event to phone calendar
                    int vId = nodeRowView.getId();
                    if (vId == R.id.tr1) {
                        AppUtils2.addCalendarEvent(context, moonRowHolder.firstDate, context.getString(R.string.moon) + ": " + moonRowHolder.firstText.getText().toString());

                    } else if (vId == R.id.tr2) {
                        AppUtils2.addCalendarEvent(context, moonRowHolder.secondDate, context.getString(R.string.moon) + ": " + moonRowHolder.secondText.getText().toString());

                    } else if (vId == R.id.tr3) {
                        AppUtils2.addCalendarEvent(context, moonRowHolder.thirdDate, context.getString(R.string.moon) + ": " + moonRowHolder.thirdText.getText().toString());

                    }
                } else if (id == R.id.iGoToDate) {
                    int vId1 = nodeRowView.getId();
                    if (vId1 == R.id.tr1) {
                        nodesAdapter.goToDate(moonRowHolder.firstDate);

                    } else if (vId1 == R.id.tr2) {
                        nodesAdapter.goToDate(moonRowHolder.secondDate);

                    } else if (vId1 == R.id.tr3) {
                        nodesAdapter.goToDate(moonRowHolder.thirdDate);

                    }
                }
                break;

        }

    }

    @Override
    public void onSuccess(Object location) {
        // Ignores kind: here the slots must be the preferences, an activity and an optional
        // runnable.
        SharedPreferences prefs = (SharedPreferences) first;
        Activity activity = (Activity) second;
        Runnable runnable = (Runnable) third;

        // A null location leaves everything untouched and skips the runnable. Otherwise the
        // location is stored before settings are reloaded, so the runnable, if non-null, runs only
        // after both steps.
        if (location != null) {
            MoonTimeUtil.storeLocation(prefs, (Location) location);
            MoonTimeUtil.loadSettings(activity, false);
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Ignores kind: here the slots are the root view searched for the spacer, the background
        // name, and the activity whose window is styled.
        View rootView = (View) first;
        String backgroundName = (String) second;
        Activity activity = (Activity) third;
        // 519 = system bars and display cutout
        Insets insets = windowInsetsCompat.getInsets(519);
        View bottomSpace = rootView.findViewById(R.id.vBottomSpace);

        // With a spacer, the spacer takes the bottom inset as its height and the view keeps a
        // bottom padding of 0, so the inset is not applied twice; without one, the view is padded
        // on all four sides.
        if (bottomSpace != null) {
            ViewGroup.LayoutParams layoutParams = bottomSpace.getLayoutParams();
            layoutParams.height = insets.bottom;
            bottomSpace.setVisibility(0);
            // This initial black is always replaced, since every path through the switch, default
            // included, assigns a color.
            int spacerColor = Color.BLACK;

            // backgroundName must be non-null, since switching on a null String throws
            // NullPointerException. For example, "winter" gives 0xFF020D26 and "small_moon" gives
            // transparent. The listed transparent, evening, stars and 3d_moon names give pure
            // black, and any other name gives 0xFF010101.
            switch (backgroundName) {
                case "small_moon":
                    spacerColor = Color.TRANSPARENT;
                    break;
                case "winter":
                    spacerColor = 0xFF020D26;
                    break;
                case "transparent1":
                case "transparent2":
                case "transparent3":
                case "transparent4":
                case "transparent5":
                case "evening":
                case "stars":
                case "3d_moon":
                    spacerColor = Color.BLACK;
                    break;
                default:
                    spacerColor = 0xFF010101;
                    break;
            }

            bottomSpace.setBackgroundColor(spacerColor);
            view.setPadding(insets.left, insets.top, insets.right, 0);
        } else {
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }

        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();

        // The controller picks its implementation by SDK level; light status bars are turned off.
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);

        // The insets are returned unchanged rather than consumed.
        return windowInsetsCompat;
    }
}
