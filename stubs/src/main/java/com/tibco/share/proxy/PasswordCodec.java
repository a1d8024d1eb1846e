/*
 * Stand-in for the password codec of the shared proxy library, which no registry serves.
 * An "encrypted" proxy password is taken here to be the Base64 form of the clear password; the
 * vendor's own encryption is not reproduced.
 */
package com.tibco.share.proxy;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 for proxy credentials, and the clear form of a stored proxy password. */
public final class PasswordCodec {

    private PasswordCodec() {
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** A malformed value throws IllegalArgumentException. */
    public static char[] decrypt(String encrypted) {
        return new String(Base64.getDecoder().decode(encrypted), StandardCharsets.UTF_8).toCharArray();
    }
}
