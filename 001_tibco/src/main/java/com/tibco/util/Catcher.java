/*
 * A callback with one method for Exceptions and one for any Throwable.
 */
package com.tibco.util;

/**
 * Receives the failures that {@link Debug} reports, instead of having them thrown.
 */
public interface Catcher {
    void catchException(Exception e);

    void catchThrowable(Throwable t);
}
