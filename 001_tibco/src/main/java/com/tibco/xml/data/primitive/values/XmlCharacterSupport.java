/*
 * Character tests for XML names: isLetter uses Java's Unicode letter test, while isNameChar defers
 * to XMLStringUtilities.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.io.xml.XMLStringUtilities;

/**
 * Character classes of XML names.
 */
final class XmlCharacterSupport {
    private XmlCharacterSupport() {
    }

    /**
     * A letter, as a name may start with.
     */
    static boolean isLetter(char c) {
        return Character.isLetter(c);
    }

    /**
     * A character that may stand in a name.
     */
    static boolean isNameChar(char c) {
        return XMLStringUtilities.isNameChar(c);
    }
}
