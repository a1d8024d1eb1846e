/*
 * Formatter type the factory returns for module nodes.
 */
package com.tibco.xml.transform.style;

public interface TmModuleFormat extends TmFormat {
}
