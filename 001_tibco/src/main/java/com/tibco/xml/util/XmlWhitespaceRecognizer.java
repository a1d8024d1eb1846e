/*
 * Static check that a character sequence holds only characters StringUtilities.isWhiteChar
 * accepts, scanning from the start and stopping at the first other character.
 */
package com.tibco.xml.util;

import com.tibco.util.StringUtilities;

/**
 * Recognizes text made only of XML whitespace (space, tab, carriage return, line feed).
 */
public final class XmlWhitespaceRecognizer {
    private XmlWhitespaceRecognizer() {
    }

    /**
     * True when every character is XML whitespace; an empty text is whitespace, null is not.
     */
    public static boolean isWhiteSpace(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Example: " a" fails at index 1, while an empty sequence skips the loop and returns
            // true.
            if (!StringUtilities.isWhiteChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
