/*
 * Marker subtype of StepXPathPattern with no added members; TextNodeStep implements it.
 */
package com.tibco.xml.xpath.pattern.model;

public interface TextNodeStepXPathPattern
	extends StepXPathPattern
{
}
