/*
 * Marker subtype of StepXPathPattern with no added members; DocumentNodeStep implements it.
 */
package com.tibco.xml.xpath.pattern.model;

public interface DocumentNodeStepXPathPattern
	extends StepXPathPattern
{
}
