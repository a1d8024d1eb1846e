/*
 * Formatter type the factory returns for if nodes.
 */
package com.tibco.xml.transform.style;

public interface TmIfFormat extends TmFormat {
}
