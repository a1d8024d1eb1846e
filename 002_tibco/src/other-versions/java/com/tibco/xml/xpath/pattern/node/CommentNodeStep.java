/*
 * Represents a comment-node pattern step that holds only its axis and can write itself as XML
 * events to a content handler.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.CommentNodeStepXPathPattern;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

final class CommentNodeStep extends AbstractPatternNode implements
		CommentNodeStepXPathPattern {
	private Axis axis;

	public CommentNodeStep(Axis axis) {
		this.axis = axis;
	}

	public Axis getAxis() {
		return axis;
	}

	/**
	 * Emits an element named from the class name via StripQualifiers, with one axis child that
	 * holds the axis name. The nested finally blocks close each element even if writing its
	 * content throws, which keeps start and end events paired.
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
