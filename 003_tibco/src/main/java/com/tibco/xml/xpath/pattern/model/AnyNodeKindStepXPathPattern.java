/*
 * Marker subtype of StepXPathPattern with no members of its own; AnyNodeKindStep implements it.
 */
package com.tibco.xml.xpath.pattern.model;

public interface AnyNodeKindStepXPathPattern
	extends StepXPathPattern
{
}
