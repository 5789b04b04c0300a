package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the text of a web service address (POSTing body when it is given) and hands it to the
 * callback; an empty address or any failure hands on null. The app's service address
 * (AppSettings.webServiceUrl) is empty, so Pay offers no payment method, without a call.
 */
public final class DownloadTask implements Runnable {
    public final String url;
    public final DataCallback callback;
    public final String body;

    public DownloadTask(String url, DataCallback callback, String body) {
        this.url = url;
        this.callback = callback;
        this.body = body;
    }

    /** The reply text of address, or null when there is none. */
    public static String fetch(String address, String body) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void run() {
        callback.onData(fetch(url, body));
    }
}
