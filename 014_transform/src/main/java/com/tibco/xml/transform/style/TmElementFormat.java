/*
 * Format type the factory returns for element nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmElementFormat extends TmFormat {
}
