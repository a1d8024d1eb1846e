package com.tibco.xml.xpath.pattern.model;

import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.Axis;

/**
 * Base for every single step. Relative patterns take their axis from a step they contain.
 */
public interface StepXPathPattern
	extends XPathPatternNode
{
    /**
     * The axis of the step
     * @return the axis
     */
    public Axis getAxis();
}
