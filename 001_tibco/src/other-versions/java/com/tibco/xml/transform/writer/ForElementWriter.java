/*
 * Serializes an ElementConstructorNode as an XslNames.XSL_NUMBER element whose only content is an
 * optional select attribute. Child nodes are not written.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ElementConstructorNode;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.QueryHolder;
import com.tibco.xml.xquery.expr.SerializableExpr;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;

import org.xml.sax.SAXException;

class ForElementWriter implements LoopWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		QueryHolder ff = (ElementConstructorNode) node;
		ctxt.startElement(XslNames.XSL_NUMBER, null, XSDL.UNTYPED_ANY);
		try {
			SerializableExpr query = ff.getQuery();
			// The select text is produced by the expression's own serialize, using this node's
			// namespace resolver and the default XML convention, rather than by
			// WriterContext.evaluate.
			if (query != null) {
				String s = query.serialize(LexicalContextFactory.getNamespaceResolver(ff), DefaultXmlConvention.getInstance());
				ctxt.attribute(XslNames.NO_NS_SELECT, s, null);
			}
		} finally {
			ctxt.endElement(XslNames.XSL_NUMBER, null, XSDL.UNTYPED_ANY);
		}
	}

}
