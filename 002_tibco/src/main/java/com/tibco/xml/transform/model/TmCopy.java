package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:copy> element.
 * 
 */
public interface TmCopy extends TmExpr, TmHasTemplateBody, TmHasUseAttributeSetsAttribute, TmInstruction {
}
