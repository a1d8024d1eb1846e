package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.xquery.TextSpan;

/**
 * This exception wraps an underlying exception, but keeps track of the
 * query text that was being processed.
 * 
 */

public class SequenceTypeException extends SmException {
	private final TextSpan query;
	public TextSpan getQuery() {
		return query;
	}
	
    /**
     * @param query e.g. the XPath expression being processed
     * @param cause the exception which was caught
     */
    public SequenceTypeException(TextSpan query, Exception cause) {
        // The query text becomes the exception message, so query must be non-null. Otherwise
        // construction fails here with a NullPointerException.
        super(query.toString(),cause);
        this.query = query;
    }
}
