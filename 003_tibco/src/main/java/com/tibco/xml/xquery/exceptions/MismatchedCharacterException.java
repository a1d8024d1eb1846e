package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.TextRange;

/**
 * Parser exception thrown when a character is encountered that is not as expected.
 */
public class MismatchedCharacterException extends SyntaxException {
    public MismatchedCharacterException(String target, int at, int tokenType, String tokenList) {
        // Shifts the position by one into a single-character range: at 4 yields range 5 to 5.
        super(target, new TextRange(at + 1, at + 1),
            "token mismatch at \"" + Grammar.decode(tokenType) + "\"; expecting " + tokenList);
    }
}
