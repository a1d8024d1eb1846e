/*
 * Takes its severity from the caller, which TmException rejects when null. It uses code XT0870 and
 * pattern key XT0870-C, with no message arguments.
 */
package com.tibco.xml.transform.exceptions;

/**
 * Cannot use xsl:when after xsl:otherwise.
 */
public class TmWhenAfterOtherwiseException extends TmException {

    public TmWhenAfterOtherwiseException(TmExceptionSeverity severity) {
        super(severity, "XT0870");
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
