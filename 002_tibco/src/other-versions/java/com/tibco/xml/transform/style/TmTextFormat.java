/*
 * Formatter type the factory returns for text nodes.
 */
package com.tibco.xml.transform.style;

public interface TmTextFormat extends TmFormat {
}
