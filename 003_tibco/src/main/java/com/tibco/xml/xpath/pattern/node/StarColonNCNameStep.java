/*
 * Step holding a final axis and a local name that setLocalName can replace, built by
 * XPathPatternFactoryImpl.createStarColonNCNameStep. Neither value is checked, so either may be
 * null.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.LocalNameStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class StarColonNCNameStep
	extends AbstractXPathPatternNode
    implements LocalNameStepXPathPattern
{
    private final Axis axis;
    /**
     * Mutable, unlike axis; getLocalName returns whatever was stored last.
     */
    private String localName;

    public StarColonNCNameStep(Axis axis, String localName) {
        this.axis = axis;
        this.localName = localName;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.LocalNameStepXPathPattern#getLocalName()
     */
    @Override
    public String getLocalName() {
        return localName;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.LocalNameStepXPathPattern#setLocalName(java.lang.String)
     */
    @Override
    public void setLocalName(String ln) {
        localName = ln;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.StepXPathPattern#getAxis()
     */
    @Override
    public Axis getAxis() {
        return axis;
    }
}
