/*
 * Holds fixed message texts for a null focus, a null host and function linkage failures.
 */
package com.tibco.xml.xpath.expr;

/**
 * Xpath expression error messages.
 */
class ErrorMessages
{
    public static final String FOCUS_NULL_MESSAGE = "focus is null.";
    public static final String HOST_NULL_MESSAGE = "host is null.";
    public static final String FUNCTION_LINKAGE_ERROR = "Function Linkage Error";
}
