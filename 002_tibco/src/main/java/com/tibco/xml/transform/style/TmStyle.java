/*
 * Writes a model node to a handler, and renders an expression as text relative to a node.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExpr;

import org.xml.sax.SAXException;

public interface TmStyle {

	public void format(TmNode node, XmlContentHandler handler) throws SAXException;

	public String format(QmExpr expr, TmNode node);
}
