/*
 * Formatter type the factory returns for number nodes.
 */
package com.tibco.xml.transform.style;

public interface TmNumberFormat extends TmFormat {
}
