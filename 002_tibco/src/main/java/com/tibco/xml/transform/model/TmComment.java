package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:comment> element.
 * 
 */
public interface TmComment extends TmExpr, TmHasSelectAttribute, TmHasTemplateBody, TmInstruction {
}
