package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:for> instruction.
 * 
 */
public interface TmFor extends TmExpr, TmHasNameAttribute, TmHasSelectAttribute, TmHasTemplateBody, TmHasTypeAttribute, TmInstruction {
}
