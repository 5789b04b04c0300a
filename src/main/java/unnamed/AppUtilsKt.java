package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selverel.android.moon_phase.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/** The stored ISS TLE (files dir, R.string.tle_file_name): reading it and starting its download. */
public final class AppUtilsKt {

    private AppUtilsKt() {
    }

    public static File tleFile(Context context) {
        return new File(context.getFilesDir(), context.getString(R.string.tle_file_name));
    }

    /** Reads the stored TLE: an optional name line and the two data lines. */
    public static Observer loadTle(Context context) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(tleFile(context)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) lines.add(line);
            }
        }
        for (int i = 0; i + 1 < lines.size(); i++) {
            if (lines.get(i).startsWith("1 ") && lines.get(i + 1).startsWith("2 ")) {
                return new Observer(i > 0 ? lines.get(i - 1) : "ISS", lines.get(i), lines.get(i + 1));
            }
        }
        throw new IOException("no TLE in " + tleFile(context));
    }

    /** Epoch of the stored TLE as a Julian day. */
    public static double readTleEpoch(Context context) throws IOException {
        return loadTle(context).epoch;
    }

    public static double getTleEpoch(Context context) throws IOException {
        return readTleEpoch(context);
    }

    /** True when no TLE is stored or its epoch is more than maxDays days from now. */
    public static boolean isTleStale(Context context, int maxDays) {
        try {
            return Math.abs(TimeUtil.julianDay(System.currentTimeMillis()) - readTleEpoch(context)) > maxDays;
        } catch (Exception e) {
            return true;
        }
    }

    /** Starts the TLE download thread; its result messages go to handler. */
    public static Location2 startTleDownload(Context context, Handler handler, boolean notifyErrors, boolean notifySuccess) {
        Location2 thread = new Location2(handler, context.getString(R.string.base_tle_url),
                context.getString(R.string.alt_tle_url), context.getFilesDir(),
                context.getString(R.string.tle_file_name), notifyErrors, notifySuccess);
        thread.start();
        return thread;
    }

    /** Download for a wallpaper's GL view: a finished download (2 or 4) asks the view for a new frame. */
    public static Location2 startTleDownload(Context context, final GLSurfaceView view, boolean notifyErrors, boolean notifySuccess) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2 || msg.what == 4) view.requestRender();
            }
        };
        return startTleDownload(context, handler, notifyErrors, notifySuccess);
    }
}
