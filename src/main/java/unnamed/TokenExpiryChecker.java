/*
 * A token needs refreshing when its auth token is empty or when it expires within the next hour,
 * measured in seconds.
 */
package unnamed;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** Determines when tokens should be refreshed. */
public final class TokenExpiryChecker {

    /**
     * Matches an A followed by exactly 38 word or hyphen characters, 39 characters in all.
     */
    public static final Pattern VALID_ID_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");

    public static TokenExpiryChecker instance;

    public final IndexedFactory clock;

    public TokenExpiryChecker(IndexedFactory clock) {
        this.clock = clock;
    }

    public final boolean needsRefresh(AuthTokenEntry token) {
        boolean needsRefresh = TextUtils.isEmpty(token.authToken);

        if (!needsRefresh) {
            // For example, a token created at 1000 with 3600 seconds to live expires at 4600; at
            // clock time 1500, 4600 is below 1500 + 3600, so it needs a refresh.
            long expirationTime = token.creationTimeSeconds + token.expiresInSeconds;
            long bufferTime = TimeUnit.HOURS.toSeconds(1);
            this.clock.getClass();
            // The time comes from the system clock directly, not from the clock field.
            long approximateClockTime = System.currentTimeMillis() / 1000;
            needsRefresh = expirationTime < approximateClockTime + bufferTime;
        }
        return needsRefresh;
    }
}
