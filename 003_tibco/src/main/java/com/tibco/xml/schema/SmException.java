/*
 * Exception type of the schema model: each constructor passes its message, culprit exception or
 * both straight to WrappedException, and getCulprit reads the culprit back, cast to Exception.
 */
package com.tibco.xml.schema;

import com.tibco.util.WrappedException;

/**
 * Thrown by the schema model. It carries a message, a culprit exception, or both.
 */
public class SmException extends WrappedException {
    public SmException(String message) {
        super(message);
    }

    public SmException(Exception culprit) {
        super(culprit);
    }

    public SmException(String message, Exception culprit) {
        super(message, culprit);
    }

    public Exception getCulprit() {
        return (Exception) culprit;
    }
}
