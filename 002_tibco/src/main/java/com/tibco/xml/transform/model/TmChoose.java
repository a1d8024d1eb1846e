package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:choose> element.
 * 
 */
public interface TmChoose extends TmExpr, TmInstruction {
    /**
     * The when branches are held as a list, and the otherwise branch as a single element.
     */
    public TmWhenList getWhenList();
    public TmOtherwise getOtherwise();
    void normalize();
}
