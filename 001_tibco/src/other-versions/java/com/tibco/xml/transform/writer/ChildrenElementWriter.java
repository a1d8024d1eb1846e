/*
 * Serializes an ExtendedNode as an XslNames.XSL_TEXT element with no attributes. Its content is
 * the node sequence from getType, each node written through the context.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ExtendedNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedNode;

import org.xml.sax.SAXException;

class ChildrenElementWriter implements ChildrenWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		final TypedNode list = (ExtendedNode) node;
		ctxt.startElement(XslNames.XSL_TEXT, null, XSDL.UNTYPED_ANY);
		// The finally block keeps endElement paired with startElement when a child write throws.
		try {
			ChildSerializer.writeChildren(list.getType(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_TEXT, null, XSDL.UNTYPED_ANY);
		}
	}

}
