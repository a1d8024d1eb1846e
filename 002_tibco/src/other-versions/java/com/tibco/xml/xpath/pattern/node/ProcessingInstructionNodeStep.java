/*
 * Represents a processing-instruction pattern step that carries an axis, an expanded name and a
 * string literal expression; setters can replace the last two.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.ProcessingInstructionNodeStepXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

import org.xml.sax.SAXException;

final class ProcessingInstructionNodeStep extends AbstractPatternNode
		implements ProcessingInstructionNodeStepXPathPattern {
	private Axis axis;

	private ExpandedName name;

	/**
	 * Kept as the literal expression object, not its text; the factory passes it through
	 * unchanged.
	 */
	private QmStringLiteralExpr stringValue;

	public ProcessingInstructionNodeStep(Axis axis, ExpandedName name,
			QmStringLiteralExpr stringValue) {
		this.axis = axis;
		this.name = name;
		this.stringValue = stringValue;
	}

	public Axis getAxis() {
		return axis;
	}

	public ExpandedName getName() {
		return name;
	}

	public void setName(ExpandedName name) {
		this.name = name;
	}

	public QmStringLiteralExpr getStringValue() {
		return stringValue;
	}

	public void setStringValue(QmStringLiteralExpr stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * Emits the stripped class name element with a single axis child that holds the axis name; the
	 * name and string value do not appear in the output. The finally blocks close both elements
	 * even if writing the text throws.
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
