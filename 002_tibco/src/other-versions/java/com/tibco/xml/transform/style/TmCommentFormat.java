package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for comment nodes.
 */
public interface TmCommentFormat extends TmFormat {
}
