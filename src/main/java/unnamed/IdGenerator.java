package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Utility class for generating random id strings.
 */
public final class IdGenerator {

    /**
     * These masks set the top four bits of byte 0 to 0111 while keeping its low nibble.
     */
    public static final byte versionBits = Byte.parseByte("01110000", 2);
    public static final byte lowNibble = Byte.parseByte("00001111", 2);

    /**
     * Generates a random URL-safe id of 22 characters from a random UUID.
     *
     * @return a randomly generated id
     */
    public static String randomId() {

        UUID uuid = UUID.randomUUID();
        // 17 bytes hold the 16 UUID bytes plus one spare. Base64 of 17 bytes without padding is 23
        // characters, and 22 characters keep 132 of the 136 bits.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());

        byte[] idBytes = buffer.array();
        idBytes[16] = idBytes[0]; // make sacrificial byte we're about to corrupt
        // The overwritten high nibble of byte 0 survives through the copy placed in byte 16.
        idBytes[0] = (byte) ((idBytes[0] & lowNibble) | versionBits);
        String id =
            new String(
                Base64.encode(idBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                Charset.defaultCharset());
        // Truncate to the first 22 chars
        id = id.substring(0, 22);
        return id;
    }
}
