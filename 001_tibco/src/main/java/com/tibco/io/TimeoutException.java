/*
 * A checked exception for an operation that ran past its time limit, with or without a message.
 */
package com.tibco.io;

/**
 * Thrown when an operation does not complete within its time limit.
 */
public class TimeoutException extends Exception {
    public TimeoutException() {
        super();
    }

    public TimeoutException(String message) {
        super(message);
    }
}
