/*
 * Represents a document-node pattern step that holds only its axis and writes itself as a small
 * tree of handler events.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.DocumentNodeStepXPathPattern;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

final class DocumentNodeStep extends AbstractPatternNode implements
		DocumentNodeStepXPathPattern {
	private Axis axis;

	public DocumentNodeStep(Axis axis) {
		this.axis = axis;
	}

	public Axis getAxis() {
		return axis;
	}

	/**
	 * Writes an element named from the stripped class name, wrapping an axis element that carries
	 * the axis name as text. Each endElement sits in a finally block, so an exception from text or
	 * from the inner element still closes the outer one.
	 */
	public void writeTo(XmlContentHandler handler) throws SAXException {
		ExpandedName type = new ExpandedName(StripQualifiers
				.strip(getClass().getName()));
		ExpandedName axisEn = new ExpandedName("axis");
		handler.startElement(type, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(axisEn, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(axis.getName(), false);
			} finally {
				handler.endElement(axisEn, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			handler.endElement(type, null, XSDL.UNTYPED_ANY);
		}
	}
	
}
