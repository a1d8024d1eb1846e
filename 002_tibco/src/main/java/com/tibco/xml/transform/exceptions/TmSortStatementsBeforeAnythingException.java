package com.tibco.xml.transform.exceptions;

/**
 * All the xsl:sort instructions must be before all other instructions.
 */
public class TmSortStatementsBeforeAnythingException extends TmException {

    public TmSortStatementsBeforeAnythingException() {
        // Always an ERROR, with code XT0870 and pattern XT0870-C. Callers cannot lower its
        // severity.
        super(TmExceptionSeverity.ERROR, "XT0870");
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
