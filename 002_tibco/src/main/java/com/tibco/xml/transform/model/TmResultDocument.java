package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * The TM wrapper for the xsl:result-document element.
 * 
 */
public interface TmResultDocument extends TmExpr, TmHasTemplateBody,
		TmInstruction {
	ExpandedName getFormatName();

	void setFormatName(ExpandedName name);

	/**
	 * The href is an AVT, while the format name is a fixed expanded name.
	 */
	TmAVT getHRef();

	void setHRef(TmAVT href);
}
