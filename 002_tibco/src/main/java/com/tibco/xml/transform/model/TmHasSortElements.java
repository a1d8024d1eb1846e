package com.tibco.xml.transform.model;

/**
 * Model of a model element that has <xsl:sort> elements.
 * 
 */
public interface TmHasSortElements {
    /**
     * Shared by apply-templates, for-each and for-each-group, which all accept xsl:sort children.
     */
    TmSortList getSortList();
}
