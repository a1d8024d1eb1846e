package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for element-constructor nodes.
 */
public interface TmElementFormat extends TmFormat {
}
