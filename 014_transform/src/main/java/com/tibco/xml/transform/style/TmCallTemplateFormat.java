/*
 * Format type the factory returns for call-template nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmCallTemplateFormat extends TmFormat {
}
