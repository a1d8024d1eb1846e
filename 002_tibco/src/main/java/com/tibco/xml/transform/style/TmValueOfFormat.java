/*
 * Formatter type the factory returns for value-of nodes.
 */
package com.tibco.xml.transform.style;

public interface TmValueOfFormat extends TmFormat {
}
