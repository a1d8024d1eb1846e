/*
 * Format type the factory returns for module nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmModuleFormat extends TmFormat {
}
