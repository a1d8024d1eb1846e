/*
 * Format type the factory returns for comment nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmCommentFormat extends TmFormat {
}
