/*
 * Format type the factory returns for apply-templates nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmApplyTemplatesFormat extends TmFormat {
}
