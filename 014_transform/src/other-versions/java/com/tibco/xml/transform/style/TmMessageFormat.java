/*
 * Format type the factory returns for message nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmMessageFormat extends TmFormat {
}
