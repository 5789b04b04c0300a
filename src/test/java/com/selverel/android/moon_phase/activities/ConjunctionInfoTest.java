/*
 * Robolectric test that opens the 2024 conjunction list for a place stored at latitude 51.48 and
 * longitude 0, waits until the Mars–Jupiter row of 14 Aug exists, taps it and checks the phase
 * percentages and Mars's rise, upper transit and set in the dialog that opens. The zone is pinned
 * to UTC before the test and restored after it.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DateFormats;
import unnamed.PlanetaryConjDialog;

/** Tools -> conjunctions of 2024 at Greenwich: phases, rise, upper transit and set in the info dialog of a tapped line. */
@RunWith(RobolectricTestRunner.class)
public class ConjunctionInfoTest {
    /**
     * The default zone before the test, put back in restoreZone.
     */
    private TimeZone zone;

    @Before
    public void greenwichInUtc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The place is written to the shared preferences before the activity is built, so it is
        // already stored when the screen works out the year's list.
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autoUpdateMode", false)
                .putString("latitude", "51.48").putString("longitude", "0.0").commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Depth-first search for the first TextView whose text starts with prefix; a matching view is
     * returned before its children are searched, and null comes back when nothing in the tree
     * matches.
     */
    private static TextView line(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = line(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static double percent(TextView view) {
        // Drops the percent sign and turns a decimal comma into a point, so both "88,46%" and
        // "88.46%" parse to 88.46.
        return Double.parseDouble(view.getText().toString().replace("%", "").replace(',', '.'));
    }

    @Test
    public void dialogShowsPhasesAndTheRiseTransitAndSetOfMars() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanetConjActivity.class);
        Bundle year = new Bundle();
        year.putInt("local_year", 2024);
        intent.putExtra("bundle", year);
        PlanetConjActivity activity = Robolectric.buildActivity(PlanetConjActivity.class, intent).setup().get();
        TextView line = null;
        // the year's list is worked out on a thread of its own; its rows exist once laid out
        for (int i = 0; i < 300 && line == null; i++) {
            // Up to 300 rounds of 100 ms, about 30 seconds, before the null check below fails the
            // test.
            Thread.sleep(100);
            // idle runs the tasks posted to the main looper, which is how the calculation thread's
            // result reaches the list.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // The decor view is measured and laid out by hand at 1080 by 8000 px; the tall height
            // lets the list create rows well down the year.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 8000);
            // The prefix keeps two spaces after the colon, matching the row text exactly.
            line = line(root, "Mars – Jupiter:  14 Aug 24");
        }
        assertNotNull(line);
        // The tap shows the dialog through the fragment manager; idle then runs the pending
        // transaction so findFragmentByTag can find it.
        line.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlanetaryConjDialog dialog = (PlanetaryConjDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("planetary_conj_dialog");
        // 14 Aug 2024 14:13 UT: Mars 88.5 % lit, Jupiter 99.2 %
        assertEquals(88.46, percent(dialog.tvPhase1), 0.1);
        assertEquals(99.16, percent(dialog.tvPhase2), 0.1);
        // Mars at Greenwich on 14 Aug 2024: sets 15:37, upper transit 07:29, rises 23:18 UT
        assertEquals("11:18pm", dialog.tvRise1.getText().toString());
        assertEquals("7:29am", dialog.tvUppTransit1.getText().toString());
        assertEquals("3:37pm", dialog.tvSet1.getText().toString());
    }
}
