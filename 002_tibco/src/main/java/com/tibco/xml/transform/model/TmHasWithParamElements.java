package com.tibco.xml.transform.model;

/**
 * Model of a model element that has <xsl:with-param> elements.
 * 
 */
public interface TmHasWithParamElements {
    /**
     * Shared by apply-templates and call-template, which both accept xsl:with-param children.
     */
    public TmWithParamList getWithParamList();
}
