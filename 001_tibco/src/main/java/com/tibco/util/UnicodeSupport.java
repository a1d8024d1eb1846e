/*
 * Provides static string helpers that work on Unicode code points. One gives a length that counts
 * each surrogate pair once. The other escapes a string for a URI: it walks the string one code
 * point at a time, keeps the allowed characters and percent-encodes the UTF-8 bytes of all the
 * rest.
 */
package com.tibco.util;

import java.nio.charset.StandardCharsets;

/**
 * String operations that count and treat characters as Unicode code points rather than UTF-16
 * units.
 */
public final class UnicodeSupport {
    private static final String MARKS = "-_.!~*'()";
    private static final String RESERVED = ";/?:@&=+$,[]#";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private UnicodeSupport() {
    }

    /**
     * The number of characters of the string; a surrogate pair counts as one.
     */
    public static int stringLength(String value) {
        // For example, "a" followed by U+1F600 has length() 3, but this returns 2.
        return value.codePointCount(0, value.length());
    }

    /**
     * Escapes the string for use in a URI, as XPath's escape-uri does: every character other than
     * ASCII letters, digits and the marks -_.!~*'() is written as the %HH of its UTF-8 bytes; a '%'
     * already followed by two hex digits is kept. Unless escapeReserved is true, the reserved
     * characters ;/?:@&amp;=+$,[] and '#' are kept too.
     */
    public static String escapeUri(String value, boolean escapeReserved) {
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ) {
            int cp = value.codePointAt(i);
            int n = Character.charCount(cp);
            if (isKept(value, i, cp, escapeReserved)) {
                // isKept accepts only ASCII code points, so the cast to char loses nothing.
                result.append((char) cp);
            } else {
                // A code point becomes one to four UTF-8 bytes; for example, U+00E9 gives C3 A9
                // and is written as %C3%A9.
                byte[] bytes = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                for (int b = 0; b < bytes.length; b++) {
                    // Masking with 0xF after the shift gives the right nibble even though Java
                    // bytes are signed; for example, byte 0xC3 (-61) gives C, then 3.
                    result.append('%').append(HEX[(bytes[b] >> 4) & 0xF]).append(HEX[bytes[b] & 0xF]);
                }
            }
            // Advancing by charCount consumes a surrogate pair whole, so its halves are never
            // escaped separately.
            i += n;
        }
        return result.toString();
    }

    private static boolean isKept(String value, int i, int cp, boolean escapeReserved) {
        if ((cp >= 'a' && cp <= 'z') || (cp >= 'A' && cp <= 'Z') || (cp >= '0' && cp <= '9')) {
            return true;
        }
        if (cp < 128 && MARKS.indexOf(cp) >= 0) {
            return true;
        }
        if (cp == '%') {
            // i + 2 < length ensures that both following characters exist; "%41" keeps its '%',
            // while "%4" at the end of the string, or "%zz", has its '%' escaped to %25.
            return i + 2 < value.length() && Character.digit(value.charAt(i + 1), 16) >= 0
                    && Character.digit(value.charAt(i + 2), 16) >= 0;
        }
        return !escapeReserved && cp < 128 && RESERVED.indexOf(cp) >= 0;
    }
}
