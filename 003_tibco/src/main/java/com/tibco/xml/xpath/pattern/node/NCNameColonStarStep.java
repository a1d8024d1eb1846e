/*
 * Step holding a final axis and a namespace string that setNamespace can replace at any time;
 * XPathPatternFactoryImpl.createNCNameColonStarStep builds it. Neither value is checked, so either
 * may be null.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.NamespaceStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class NCNameColonStarStep
	extends AbstractXPathPatternNode
    implements NamespaceStepXPathPattern
{
    private final Axis axis;
    /**
     * Not final because setNamespace overwrites it; the axis stays fixed for the life of the step.
     */
    private String namespace;

    public NCNameColonStarStep(Axis axis, String namespace) {
        this.axis = axis;
        this.namespace = namespace;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.NamespaceStepXPathPattern#getNamespace()
     */
    @Override
    public String getNamespace() {
        return namespace;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.NamespaceStepXPathPattern#setNamespace(java.lang.String)
     */
    @Override
    public void setNamespace(String ns) {
        this.namespace = ns;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.StepXPathPattern#getAxis()
     */
    @Override
    public Axis getAxis() {
        return axis;
    }
}
