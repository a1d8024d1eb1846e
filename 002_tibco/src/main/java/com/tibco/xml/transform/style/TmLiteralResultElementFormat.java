/*
 * Formatter type the factory returns for literal result elements.
 */
package com.tibco.xml.transform.style;

public interface TmLiteralResultElementFormat extends TmFormat {
}
