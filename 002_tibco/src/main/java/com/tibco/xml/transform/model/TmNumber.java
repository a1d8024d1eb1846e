/*
 * Declares the model for xsl:number. Count and from are parsed patterns, value is an expression
 * bundle, and level is a plain string.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * The TM wrapper for an XSL number element, <samp>xsl:number</samp>.
 * <p>
 * 
 */
public interface TmNumber extends TmExpr, TmHasSelectAttribute, TmInstruction {
	String getLevel();

	void setLevel(String level /* single, any, multiple */);

	XPathPatternNode getCount();

	void setCount(XPathPatternNode count);

	XPathPatternNode getFrom();

	void setFrom(XPathPatternNode from);

	QmExprBundle getValue();

	void setValue(QmExprBundle value);

	/**
	 * The formatting options from here down are attribute value templates, so each may hold
	 * expressions evaluated during the transform.
	 */
	TmAVT getFormat();

	void setFormat(TmAVT format);

	TmAVT getLang();

	void setLang(TmAVT lang);

	TmAVT getLetterValue();

	void setLetterValue(TmAVT letter);

	TmAVT getOrdinal();

	void setOrdinal(TmAVT ordinal);

	TmAVT getGroupingSeparator();

	void setGroupingSeparator(TmAVT separator);

	TmAVT getGroupingSize();

	void setGroupingSize(TmAVT size);
}
