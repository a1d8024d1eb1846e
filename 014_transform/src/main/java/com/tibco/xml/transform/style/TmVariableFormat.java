/*
 * Format type the factory returns for variable nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmVariableFormat extends TmFormat {
}
