/*
 * Entry point for writing model nodes and for turning an expression into text relative to a
 * context node.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExpr;

import org.xml.sax.SAXException;

public interface TmStyle {
	void format(TmNode node, XmlContentHandler contentHandler) throws SAXException;

	String format(QmExpr expr, TmNode context);
}
