/*
 * Background thread that downloads one file into a directory, trying a primary URL and then a
 * fallback URL. It first deletes files in the directory that SessionFileFilter(5) accepts. It
 * streams the body into fileName plus ".tmp" and then renames that file over fileName. Results go
 * to the Handler as message codes: 0 when the fallback fails to connect, 1 when it gives a non-200
 * status, 3 when it fails during transfer, and 2 or 4 on success. The flag set at the start of run
 * and cleared by cancel is checked between steps, and run returns silently once it is false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Location2 extends Thread {
    // true while the download may go on; cleared by cancel()
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final Handler handler;
    public final File directory;
    public final String fileName;
    /**
     * When true, failure messages carry the exception message in obj; otherwise obj stays null.
     */
    public final boolean notifyErrors;
    /**
     * Selects success code 4 instead of 2.
     */
    public final boolean notifySuccess;
    public final String primaryUrl;
    public final String fallbackUrl;

    public Location2(Handler handler, String primaryUrl, String fallbackUrl, File directory, String fileName, boolean notifyErrors, boolean notifySuccess) {
        this.handler = handler;
        this.primaryUrl = primaryUrl;
        this.fallbackUrl = fallbackUrl;
        this.directory = directory;
        this.fileName = fileName;
        this.notifyErrors = notifyErrors;
        this.notifySuccess = notifySuccess;
    }

    /**
     * run sets the flag to true on entry, so cancel only stops a download that has already
     * started.
     */
    public final void cancel() {
        this.cancelled.set(false);
    }

    @Override
    public final synchronized void run() {
        super.run();
        this.cancelled.set(true);
        File dir = new File(this.directory.getAbsolutePath());
        // listFiles returns null if the path is not a directory or cannot be read, hence the null
        // check.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new SessionFileFilter(5));
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        // Exactly two attempts. A failure on the primary (i == 0) moves on to the fallback without
        // any message.
        String[] candidates = {this.primaryUrl, this.fallbackUrl};
        for (int i = 0; i < 2; i++) {
            String url = candidates[i];
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            boolean success = false;
            try {
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Timeouts in milliseconds: 10 s to connect, 15 s between reads.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.connect();
                } catch (Exception e) {
                    // only a failure of the fallback address is reported
                    if (i == 1) {
                        if (this.cancelled.get()) {
                            Message msg = new Message();
                            msg.what = 0;
                            if (this.notifyErrors) {
                                msg.obj = e.getMessage();
                            }
                            this.handler.sendMessage(msg);
                        }
                        return;
                    }
                    continue;
                }
                // A cancel during connect stops here, before the status is read.
                if (!this.cancelled.get()) {
                    return;
                }
                // Any status other than 200 counts as failure; on the fallback this sends code 1
                // with no obj.
                if (conn.getResponseCode() != 200) {
                    if (i == 1) {
                        if (this.cancelled.get()) {
                            Message msg = new Message();
                            msg.what = 1;
                            this.handler.sendMessage(msg);
                        }
                        return;
                    }
                    continue;
                }
                if (!this.cancelled.get()) {
                    return;
                }
                in = conn.getInputStream();
                // Writing to a ".tmp" file means fileName only appears once the body has been read
                // completely; a cancelled download leaves the partial .tmp file behind.
                out = new FileOutputStream(new File(this.directory, this.fileName + ".tmp"));
                // Copies in 4096-byte chunks and checks the flag before each write, so a cancel
                // stops within one chunk.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    if (!this.cancelled.get()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                }
                if (!this.cancelled.get()) {
                    return;
                }
                File destFile = new File(this.directory, this.fileName);
                // The old file is deleted first so the rename can take over the name.
                if (destFile.exists()) {
                    destFile.delete();
                }
                // Same path as the temporary file opened for writing above.
                File tmpFile = new File(destFile + ".tmp");
                tmpFile.renameTo(destFile);
                if (this.cancelled.get()) {
                    this.handler.sendEmptyMessage(this.notifySuccess ? 4 : 2);
                    success = true;
                }
            } catch (Exception e) {
                // Exceptions while reading the status or copying are reported as code 3 only for
                // the fallback and only while the flag is set; on the primary the loop goes on to
                // the fallback.
                if (i == 1 && this.cancelled.get()) {
                    Message msg2 = new Message();
                    msg2.what = 3;
                    if (this.notifyErrors) {
                        msg2.obj = e.getMessage();
                    }
                    this.handler.sendMessage(msg2);
                }
            } finally {
                // Also runs on the continue and return paths inside the try, so each attempt
                // closes its stream, file and connection, ignoring close errors.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e3) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Stops after a reported success; otherwise the next URL is tried.
            if (success) {
                return;
            }
        }
    }
}
