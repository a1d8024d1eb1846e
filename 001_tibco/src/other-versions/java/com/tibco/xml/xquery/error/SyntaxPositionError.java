/*
 * Syntax exception that marks a single position and builds a detail text naming the token type
 * found and what was expected.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.TextRange;
import com.tibco.xml.xquery.lexer.TokenTypes;

public class SyntaxPositionError
        extends SyntaxException {
    public SyntaxPositionError(
            String message,
            int position,
            int actual,
            String expected) {

        // Both ends of the range are the position plus one, so a position of 4 gives a range from
        // 5 to 5.
        super(message, new TextRange(position + 1,
                position + 1), "token mismatch at \"" //$NON-NLS-1$
                + TokenTypes.typeName(actual) + "\"; expecting " //$NON-NLS-1$
                + expected);
    }
}
