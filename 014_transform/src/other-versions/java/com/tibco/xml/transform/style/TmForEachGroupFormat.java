/*
 * Format type the factory returns for for-each-group nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmForEachGroupFormat extends TmFormat {
}
