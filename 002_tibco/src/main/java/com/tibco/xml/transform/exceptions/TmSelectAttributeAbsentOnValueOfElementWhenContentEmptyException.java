package com.tibco.xml.transform.exceptions;

/**
 * The select attribute on xsl:value-of is absent while the xsl:value-of
 * element has empty content.
 */
public class TmSelectAttributeAbsentOnValueOfElementWhenContentEmptyException
    extends TmException {
    public TmSelectAttributeAbsentOnValueOfElementWhenContentEmptyException() {
        super(TmExceptionSeverity.ERROR, "XT0870");
    }

    /**
     * Uses pattern XT0870-C, unlike the mandatory case (XT0870-A) and the present-with-content
     * case (XT0870-B).
     */
    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
