/*
 * Format type the factory returns for "for" nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmForFormat extends TmFormat {
}
