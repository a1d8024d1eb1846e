/*
 * Formatter type the factory returns for variable nodes.
 */
package com.tibco.xml.transform.style;

public interface TmVariableFormat extends TmFormat {
}
