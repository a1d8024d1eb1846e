/*
 * Serializes a NamedElementNode as an element named by getName3. Its first child is an
 * XslNames.NO_NS_NAME element holding that same name as text, and the node's children follow it.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

class NamedTextElementWriter implements NamedTextWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {
		final NamedElementNode nen = (NamedElementNode) node;
		// getName3 is read for the start tag, the text and the end tag, so it must return the same
		// name each time for the tags to match.
		ctxt.startElement(nen.getName3(), null, XSDL.UNTYPED_ANY);
		try {
			ctxt.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
			// The nested try/finally closes the inner element first and then the outer one, even
			// when a write fails.
			try {
				ctxt.text(nen.getName3(), false);
			} finally {
				ctxt.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
			}
			ChildSerializer.writeChildren(nen.getChildren(), ctxt, writerContext);
		} finally {
			ctxt.endElement(nen.getName3(), null, XSDL.UNTYPED_ANY);
		}		
	}

}
