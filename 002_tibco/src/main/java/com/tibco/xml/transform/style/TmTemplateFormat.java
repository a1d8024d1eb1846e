/*
 * Formatter type the factory returns for template nodes.
 */
package com.tibco.xml.transform.style;

public interface TmTemplateFormat extends TmFormat {
}
