/*
 * Serializes a ComplexNode2 as an XslNames.XSL_SORT element. The element gets an optional select
 * attribute, computed by WriterContext.evaluate, followed by the node's children.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ComplexNode2;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

class AttributeElementWriter implements AttributeSetWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		// Any node that is not a ComplexNode2 fails here with ClassCastException before any output
		// is written.
		ComplexNode2 o = (ComplexNode2) node;
		ctxt.startElement(XslNames.XSL_SORT, null, XSDL.UNTYPED_ANY);
		// The finally block closes the element even if the attribute or a child write throws, so
		// start and end calls stay paired.
		try {
			SerializableExpr query = o.getQuery();
			if (query != null) {
				ctxt.attribute(XslNames.NO_NS_SELECT, writerContext.evaluate(query.getExpr(), o), null);
			}
			ChildSerializer.writeChildren(o.getChildren(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_SORT, null, XSDL.UNTYPED_ANY);
		}
	}

}
