/*
 * Represents the union of two pattern nodes, held as fixed left and right operands with no null
 * checks, and writes itself as a small XML outline.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.model.UnionXPathPattern;

import org.xml.sax.SAXException;

final class UnionPattern extends AbstractPatternNode implements
		UnionXPathPattern {
	private final XPathPatternNode lhs;

	private final XPathPatternNode rhs;

	public UnionPattern(XPathPatternNode lhs, XPathPatternNode rhs) {
		this.lhs = lhs;
		this.rhs = rhs;
	}

	public XPathPatternNode getLHS() {
		return lhs;
	}

	public XPathPatternNode getRHS() {
		return rhs;
	}

	/**
	 * The locals lhs and rhs shadow the fields and only name the child elements, which are written
	 * empty. The finally block closes the outer element even if a child event throws.
	 */
	public void writeTo(XmlContentHandler handler) throws SAXException {
		ExpandedName type = new ExpandedName(StripQualifiers
				.strip(getClass().getName()));
		ExpandedName lhs = new ExpandedName("lhs");
		ExpandedName rhs = new ExpandedName("rhs");
		handler.startElement(type, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(lhs, null, XSDL.UNTYPED_ANY);
			handler.endElement(lhs, null, XSDL.UNTYPED_ANY);
			handler.startElement(rhs, null, XSDL.UNTYPED_ANY);
			handler.endElement(rhs, null, XSDL.UNTYPED_ANY);
		} finally {
			handler.endElement(type, null, XSDL.UNTYPED_ANY);
		}

	}
}
