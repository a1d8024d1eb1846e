package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for call-template nodes.
 */
public interface TmCallTemplateFormat extends TmFormat {
}
