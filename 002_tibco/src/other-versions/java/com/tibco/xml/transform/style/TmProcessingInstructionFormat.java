/*
 * Formatter type the factory returns for processing-instruction nodes.
 */
package com.tibco.xml.transform.style;

public interface TmProcessingInstructionFormat extends TmFormat {
}
