package com.tibco.xml.transform.model;

import com.tibco.xml.xpath.pattern.XPathPatternNode;

/**
 * This interface corresponds to the W3C XML Schema complex type TmTemplate.
 */
public interface TmTemplate
    extends
        TmDeclarationElement,
        TmHasModeAttribute,
        TmHasNameAttribute,
        TmHasParamElements,
        TmHasTemplateBody
{
    /**
     * Return the match pattern.
     */
    public XPathPatternNode getMatch();

    /**
     * Set the match pattern.
     */
    public void setMatch(XPathPatternNode value);

    /**
     * Return the priority attribute.
     */
    public Number getPriorityOverride();

    /**
     * Set the priority attribute.
     */
    public void setPriorityOverride(Number value);
}
