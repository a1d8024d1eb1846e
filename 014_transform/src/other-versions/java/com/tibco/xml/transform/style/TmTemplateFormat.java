/*
 * Format type the factory returns for template nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmTemplateFormat extends TmFormat {
}
