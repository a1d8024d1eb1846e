/*
 * Format type the factory returns for characters nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmCharactersFormat extends TmFormat {
}
