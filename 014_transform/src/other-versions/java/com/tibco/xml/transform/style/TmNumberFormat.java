/*
 * Format type the factory returns for number nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmNumberFormat extends TmFormat {
}
