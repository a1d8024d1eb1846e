/*
 * Syntax exception whose detail text embeds the span's string form and the name of the expected
 * token type.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.lexer.TokenTypes;
import com.tibco.xml.xquery.TextSpan;

public class TokenMismatchError
        extends SyntaxException {

    public TokenMismatchError(String message, TextSpan span, int expected) {
        // Passes null where SyntaxPositionError passes a TextRange; the span shows up only inside
        // the detail text, as "null" if the span itself is null.
        super(
                message,
                null,
                "token mismatch at \"" //$NON-NLS-1$
                    + span
                    + "\"; expecting type " //$NON-NLS-1$
                    + TokenTypes.typeName(expected));
    }
}
