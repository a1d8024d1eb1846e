/*
 * Reports a complex type where a simple type was expected, at a caller-chosen severity, with code
 * XT0870 and pattern key XT0870-C. The stored type is not among its empty message arguments.
 */
package com.tibco.xml.transform.exceptions;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Expected simple type but got complex type.
 */
public class TmExpectingSimpleTypeGotComplexTypeException extends TmException {

    private final SmSequenceType m_simpleType;

    public TmExpectingSimpleTypeGotComplexTypeException(
        TmExceptionSeverity severity, SmSequenceType simpleType) {
        super(severity, "XT0870");
        m_simpleType = simpleType;
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
