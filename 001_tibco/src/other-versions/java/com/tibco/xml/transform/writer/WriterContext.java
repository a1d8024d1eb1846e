/*
 * Callback the writers depend on: writeNode emits a nested node, and evaluate turns an expression
 * into attribute text.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.Expr;

import org.xml.sax.SAXException;

public interface WriterContext {

	void writeNode(Node2 n, XmlContentHandler handler) throws SAXException;

	String evaluate(Expr expr, Node2 context);

}
