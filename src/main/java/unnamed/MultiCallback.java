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

/**
 * One class serves several callback roles. kind selects the branch in apply and onClick, and
 * first, second and third are cast differently for each kind.
 */
public final class MultiCallback implements OnApplyWindowInsetsListener, ValueHandler, OnSuccessListener {

    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public MultiCallback(Object obj, Object obj2, Object obj3, int i) {
        kind = i;
        first = obj;
        second = obj2;
        third = obj3;
    }

    /**
     * v is the id of the chosen action, add to calendar or go to date. The row view's id picks
     * which date is used. Ids that match no branch do nothing.
     */
    @Override
    public void onClick(int v) {

        switch (this.kind) {

            // Equinox and solstice rows: each of the four row ids pairs with its own date and
            // title string.
            case 4:

                EquinoxAdapter dateRow = (EquinoxAdapter) first;

                View view = (View) second;

                EventRow datesToAdd = (EventRow) third;

                int viewId = view.getId();
                if (v == R.id.iAddToCal) {
                    if (viewId == R.id.trMarchEquinox) {
                        AppUtils2.addCalendarEvent(dateRow.getContext(), datesToAdd.marchEquinox, dateRow.getContext().getString(R.string.march_equinox));

                    } else if (viewId == R.id.trJuneSolstice) {
                        AppUtils2.addCalendarEvent(dateRow.getContext(), datesToAdd.juneSolstice, dateRow.getContext().getString(R.string.june_solstice));

                    } else if (viewId == R.id.trSeptemberEquinox) {
                        AppUtils2.addCalendarEvent(dateRow.getContext(), datesToAdd.septemberEquinox, dateRow.getContext().getString(R.string.september_equinox));

                    } else if (viewId == R.id.trDecemberSolstice) {
                        AppUtils2.addCalendarEvent(dateRow.getContext(), datesToAdd.decemberSolstice, dateRow.getContext().getString(R.string.december_solstice));

                    }

                } else if (v == R.id.iGoToDate) {
                    if (viewId == R.id.trMarchEquinox) {
                        dateRow.goToEventDate(datesToAdd.marchEquinox);

                    } else if (viewId == R.id.trJuneSolstice) {
                        dateRow.goToEventDate(datesToAdd.juneSolstice);

                    } else if (viewId == R.id.trSeptemberEquinox) {
                        dateRow.goToEventDate(datesToAdd.septemberEquinox);

                    } else if (viewId == R.id.trDecemberSolstice) {
                        dateRow.goToEventDate(datesToAdd.decemberSolstice);

                    }
                }
                break;

            // Rows tr1, tr2 and tr3 pair with latitude, longitude and elevation. Their titles are
            // taken from leftValue, secondValue and fourthValue.
            default:
                EquinoxAdapter dateRow1 = (EquinoxAdapter) first;
                View view1 = (View) second;
                MoonInfoTable moonPhasesDates = (MoonInfoTable) third;

                if (v == R.id.iAddToCal) {
                    // add event to phone calendar
                    int vId = view1.getId();
                    if (vId == R.id.tr1) {
                        AppUtils2.addCalendarEvent(dateRow1.getContext(), moonPhasesDates.latitude, dateRow1.getContext().getString(R.string.moon) + ": " + moonPhasesDates.leftValue.getText().toString());

                    } else if (vId == R.id.tr2) {
                        AppUtils2.addCalendarEvent(dateRow1.getContext(), moonPhasesDates.longitude, dateRow1.getContext().getString(R.string.moon) + ": " + moonPhasesDates.secondValue.getText().toString());

                    } else if (vId == R.id.tr3) {
                        AppUtils2.addCalendarEvent(dateRow1.getContext(), moonPhasesDates.elevation, dateRow1.getContext().getString(R.string.moon) + ": " + moonPhasesDates.fourthValue.getText().toString());

                    }
                } else if (v == R.id.iGoToDate) {
                    int vId1 = view1.getId();
                    if (vId1 == R.id.tr1) {
                        dateRow1.goToDate(moonPhasesDates.latitude);

                    } else if (vId1 == R.id.tr2) {
                        dateRow1.goToDate(moonPhasesDates.longitude);

                    } else if (vId1 == R.id.tr3) {
                        dateRow1.goToDate(moonPhasesDates.elevation);

                    }
                }
                break;

            // Same row mapping as the default case, using the holder's first, second and third
            // dates and texts.
            case 7:
                NodeListAdapter nodesAdapter = (NodeListAdapter) first;
                View view3 = (View) second;
                MoonRowHolder moonRowHolder = (MoonRowHolder) third;
                Context context1 = nodesAdapter.context;

                if (v == R.id.iAddToCal) {
                    // add event to phone calendar
                    int vId = view3.getId();
                    if (vId == R.id.tr1) {
                        AppUtils2.addCalendarEvent(context1, moonRowHolder.firstDate, context1.getString(R.string.moon) + ": " + moonRowHolder.firstText.getText().toString());

                    } else if (vId == R.id.tr2) {
                        AppUtils2.addCalendarEvent(context1, moonRowHolder.secondDate, context1.getString(R.string.moon) + ": " + moonRowHolder.secondText.getText().toString());

                    } else if (vId == R.id.tr3) {
                        AppUtils2.addCalendarEvent(context1, moonRowHolder.thirdDate, context1.getString(R.string.moon) + ": " + moonRowHolder.thirdText.getText().toString());

                    }
                } else if (v == R.id.iGoToDate) {
                    int vId1 = view3.getId();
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

    /**
     * A null location is ignored entirely and the runnable does not run. The runnable itself is
     * optional.
     */
    @Override
    public void onSuccess(Object obj) {
        SharedPreferences pContext = (SharedPreferences) first;
        Activity fragData = (Activity) second;
        Runnable runnable = (Runnable) third;

        if (obj != null) {
            MoonTimeUtil.storeLocation(pContext, (Location) obj);
            MoonTimeUtil.loadSettings(fragData, false);
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        View rootView = (View) first;
        String string = (String) second;
        Activity activity = (Activity) third;
        // 519 = system bars and display cutout
        Insets insets = windowInsetsCompat.getInsets(519);
        // When the layout has vBottomSpace, that spacer absorbs the bottom inset and is coloured
        // to match the background. The view then gets no bottom padding. Without the spacer, all
        // four insets become padding.
        View findViewById = rootView.findViewById(R.id.vBottomSpace);

        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            layoutParams.height = insets.bottom;
            findViewById.setVisibility(0);
            int color2 = Color.BLACK;

            // "small_moon" leaves the spacer transparent. Unknown background names get 0xFF010101.
            switch (string) {
                case "small_moon":
                    color2 = Color.TRANSPARENT;
                    break;
                case "winter":
                    color2 = 0xFF020D26;
                    break;
                case "transparent1":
                case "transparent2":
                case "transparent3":
                case "transparent4":
                case "transparent5":
                case "evening":
                case "stars":
                case "3d_moon":
                    color2 = Color.BLACK;
                    break;
                default:
                    color2 = 0xFF010101;
                    break;
            }

            findViewById.setBackgroundColor(color2);
            view.setPadding(insets.left, insets.top, insets.right, 0);
        } else {
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }

        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();

        // The controller picks its implementation by SDK level; light status bars are turned off.
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);

        // The insets are returned unchanged.
        return windowInsetsCompat;
    }
}
