/*
 * Singleton pattern whose matches returns false for every focus and context. It still passes a
 * node test to its superclass, reports priority -0.5 and serializes as an element named after the
 * class holding only a priority child.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NoNodeNodeTestXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import org.xml.sax.SAXException;

/**
 * Implements a pattern that can never match.
 */
class NoNodePattern extends AbstractPattern {

	private static final NoNodePattern instance = new NoNodePattern();
	
	public static NoNodePattern getInstance() {
		return instance;
	}
	
	/**
	 * The focus and context are never read, so a null or non-node item gives the same false
	 * result.
	 */
	public boolean matches(ExprFocus osrc, ExprContext context) throws ExprException {
		return false;
	}
	
	public double getPriority() {		
		return -0.5;
	}

	/**
	 * Does nothing.
	 */
	public void link(ExprLinkContext factory) {
	}

	/**
	 * Private, so getInstance hands out the only instance.
	 */
	private NoNodePattern() {
		super(NoNodeNodeTestXmlNodeTest.getInstance());
	}

	/**
	 * {@inheritDoc}}
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		// The element is named from the stripped runtime class name.
		ExpandedName ename = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		
		handler.startElement(ename, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			try {
				// The priority is wrapped as an XsDouble, so -0.5 is written through the handler's
				// typed text call rather than as a string.
				handler.text(XsDouble.makeDouble(getPriority()), false);
			} finally {
				handler.endElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			handler.endElement(ename, null, XSDL.UNTYPED_ANY);
		}
	}
}
