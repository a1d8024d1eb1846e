package com.tibco.xml.transform.exceptions;

/**
 * The select attribute on the xsl:value-of element must only be present if the
 * xsl:value-of element has empty content.
 */
public class TmSelectAttributePresentOnValueOfElementWhenContentNonEmptyException
    extends TmException {
    public TmSelectAttributePresentOnValueOfElementWhenContentNonEmptyException() {
        super(TmExceptionSeverity.ERROR, "XT0870");
    }

    /**
     * Pattern XT0870-B separates this case from the select-absent case, which shares code XT0870
     * but uses XT0870-C.
     */
    public String getPatternKey() {
        return "XT0870-B";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
