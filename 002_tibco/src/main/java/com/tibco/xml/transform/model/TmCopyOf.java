package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:copy-of> element.
 * 
 */
public interface TmCopyOf extends TmExpr, TmHasSelectAttribute, TmInstruction {
    /**
     * Boxed, so it can be null as well as true or false.
     */
    Boolean getCopyNamespaces();
    void setCopyNamespaces(Boolean copyNamespaces);
}
