/*
 * Serializes a ValueOfInstr as an XslNames.XSL_COMMENT element. Its content is the node sequence
 * returned by getType, each node written through the context.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedNode;
import com.tibco.xml.transform.node.ValueOfInstr;

import org.xml.sax.SAXException;

class ListElementWriter implements ContainerWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {
		final TypedNode listNode = (ValueOfInstr) node;
		ctxt.startElement(XslNames.XSL_COMMENT, null, XSDL.UNTYPED_ANY);
		// The finally block keeps the end tag paired with the start tag when a child write throws.
		try {
			ChildSerializer.writeChildren(listNode.getType(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_COMMENT, null, XSDL.UNTYPED_ANY);
		}
	}

}
