/*
 * Format type the factory returns for literal result element nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmLiteralResultElementFormat extends TmFormat {
}
