/*
 * Format type the factory returns for attribute nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmAttributeFormat extends TmFormat {
}
