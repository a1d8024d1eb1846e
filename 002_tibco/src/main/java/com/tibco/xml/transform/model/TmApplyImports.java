package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:apply-imports> element.
 * 
 */
public interface TmApplyImports extends TmInstruction {
}
