/*
 * Formatter type the factory returns for let nodes.
 */
package com.tibco.xml.transform.style;

public interface TmLetFormat extends TmFormat {
}
