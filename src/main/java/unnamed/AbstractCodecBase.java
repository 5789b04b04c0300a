/*
 * Abstract base joining CodecBase with CodecContract, exposing DEFAULT_FLAGS fixed at zero.
 */
package unnamed;

public abstract class AbstractCodecBase extends CodecBase implements CodecContract {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
