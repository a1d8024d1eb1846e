/*
 * Format type the factory returns for text nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmTextFormat extends TmFormat {
}
