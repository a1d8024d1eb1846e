/*
 * Format type the factory returns for choose nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmChooseFormat extends TmFormat {
}
