/*
 * Pattern that matches nodes by local name and node kind by handing both values to a
 * LocalNameNodeKindXmlNodeTest for NodeTestPattern's matches. It also keeps the two values so
 * serialize can write them out. The output is an element named after the class, holding priority,
 * name and node-kind children in that order.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.LocalNameNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

/**
 * Matches all nodes of a given kind with a given local name.
 */
class LocalNameNodeKindPattern extends NodeTestPattern {

	/**
	 * Kept only for serialize, since matching goes through the node test built in the constructor.
	 */
	private final String		localName;
	private final XmlNodeKind	nodeKind;
	
	/**
	 * {@inheritDoc}
	 */
	public double getPriority() {
		// -0.25 ranks this below NameNodeKindPattern (0) and above the axis patterns (-0.5).
		return -0.25;
	}

	/**
	 * Constructor
	 */
	public LocalNameNodeKindPattern(String localName, XmlNodeKind nodeKind) {
		// The node test has to exist before the superclass constructor runs, so it is built inline
		// from the arguments.
		super(new LocalNameNodeKindXmlNodeTest(localName, nodeKind));
		this.localName = localName;
		this.nodeKind = nodeKind;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		// The element is named from the runtime class name, so a subclass serializes under its own
		// stripped name.
		ExpandedName ename = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		handler.startElement(ename, null, XSDL.UNTYPED_ANY);
		// Each start is paired with an end in a finally block, so the handler stays balanced even
		// if writing text throws.
		try {
			handler.startElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(XsDouble.makeDouble(getPriority()), false);
			} finally {
				handler.endElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			}			
			handler.startElement(NAME_NAME, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(localName, false);
			} finally {
				handler.endElement(NAME_NAME, null, XSDL.UNTYPED_ANY);
			}
			// The node kind is written through toString, so the text depends on XmlNodeKind's
			// string form.
			ExpandedName nodeKindExName = new ExpandedName("node-kind");
			handler.startElement(nodeKindExName, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(nodeKind.toString(), false);
			} finally {
				handler.endElement(nodeKindExName, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			handler.endElement(ename, null, XSDL.UNTYPED_ANY);
		}
	}
}
