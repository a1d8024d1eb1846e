/*
 * Serializes a CompositeNode as an XslNames.XSL_APPLY_TEMPLATES element whose only content is an
 * optional select attribute holding the node's query. The node's children are never written.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.CompositeNode;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.QueryHolder;
import com.tibco.xml.xquery.expr.SerializableExpr;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;

import org.xml.sax.SAXException;

class ExpressionElementWriter implements ExpressionWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		QueryHolder o = (CompositeNode) node;
		ctxt.startElement(XslNames.XSL_APPLY_TEMPLATES, null, XSDL.UNTYPED_ANY);
		try {
			SerializableExpr query = o.getQuery();
			// Unlike writers that call WriterContext.evaluate, this text comes from the
			// expression's own serialize method. It uses the namespace resolver that
			// LexicalContextFactory gives for this node and the default XML convention.
			if (query != null) {
				String s = query.serialize(LexicalContextFactory.getNamespaceResolver(node), DefaultXmlConvention.getInstance());
				ctxt.attribute(XslNames.NO_NS_SELECT, s, null);
			}
		} finally {
			ctxt.endElement(XslNames.XSL_APPLY_TEMPLATES, null, XSDL.UNTYPED_ANY);
		}		
	}

}
