/*
 * Reports, at a caller-chosen severity, that a node-set was expected. It uses code XT0870 with
 * pattern key XT0870-C and passes no message arguments.
 */
package com.tibco.xml.transform.exceptions;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Expecting node-set but got {@link SmSequenceType} instead.
 */
public class TmExpectingNodeSetException extends TmException {

    public TmExpectingNodeSetException(
        TmExceptionSeverity severity, SmSequenceType got) {
        super(severity, "XT0870");
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
