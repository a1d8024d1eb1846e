/*
 * Marker subtype of StepXPathPattern with no added members; StarStep implements it.
 */
package com.tibco.xml.xpath.pattern.model;

public interface StarStepXPathPattern
	extends StepXPathPattern
{
}
