package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:document> instruction.
 * 
 */
public interface TmDocument extends TmInstruction {
}
