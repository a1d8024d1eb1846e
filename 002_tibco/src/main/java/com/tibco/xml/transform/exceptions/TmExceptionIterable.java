package com.tibco.xml.transform.exceptions;

/**
 * Anything that can hand out its TmException entries one at a time.
 */
public interface TmExceptionIterable {

    /**
     * Returns an iterator which may be used to return each contained
     * TmException.
     */
    TmExceptionIterator iterator();
}
