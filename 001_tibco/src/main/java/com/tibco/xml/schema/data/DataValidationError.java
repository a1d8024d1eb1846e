/*
 * An immutable pair of the exception describing a failed validation and its error code, as
 * returned by TimeDuration.parse.
 */
package com.tibco.xml.schema.data;

public class DataValidationError {

    private final Exception exception;

    private final String code;

    public Exception getException() {
      return exception;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    public DataValidationError(Exception exception, String code) {
      this.exception = exception;
      this.code = code;
    }

  }
