package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:if> element.
 * 
 */
public interface TmIf extends TmExpr, TmHasTemplateBody, TmHasTestAttribute, TmInstruction {
}
