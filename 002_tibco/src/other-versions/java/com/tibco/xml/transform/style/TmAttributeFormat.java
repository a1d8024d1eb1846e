package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for attribute-constructor nodes.
 */
public interface TmAttributeFormat extends TmFormat {
}
