/*
 * Makes a SyntaxException whose position passes column + 1 as both SourcePosition arguments, so
 * column 4 yields SourcePosition(5, 5).
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.SourcePosition;
import com.tibco.xml.xquery.SyntaxException;

/**
 * A positioned syntax error
 */
public class PositionedSyntaxException extends SyntaxException {

    public PositionedSyntaxException(String expr, int column, String text) {
        super(expr, new SourcePosition(column + 1, column + 1), text);
    }
}
