/*
 * Represents a pattern step that matches one expanded name on a given axis; setName can replace
 * the name. writeTo serializes the step as handler events.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.NameStepXPathPattern;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

final class NameStep extends AbstractPatternNode implements NameStepXPathPattern {
	private Axis axis;

	private ExpandedName name;

	public NameStep(Axis axis, ExpandedName name) {
		this.axis = axis;
		this.name = name;
	}

	public ExpandedName getName() {
		return name;
	}

	public void setName(ExpandedName name) {
		this.name = name;
	}

	public Axis getAxis() {
		return axis;
	}

	/**
	 * Writes the stripped class name as the outer element, then a name child whose text is the
	 * ExpandedName itself, then an axis child with the axis name, in that order. The finally
	 * blocks pair every start with an end even when a call fails.
	 */
	public void writeTo(XmlContentHandler handler) throws SAXException {
		ExpandedName type = new ExpandedName(StripQualifiers
				.strip(getClass().getName()));
		ExpandedName axisEn = new ExpandedName("axis");
		ExpandedName nameEn = new ExpandedName("name");
		handler.startElement(type, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(nameEn, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(name, false);
			} finally {
				handler.endElement(nameEn, null, XSDL.UNTYPED_ANY);
			}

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
