package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for for-each nodes.
 */
public interface TmForEachFormat extends TmFormat {
}
