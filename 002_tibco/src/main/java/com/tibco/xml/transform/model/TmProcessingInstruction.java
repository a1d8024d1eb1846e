package com.tibco.xml.transform.model;

/**
 * The TM wrapper for the xsl:processing-instruction element.
 * 
 */
public interface TmProcessingInstruction extends TmExpr, TmHasTemplateBody,
		TmInstruction {

	/**
	 * The name is an AVT, so it may be computed at run time.
	 */
	TmAVT getName();

	void setName(TmAVT name);
}
