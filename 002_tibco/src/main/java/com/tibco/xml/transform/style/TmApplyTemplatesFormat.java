/*
 * Formatter type the factory returns for apply-templates nodes.
 */
package com.tibco.xml.transform.style;

public interface TmApplyTemplatesFormat extends TmFormat {
}
