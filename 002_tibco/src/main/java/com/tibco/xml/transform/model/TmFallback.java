package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:fallback> element.
 * 
 */
public interface TmFallback extends TmInstruction {
}
