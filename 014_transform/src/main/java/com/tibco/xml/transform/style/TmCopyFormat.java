/*
 * Format type the factory returns for copy nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmCopyFormat extends TmFormat {
}
