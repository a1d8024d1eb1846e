package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for copy nodes.
 */
public interface TmCopyFormat extends TmFormat {
}
