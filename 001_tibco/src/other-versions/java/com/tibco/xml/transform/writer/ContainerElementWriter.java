/*
 * Serializes a ContainerNode as an XslNames.XSL_PROCESSING_INSTRUCTION element. Its content is the
 * node sequence from getType, each child written through the context.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContainerNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedNode;

import org.xml.sax.SAXException;

/**
 * The class fills the AttributeContainerWriter role, not ContainerWriter, as
 * DefaultWriterFactory.attributeContainerWriter shows.
 */
class ContainerElementWriter implements AttributeContainerWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {
		final TypedNode listNode = (ContainerNode) node;
		ctxt.startElement(XslNames.XSL_PROCESSING_INSTRUCTION, null, XSDL.UNTYPED_ANY);
		// The finally block closes the element even when a child write fails.
		try {
			ChildSerializer.writeChildren(listNode.getType(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_PROCESSING_INSTRUCTION, null, XSDL.UNTYPED_ANY);
		}
	}

}
