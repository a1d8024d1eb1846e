package com.tibco.xml.transform.model;

/**
 * The TM wrapper for the xsl:sequence element.
 * 
 */
public interface TmSequence extends TmExpr, TmHasSelectAttribute, TmInstruction {
}
