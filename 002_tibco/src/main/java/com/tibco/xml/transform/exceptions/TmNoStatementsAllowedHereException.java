package com.tibco.xml.transform.exceptions;

/**
 * No statements in this sequence are allowed here.
 */
public class TmNoStatementsAllowedHereException extends TmException {

    public TmNoStatementsAllowedHereException() {
        // Always an ERROR under code XT0870, with pattern XT0870-C and no message arguments.
        super(TmExceptionSeverity.ERROR, "XT0870");
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
