/*
 * Formatter type the factory returns for for-each-group nodes.
 */
package com.tibco.xml.transform.style;

public interface TmForEachGroupFormat extends TmFormat {
}
