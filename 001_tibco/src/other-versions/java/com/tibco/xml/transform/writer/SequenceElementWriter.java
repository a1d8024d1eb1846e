/*
 * Serializes an ElementTemplate as an XslNames.XSL_IF element with an optional test attribute,
 * followed by its children.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ElementTemplate;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

class SequenceElementWriter implements SequenceWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		final ElementTemplate o = (ElementTemplate) node;
		ctxt.startElement(XslNames.XSL_IF, null, XSDL.UNTYPED_ANY);
		try {
			final SerializableExpr test = o.getTest();
			// The test text comes from WriterContext.evaluate with this node as context. Without a
			// test the attribute is omitted, but the children are still written.
			if (test != null) {
				ctxt.attribute(XslNames.NO_NS_TEST, writerContext.evaluate(test.getExpr(), o), null);
			}
			ChildSerializer.writeChildren(o.getChildren(), ctxt, writerContext);			
		} finally {
			ctxt.endElement(XslNames.XSL_IF, null, XSDL.UNTYPED_ANY);
		}
	}

}
