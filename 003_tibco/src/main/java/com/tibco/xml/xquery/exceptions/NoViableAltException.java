package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.SyntaxException;
import com.tibco.yap.TextRange;

/**
 * Parser exception thrown when no viable alternative is found at a position.
 */
public class NoViableAltException extends SyntaxException {
    public NoViableAltException(String target, int at, String message) {
        // Shifts the position by one, as the mismatch exceptions do: at 7 gives range 8 to 8.
        super(target, new TextRange(at + 1, at + 1), message);
    }
}
