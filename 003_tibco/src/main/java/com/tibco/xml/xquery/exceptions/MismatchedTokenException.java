package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.parse.Grammar;

/**
 * Parser exception thrown when a token is encountered that is not of the expected type.
 */
public class MismatchedTokenException extends SyntaxException {
    public MismatchedTokenException(String target, QmExpr troubleAt, int expectingType) {
        // No text range is passed; the troubleAt expression is shown through its string form.
        super(target, null, "token mismatch at \"" + troubleAt + 
                "\"; expecting type " + Grammar.decode(expectingType));
    }
}
