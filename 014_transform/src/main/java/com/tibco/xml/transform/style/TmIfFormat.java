/*
 * Format type the factory returns for "if" nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmIfFormat extends TmFormat {
}
