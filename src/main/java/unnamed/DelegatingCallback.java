package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Serves several callback interfaces at once. Each method casts target to the type its caller
 * supplies, so a mismatched target throws ClassCastException.
 */
public final class DelegatingCallback
        implements po, DateSetListener, kg1, wg1, aj1, androidx.fragment.app.FragmentResultListener {
    public final Object target;

    public DelegatingCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public Object c() {
        mj owner = (mj) this.target;
        for (ed entry : (Iterable<ed>) ((n51) owner.j).g(new k40(21))) {
            ((t6) owner.k).d0(entry, 1, false);
        }
        return null;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        ZodiacDiagramActivity activity = (ZodiacDiagramActivity) target;
        // Read before the date fields are overwritten, so adjustTimeDiff receives the old instant
        // along with the new date.
        long previousMillis = activity.dateTime.getMillis();
        CalendarTime time = activity.dateTime;
        time.year = year;
        time.month = month;
        time.day = day;
        activity.realTimeDiff = MathUtils.adjustTimeDiff(time, previousMillis, activity.realTimeDiff);
        activity.updateDisplay(false);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        WidgetConfigActivity activity = (WidgetConfigActivity) target;
        // A bundle without "moonType" falls back to 0.
        activity.moonImageType = bundle.getInt("moonType", 0);
        activity.updateMoonImage();
    }

    @Override
    public Object k(w82 task) {
        ((CountDownLatch) target).countDown();
        return null;

    }

    @Override
    public lg1 l(fg0 configuration) {
        Context context = (Context) target;
        String name = configuration.b;
        x22 callback = (x22) configuration.f;

        // A null or empty database name is not accepted and is passed to
        // throwIllegalArgumentMessage instead.
        if (name != null && name.length() != 0) {
            return new b90(context, name, callback, true, true);
        } else {
            ConstantsAndHelpers.throwIllegalArgumentMessage("Must set a non-null database name to a configuration that uses the" +
                    " no backup directory.");
            return null;
        }
    }
}
