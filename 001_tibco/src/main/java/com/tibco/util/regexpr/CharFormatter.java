package com.tibco.util.regexpr;

/**
 * Writes a character readably: printable ASCII as it is, any other character as \\uXXXX.
 */
final class CharFormatter {
    private CharFormatter() {
    }

    static String format(char c) {
        if (c >= 0x20 && c < 0x7F) {
            return String.valueOf(c);
        }
        String hex = Integer.toHexString(c);
        return "\\u0000".substring(0, 6 - hex.length()) + hex;
    }
}
