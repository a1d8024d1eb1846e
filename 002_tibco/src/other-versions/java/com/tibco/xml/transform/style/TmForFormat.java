package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for for nodes.
 */
public interface TmForFormat extends TmFormat {
}
