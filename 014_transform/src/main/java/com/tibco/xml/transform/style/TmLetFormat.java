/*
 * Format type the factory returns for let nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmLetFormat extends TmFormat {
}
