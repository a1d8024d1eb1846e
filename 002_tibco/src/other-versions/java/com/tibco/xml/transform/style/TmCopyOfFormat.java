package com.tibco.xml.transform.style;

/**
 * Formatter type the factory returns for copy-of nodes.
 */
public interface TmCopyOfFormat extends TmFormat {
}
