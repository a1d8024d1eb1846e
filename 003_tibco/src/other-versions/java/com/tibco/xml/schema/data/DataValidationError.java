/*
 * Immutable pairing of the exception describing a validation failure with its error code, as
 * returned by TimeDuration.parse.
 */
package com.tibco.xml.schema.data;

public class DataValidationError {
    private final Exception exception;
    private final String code;
    public DataValidationError(Exception exception, String code) {
        this.exception = exception;
        this.code = code;
    }
    public Exception getException() { return exception; }
    public String getCode() { return code; }
}
