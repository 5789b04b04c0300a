/*
 * Sets the default channel buffer size once, at class load, from a long system property read
 * through AppHelper and narrowed to int.
 */
package unnamed;

public final class ChannelConfig {
    public static final ChannelConfig INSTANCE = new ChannelConfig();
    public static final int DEFAULT_BUFFER;

    static {
        long systemProp;
        systemProp = AppHelper.getLongSystemProperty("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
        DEFAULT_BUFFER = (int) systemProp;
    }
}
