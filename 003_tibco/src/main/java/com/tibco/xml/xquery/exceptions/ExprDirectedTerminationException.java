package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.ExprException;

/**
 * This exception is thrown to terminate processing during an expression directed error
 */
public class ExprDirectedTerminationException extends ExprException
{
    public ExprDirectedTerminationException() {
        // The message is left empty, so callers must identify this case by its type, not by its
        // text.
        super("");
    }
}
