/*
 * Holds the raw value, its SmType, an error code and a detail string as message arguments 0 to 3
 * for the ValueParseException pattern, each read back through a typed getter.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmType;

public class ValueParseException extends ValidationExceptionBase {

    private Object[] arguments = new Object[4];

    public String getValue() {
        return (String) arguments[0];
    }
    public SmType getType() {
        return (SmType) arguments[1];
    }
    public String getErrorCode() {
        return (String) arguments[2];
    }
    public String getDetail() {
        return (String) arguments[3];
    }

    public String getPatternKey() {
        return "ValueParseException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public ValueParseException(String value, SmType type, String errorCode, String detail) {
        arguments[0] = value;
        arguments[1] = type;
        arguments[2] = errorCode;
        arguments[3] = detail;
    }

    /**
     * Passes the fixed error code SIMPLE_E_INVALID_VALUE_FOR_TYPE, so getErrorCode never returns
     * null for instances built this way.
     */
    public ValueParseException(String value, SmType type, String detail) {
        this(value, type, "SIMPLE_E_INVALID_VALUE_FOR_TYPE", detail);
    }
}
