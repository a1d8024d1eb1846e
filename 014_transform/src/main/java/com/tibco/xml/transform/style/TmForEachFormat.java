/*
 * Format type the factory returns for for-each nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmForEachFormat extends TmFormat {
}
