package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for choose nodes.
 */
public interface TmChooseFormat extends TmFormat {
}
