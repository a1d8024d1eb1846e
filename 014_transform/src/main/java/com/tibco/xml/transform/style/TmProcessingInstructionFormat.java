/*
 * Format type the factory returns for processing-instruction nodes; it adds no methods.
 */
package com.tibco.xml.transform.style;

public interface TmProcessingInstructionFormat extends TmFormat {
}
