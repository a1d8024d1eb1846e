/*
 * Serializes a BoundNode as an XslNames.XSL_ATTRIBUTE element that carries its two bounds as
 * attributes, followed by its children.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.BoundNode;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

class DeclarationElementWriter implements DeclarationWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		BoundNode o = (BoundNode) node;
		ctxt.startElement(XslNames.XSL_ATTRIBUTE, null, XSDL.UNTYPED_ANY);
		try {
			// The lower bound goes in NO_NS_NAME and the upper bound in NO_NS_NAMESPACE, each as
			// its toString text. A null bound leaves its attribute out, so either, both or neither
			// may appear.
			if (o.getLower() != null) {
				ctxt.attribute(XslNames.NO_NS_NAME, o.getLower().toString(), null);
			}
			if (o.getUpper() != null) {
				ctxt.attribute(XslNames.NO_NS_NAMESPACE, o.getUpper().toString(), null);
			}
			ChildSerializer.writeChildren(o.getChildren(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_ATTRIBUTE, null, XSDL.UNTYPED_ANY);
		}
	}

}
