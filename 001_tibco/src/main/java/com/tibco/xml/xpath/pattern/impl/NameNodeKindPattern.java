/*
 * Pattern that matches nodes with a given expanded name and node kind by handing both to a
 * NameNodeKindXmlNodeTest used by NodeTestPattern's matches. The name and kind are also kept so
 * serialize can emit them as children of an element named after the class.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NameNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

/**
 * Matches all nodes of a given kind with a given name.
 */
final class NameNodeKindPattern extends NodeTestPattern {

	/**
	 * Name being matched
	 */
	private final ExpandedName	name;
	
	/**
	 * Node Kind of name test
	 */
	private final XmlNodeKind nodeKind;

	/**
	 * {@inheritDoc}
	 */
	public double getPriority() {
		// Priority 0 ranks a full name test above LocalNameNodeKindPattern (-0.25) and the axis
		// patterns (-0.5).
		return 0;
	}

	/**
	 * Constructor
	 */
	public NameNodeKindPattern(ExpandedName name, XmlNodeKind nodeKind) {
		super(new NameNodeKindXmlNodeTest(name, nodeKind));
		this.name = name;
		this.nodeKind = nodeKind;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		// Both element names are built before output starts, so the finally blocks below only
		// close elements.
		ExpandedName ename = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		ExpandedName nodeKindEname = new ExpandedName("node-kind");

		handler.startElement(ename, null, XSDL.UNTYPED_ANY);
		try {
			// No priority child is written here, unlike LocalNameNodeKindPattern. The output is
			// the name first and then the node kind.
			handler.startElement(NAME_NAME, null, XSDL.UNTYPED_ANY);
			try {
				// The ExpandedName itself is handed to the handler's text method, not a string
				// form of it.
				handler.text(name, false);
			} finally {
				handler.endElement(NAME_NAME, null, XSDL.UNTYPED_ANY);
			}
			
			handler.startElement(nodeKindEname, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(nodeKind.toString(), false);
			} finally {
				handler.endElement(nodeKindEname, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			handler.endElement(ename, null, XSDL.UNTYPED_ANY);
		}
	}
}
