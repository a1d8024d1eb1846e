package com.tibco.xml.transform.model;

import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * The TM wrapper for xsl:key. It is a top-level declaration element.
 * 
 */
public interface TmKey extends TmDeclarationElement, TmHasNameAttribute {
	/**
	 * The match is held as a parsed pattern, the use as an expression bundle.
	 */
	XPathPatternNode getMatch();

	void setMatch(XPathPatternNode parsedPattern);

	QmExprBundle getUse();

	void setUse(QmExprBundle use);
}
