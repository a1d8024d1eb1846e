/*
 * Writes an empty XslNames.XSL_CHOOSE element for a ContextNode; the node supplies no attributes
 * or children.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContextNode;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

class EmptyElementWriter implements EmptyWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {
		// The cast rejects any node that is not a ContextNode with ClassCastException before any
		// output is written.
		final ContextNode l = (ContextNode) node;
		
		ctxt.startElement(XslNames.XSL_CHOOSE, null, XSDL.UNTYPED_ANY);
		try {
		} finally {
			ctxt.endElement(XslNames.XSL_CHOOSE, null, XSDL.UNTYPED_ANY);
		}
	}

}
