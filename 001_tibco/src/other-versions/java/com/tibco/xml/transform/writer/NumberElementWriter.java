/*
 * Serializes a PatternHolder as an XslNames.XSL_TEMPLATE element with optional name and priority
 * attributes, followed by its children.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.PatternHolder;

import org.xml.sax.SAXException;

class NumberElementWriter implements NumberWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		PatternHolder o = (PatternHolder) node;
		ctxt.startElement(XslNames.XSL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		try {
			if (o.getName() != null) {
				ctxt.attribute(XslNames.NO_NS_NAME, o.getName(), null);
			}
			// The weight is converted through doubleValue into an XsDouble, so a weight of 2
			// becomes XsDouble.makeDouble(2.0). A null weight means no priority attribute.
			if (o.getWeight() != null) {
				ctxt.attribute(XslNames.NO_NS_PRIORITY, XsDouble.makeDouble(o.getWeight().doubleValue()), null);
			}
			ChildSerializer.writeChildren(o.getChildren(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		}
	}

}
