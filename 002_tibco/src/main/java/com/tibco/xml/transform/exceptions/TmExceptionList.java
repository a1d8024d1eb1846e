package com.tibco.xml.transform.exceptions;

/**
 * A list of exceptions.
 */
public interface TmExceptionList extends TmExceptionCollection {
}
