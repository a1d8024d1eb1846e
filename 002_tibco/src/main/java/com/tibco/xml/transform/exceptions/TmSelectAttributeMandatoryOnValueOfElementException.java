/*
 * An ERROR with code XT0870 whose pattern key XT0870-A differs from the XT0870-B and XT0870-C keys
 * of sibling exceptions. It supplies no message arguments.
 */
package com.tibco.xml.transform.exceptions;

/**
 * Select attribute is mandatory on the xsl:value-of element.
 */
public class TmSelectAttributeMandatoryOnValueOfElementException extends TmException {

    public TmSelectAttributeMandatoryOnValueOfElementException() {
        super(TmExceptionSeverity.ERROR, "XT0870");
    }

    public String getPatternKey() {
        return "XT0870-A";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
