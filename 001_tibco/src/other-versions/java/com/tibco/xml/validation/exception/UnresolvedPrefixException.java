/*
 * Exception for a QName prefix that cannot be resolved. It keeps the prefix in slot 0 and the
 * QName in slot 1.
 */
package com.tibco.xml.validation.exception;

public class UnresolvedPrefixException extends ValidationExceptionBase{
    private Object[] arguments= new Object[2];

    public String getPatternKey() {
        return "UnresolvedPrefixException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //-----------------------------------------------------
    public UnresolvedPrefixException(String prefix, String expandedName) {
        arguments[0]= prefix;
        arguments[1]= expandedName;
    }
}
