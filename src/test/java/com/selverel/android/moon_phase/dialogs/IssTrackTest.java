package com.selverel.android.moon_phase.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtilsKt;
import unnamed.SkyGlobeView;

/**
 * The ISS on the sky: with the option on, the sky downloads the TLE from the URLs of base_tle_url /
 * alt_tle_url (a local server on 127.0.0.1:8089 here) and places the ISS from it.
 */
@RunWith(RobolectricTestRunner.class)
public class IssTrackTest {
    // ISS elements with the epoch 2024 day 80.5 (20 March 2024, 12:00 UT)
    private static final String TLE = "ISS (ZARYA)\n"
            + "1 25544U 98067A   24080.50000000  .00016717  00000-0  10270-3 0  9993\n"
            + "2 25544  51.6416 247.4627 0006703 130.5360 325.0288 15.49815350 12345\n";

    private HttpServer server;
    private final List<String> requested = new ArrayList<>();

    @Before
    public void place() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "51.4779").putString("longitude", "0.0").putString("locat_name", "Greenwich")
                .putBoolean("auto_gmt_diff", false).putString("gmt_diff", "0").putBoolean("autoUpdateMode", false)
                .putBoolean("showISSSkyView", true).commit();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Serves the TLE under path; any other path answers 404. */
    private void serve(String path) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] body = TLE.getBytes(StandardCharsets.US_ASCII);
            if (exchange.getRequestURI().getPath().equals(path)) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** Opens the sky at the TLE's epoch and waits for the download it starts to report back. */
    private static MainSkyFragment openAndAwaitDownload() throws Exception {
        MainSkyFragment sky = SkyTabTest.open(12).skyFragment;
        long end = System.currentTimeMillis() + 15000;
        while (sky.issThread != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull("download did not report", sky.issThread);
        return sky;
    }

    private static void assertIssShownFromTheTle(MainSkyFragment sky) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the stored file is what loadTle reads: 20 March 2024 12:00 UT is Julian day 2460390.0
        assertEquals(2460390.0, AppUtilsKt.loadTle(context).epoch, 1e-6);
        assertEquals(2460390.0, sky.tleEpoch, 1e-6);
        SkyGlobeView view = sky.skyGlobeView;
        assertTrue(view.getShowISS());
        double alt = sky.issCoords.altitude;
        assertTrue(String.valueOf(alt), alt >= -90 && alt <= 90 && sky.issCoords.azimuth >= 0 && sky.issCoords.azimuth < 360);
        // the ISS body stands on the sky sphere at the computed altitude
        assertEquals(alt, Math.toDegrees(Math.asin(view.issBody.posY / view.globeRadius)), 0.01);
    }

    @Test
    public void downloadedTlePlacesTheIss() throws Exception {
        serve("/iss.txt");
        MainSkyFragment sky = openAndAwaitDownload();
        // (onResume may start a second download once the first has ended; it asks the same address)
        assertTrue(requested.toString(), requested.contains("/iss.txt") && !requested.contains("/alt/iss.txt"));
        assertIssShownFromTheTle(sky);
    }

    @Test
    public void failedDownloadTakesTheFallbackUrl() throws Exception {
        serve("/alt/iss.txt");
        MainSkyFragment sky = openAndAwaitDownload();
        assertEquals("/iss.txt", requested.get(0));
        assertTrue(requested.toString(), requested.contains("/alt/iss.txt"));
        assertIssShownFromTheTle(sky);
    }
}
