/*
 * Formatter type the factory returns for message nodes.
 */
package com.tibco.xml.transform.style;

public interface TmMessageFormat extends TmFormat {
}
