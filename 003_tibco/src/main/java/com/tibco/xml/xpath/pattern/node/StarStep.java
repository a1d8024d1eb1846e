/*
 * Step holding only a final axis set at construction. XPathPatternFactoryImpl.createStarStep
 * builds it, and it adds no data beyond that axis.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.StarStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class StarStep
	extends AbstractXPathPatternNode
    implements StarStepXPathPattern
{
    private final Axis axis;

    public StarStep(Axis axis) {
        this.axis = axis;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.StepXPathPattern#getAxis()
     */
    @Override
    public Axis getAxis() {
        return axis;
    }
}
