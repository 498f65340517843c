/*
 * Hashes text into a stable UUID string.
 */
package app.common;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HashUtil {
    /** The text's MD5, as a name-based UUID. */
    public static String hash(String text) {
        // Version bits overwrite part of the digest, so the result is 36-character UUID text and
        // not plain MD5 hex.
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
