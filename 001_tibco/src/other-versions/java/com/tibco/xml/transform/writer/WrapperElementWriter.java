/*
 * Serializes a BlockNode as an XslNames.XSL_MESSAGE element. Its content is the node sequence from
 * getType, each node written through the context.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.BlockNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedNode;

import org.xml.sax.SAXException;

class WrapperElementWriter implements WrapperWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		final TypedNode list = (BlockNode) node;
		ctxt.startElement(XslNames.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
		// The finally block closes the element even if a child write throws.
		try {
			ChildSerializer.writeChildren(list.getType(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
		}
	}

}
