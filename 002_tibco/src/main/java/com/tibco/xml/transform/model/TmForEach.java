package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:for-each> element.
 * 
 */
public interface TmForEach extends TmExpr, TmHasSelectAttribute, TmHasSortElements, TmHasTemplateBody, TmInstruction {
}
