package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;

/**
 * Result callbacks of several screens (a picked popup item, a fragment result); kind picks the
 * screen and target is that screen.
 */
public final class FragmentResultListener implements ItemSelectedListener, TimeSetCallback,
        androidx.fragment.app.FragmentResultListener, PurchasesResponseListener {
    public final int kind;
    public final Object target;

    public FragmentResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemSelected(int itemId) {
        switch (kind) {
            case 21: {
                // Planet popup of the rise/set table: items 0..7 are Mercury..Pluto, which are
                // list positions 2..9 (0 Moon, 1 Sun).
                PlanetRiseSetActivity activity = (PlanetRiseSetActivity) target;
                activity.planetType = DateUtils.getPlanetCode(itemId + 2);
                activity.fillMonthTable();
                showPlanetOnTab(activity.tabHost, activity.planetType);
                break;
            }
            case 19: {
                // Planet popup of the angular diameter chart, same item order as case 20.
                PlanetDiamActivity activity = (PlanetDiamActivity) target;
                activity.planetType = DateUtils.getPlanetCode(itemId + 2);
                activity.loadPlanetData(true);
                showPlanetOnTab(activity.tabHost, activity.planetType);
                break;
            }
            case 20: {
                // Planet popup of the distance chart: items 0..7 are Mercury..Pluto, list
                // positions 2..9 (0 Moon, 1 Sun); the chosen planet's icon and name go on tab 2.
                PlanetDistActivity activity = (PlanetDistActivity) target;
                activity.planetType = DateUtils.getPlanetCode(itemId + 2);
                activity.computeDistances();
                showPlanetOnTab(activity.tabHost, activity.planetType);
                break;
            }
            default:
                break;
        }
    }

    /** The chosen planet's icon and name on the current tab of a planet screen. */
    private static void showPlanetOnTab(android.widget.TabHost tabHost, int planetType) {
        View tab = tabHost.getCurrentTabView();
        if (tab != null) {
            TextView tv = (TextView) tab.findViewById(R.id.tabsText);
            ImageView img = (ImageView) tab.findViewById(R.id.tabsImage);
            img.setImageDrawable(tab.getContext().getDrawable(DateUtils.planetIcon(DateUtils.planetIndex(planetType))));
            tv.setText(DateUtils.planetName(tab.getContext(), planetType));
        }
    }

    @Override
    public void onTimeSet(int hour, int minute, int second) {
        switch (kind) {
            case 18: {
                // Time picker of the nodes screen: the shift from the clock follows the edit.
                NodesActivity activity = (NodesActivity) target;
                activity.realTimeDiff += MathUtils.setClockTime(activity.localDateTime, hour, minute, second);
                activity.updateTimeViews();
                activity.scheduleUpdate(false);
                break;
            }
            case 9: {
                // Time picker of the Earth globe: the shift from the clock follows the edit.
                com.selverel.android.moon_phase.activities.Earth3dActivity activity =
                        (com.selverel.android.moon_phase.activities.Earth3dActivity) target;
                activity.realTimeDiff += MathUtils.setClockTime(activity.localTime, hour, minute, second);
                activity.updateScene(false);
                break;
            }
            default:
                break;
        }
    }

    /** Kind 8: the donation screen's owned purchases; a successful answer is processed. */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, java.util.List purchases) {
        if (kind == 8 && billingResult.responseCode == 0) {
            ((DonateConsumableActivity) target).processPurchases(purchases);
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        onResult(requestKey, result);
    }

    public void onResult(String requestKey, Bundle result) {
        switch (kind) {
            case 28:
                // The timetable's event choice was closed: the day is computed again.
                ((TodaySummaryActivity) target).recalculate();
                break;
            default:
                break;
        }
    }
}
