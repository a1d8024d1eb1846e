/*
 * Marker subtype of StepXPathPattern with no added members; CommentNodeStep implements it.
 */
package com.tibco.xml.xpath.pattern.model;

public interface CommentNodeStepXPathPattern
	extends StepXPathPattern
{
}
