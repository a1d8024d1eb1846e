/*
 * Pattern that matches a node when either of two sub-patterns matches it. Its node test is a
 * UnionXmlNodeTest over the two sides' focus tests, its priority is the larger of theirs, and link
 * forwards to the left side and then the right. serialize writes the priority plus lhs and rhs
 * elements.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.filter.UnionXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import org.xml.sax.SAXException;

/**
 * Matches if either of two patterns matches.
 */
class UnionPattern extends AbstractPattern implements XPathPatternExpr {

	/**
	 * Left hand side
	 */
	private final XPathPatternExpr		lhs;
	/**
	 * Right hand side
	 */
	private final XPathPatternExpr		rhs;
	
	/**
	 * {@inheritDoc}
	 */
	public boolean matches(ExprFocus osrc, ExprContext context) throws ExprException {
		// Short-circuit OR: when lhs matches, rhs is never evaluated, so an ExprException from rhs
		// can surface only when lhs fails.
		return lhs.matches(osrc, context)||rhs.matches(osrc, context);
	}

	/**
	 * {@inheritDoc}
	 */
	public double getPriority() {
		// For example, lhs -0.5 and rhs 0 give 0, so the union ranks as high as its strongest
		// side.
		return Math.max(lhs.getPriority(), rhs.getPriority());
	}
	
	/**
	 * Constructor
	 */
	public UnionPattern(XPathPatternExpr lhs, XPathPatternExpr rhs) {
		// Both sides are dereferenced here, so neither may be null.
		super(new UnionXmlNodeTest(lhs.getFocusTest(), rhs.getFocusTest()));
		this.lhs = lhs;
		this.rhs = rhs;
	}

	/**
	 * {@inheritDoc}
	 */
	public void link(ExprLinkContext factory) {
		lhs.link(factory);
		rhs.link(factory);
	}
 
	/**
	 * {@inheritDoc}}
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		ExpandedName ename = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		ExpandedName lhsEname = new ExpandedName("lhs");
		ExpandedName rhsEname = new ExpandedName("rhs");
		
		handler.startElement(ename, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(XsDouble.makeDouble(getPriority()), false);
			} finally {
				handler.endElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			}			
			// The lhs and rhs elements are written with no content. Only the priority child
			// carries text.
			handler.startElement(lhsEname, null, XSDL.UNTYPED_ANY);
			try {
				if (this.lhs != null) {
					
				}
			} finally {
				handler.endElement(lhsEname, null, XSDL.UNTYPED_ANY);
			}
			handler.startElement(rhsEname, null, XSDL.UNTYPED_ANY);
			try {
				if (this.rhs != null) {
					
				}
			} finally {
				handler.endElement(rhsEname, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			handler.endElement(ename, null, XSDL.UNTYPED_ANY);
		}
	}
}
