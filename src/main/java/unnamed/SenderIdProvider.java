/*
 * Resolves a sender id from the app options when built and opens a Store on the
 * "com.google.android.gms.appid" preferences name; the static topic patterns and scope names are
 * kept alongside for callers.
 */
package unnamed;

import android.content.Context;

public final class SenderIdProvider {

    public static final TopicPattern PUBLIC_PATTERN = new TopicPattern("|S||P|");
    public static final TopicPattern ID_PATTERN = new TopicPattern("|S|id");
    public static final String[] SCOPES = {"*", "FCM", "GCM", ""};
    public final Store store;
    public final String senderId;

    public SenderIdProvider(ApplicationContextHolder appContext) {
        appContext.ensureValid();
        Context context = appContext.context;
        this.store = new Store(context, "com.google.android.gms.appid");
        this.senderId = resolveSenderId(appContext);
    }

    private static String resolveSenderId(ApplicationContextHolder appContext) {
        appContext.ensureValid();
        AppOptions options = appContext.options;
        String senderId = options.gcmSenderId;
        if (senderId != null) {
            return senderId;
        }

        // With no explicit gcmSenderId, the id comes from appId: any value not starting with "1:"
        // or "2:" is used whole.
        appContext.ensureValid();
        String appId = options.appId;
        if (!appId.startsWith("1:") && !appId.startsWith("2:")) {
            return appId;
        }

        // For example "1:12345:android:abc" splits into four parts and yields "12345"; any other
        // part count, or an empty second part, yields null.
        String[] parts = appId.split(":");
        if (parts.length != 4) {
            return null;
        }

        String candidate = parts[1];
        return candidate.isEmpty() ? null : candidate;
    }
}
