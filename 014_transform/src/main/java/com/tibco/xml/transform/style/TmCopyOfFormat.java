/*
 * Format type the factory returns for copy-of nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmCopyOfFormat extends TmFormat {
}
