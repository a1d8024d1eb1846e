/*
 * Serializes an ExprHolderNode as an XslNames.XSL_FOR_EACH_GROUP element. The element gets an
 * optional select attribute, then the node's children written through the context.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ExprHolderNode;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.SerializableExpr;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;

import org.xml.sax.SAXException;

class ParamElementWriter implements ParamWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		ExprHolderNode o = (ExprHolderNode) node;
		ctxt.startElement(XslNames.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
		try {
			SerializableExpr query = o.getQuery();
			// The select text is produced by the expression's own serialize, using this node's
			// namespace resolver and the default XML convention, rather than by
			// WriterContext.evaluate.
			if (query != null) {
				String s = query.serialize(LexicalContextFactory.getNamespaceResolver(o), DefaultXmlConvention.getInstance());
				ctxt.attribute(XslNames.NO_NS_SELECT, s, null);
			}
			// The finally block below closes the element even when a child write throws.
			ChildSerializer.writeChildren(o.getChildren(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
		}
	}

}
