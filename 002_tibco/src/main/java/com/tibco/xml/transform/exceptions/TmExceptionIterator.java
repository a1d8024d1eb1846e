package com.tibco.xml.transform.exceptions;

/**
 * A typed iterator: next returns a TmException directly, so callers need no cast.
 */
public interface TmExceptionIterator {

    /**
     * Removes the last returned exception.
     */
    void remove();

    /**
     * Returns if there is another exception available.
     */
    boolean hasNext();

    /**
     * Returns the next TmException in the collection.
     */
    TmException next();
}
