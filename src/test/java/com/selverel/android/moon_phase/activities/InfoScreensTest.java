/*
 * Robolectric tests that build AboutActivity and HtmlViewerActivity and check what each shows. The
 * About test expects the version label to be two string resources joined by one space. The viewer
 * tests pass a raw resource id in the "htmlResId" extra, then either read back the page loaded
 * into the web view or check that the activity finishes.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The About screen and the help page viewer open with their texts. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tvVersNum);
        assertEquals(activity.getString(R.string.version_info2) + " " + activity.getString(R.string.version_num),
                version.getText().toString());
    }

    @Test
    public void helpViewerShowsTheRawPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlViewerActivity.class);
        intent.putExtra("htmlResId", R.raw.zodiac_systems);
        HtmlViewerActivity activity = Robolectric.buildActivity(HtmlViewerActivity.class, intent).setup().get();
        // The test decodes the data of the web view's last loadData call with Base64.DEFAULT, so
        // the page is searched as plain text.
        String html = new String(Base64.decode(shadowOf(activity.webView).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html.contains("Zodiac systems"));
        assertEquals(activity.getString(R.string.help), activity.titleView.getText().toString());
    }

    @Test
    public void helpViewerWithoutAPageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlViewerActivity.class);
        // -1 is not a resource id, so the viewer has no page to show; the test expects it to be
        // finishing right after setup.
        intent.putExtra("htmlResId", -1);
        HtmlViewerActivity activity = Robolectric.buildActivity(HtmlViewerActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
