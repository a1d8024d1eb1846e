/*
 * Always an ERROR with code XT0870 and pattern key XT0870-C. It takes no constructor arguments and
 * supplies an empty argument array.
 */
package com.tibco.xml.transform.exceptions;

/**
 * Only one <xsl:otherwise> is allowed inside <xsl:choose>.
 */
public class TmOnlyOneOtherwiseException extends TmException {

    public TmOnlyOneOtherwiseException() {
        super(TmExceptionSeverity.ERROR, "XT0870");
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
