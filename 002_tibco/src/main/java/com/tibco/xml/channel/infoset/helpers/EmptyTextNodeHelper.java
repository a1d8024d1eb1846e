/*
 * Decides whether a typed value is empty enough that no text node should be made from it.
 */
package com.tibco.xml.channel.infoset.helpers;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Tells which text values make no text node: a text node is never built from an empty value.
 */
public final class EmptyTextNodeHelper {
    private EmptyTextNodeHelper() {
    }

    /**
     * True for null, the empty sequence, and a single atom whose string value is zero-length.
     */
    public static boolean isEmpty(XmlTypedValue value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        // A single atom counts only when its string form is zero-length; a value of two empty
        // atoms is not empty.
        return value.size() == 1 && value.getAtom(0).castAsString().length() == 0;
    }
}
