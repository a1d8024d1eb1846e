/*
 * Pattern that matches the context node when the base pattern matches it and at least one node
 * reached from it along the axis matches the next pattern. nextPattern can itself be a
 * StepPattern, so a chain of steps is checked by walking one axis after another from node to node.
 * link forwards to both sub-patterns. serialize writes the priority and the axis name.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.pattern.PatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Matches a base pattern when a node reached along an axis matches the next pattern.
 */
class StepPattern extends AbstractPattern implements XPathPatternExpr {

	/**
	 * All three fields are set once in the constructor.
	 */
	private final XPathPatternExpr	base;
	private final XPathPatternExpr	nextPattern;
	private final AxisExpression	axis;
	
	// XPathPattern
	public boolean matches(ExprFocus osrc, ExprContext context) throws ExprException {
		// Check base matches
		if (!base.matches(osrc, context)) {
			// The base is tested first, so the axis is walked only for nodes that pass it.
			return false;
		}
		// For each candidate
		if (nextPattern != null) {
			boolean		matched = false;
			// If the context item is not a tree node, the loop is skipped, matched stays false and
			// the pattern fails.
			XmlItem			item = osrc.getContextItem();

			if (item instanceof XmlTreeNode) {
				XmlTreeNode			node =  (XmlTreeNode)item;
				// The iteration uses the context's load configuration and stops at the first
				// candidate that matches. For an axis yielding A, B and C where B matches, C is
				// never visited.
				for (Iterator<?> k = axis.iterate(node, context.getLoadConfig()); k.hasNext();) {
					// The cast assumes the axis yields only tree nodes. Any other item throws
					// ClassCastException.
					node =  (XmlTreeNode)k.next();
					// Each candidate gets a fresh focus built around the next pattern's own node
					// test, not this pattern's.
					PatternFocus				subfocus = new PatternFocus(nextPattern.getFocusTest(), node);
					if (nextPattern.matches(subfocus, context)) {
						matched = true;
						break;
					}
				}
			}
			if (!matched) {
				return false;
			}
		}
		return true;
	}

	public double getPriority() {
		// The result is 0.5 whatever the sub-patterns' priorities are.
		return 0.5;
	}
	
	public void link(ExprLinkContext factory) {
		base.link(factory);
		if (nextPattern != null) {
			nextPattern.link(factory);
		}
	}

	/**
	 * Constructor
	 */
	public StepPattern(XPathPatternExpr base, AxisExpression axis, XPathPatternExpr next
	) {
		super(base.getFocusTest());
		if (base == null) {
			throw new IllegalArgumentException();
		}
		// A null axis or a null next pattern is rejected with IllegalArgumentException.
		if (axis == null) {
			throw new IllegalArgumentException();
		}
		if (next == null) {
			throw new IllegalArgumentException();
		}
		this.base = base;
		this.axis = axis;
		this.nextPattern = next;
	}

	/**
	 * {@inheritDoc}}
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		ExpandedName ename = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		ExpandedName nodeTestEname = new ExpandedName("nodeTest");
		ExpandedName directionEname = new ExpandedName("direction");
		ExpandedName nextPatternEname = new ExpandedName("nextPattern");
		
		handler.startElement(ename, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			try {
				handler.text(XsDouble.makeDouble(getPriority()), false);
			} finally {
				handler.endElement(PRIORITY_NAME, null, XSDL.UNTYPED_ANY);
			}			
			// nodeTest and nextPattern are written as empty elements. Only priority and direction
			// carry text.
			handler.startElement(nodeTestEname, null, XSDL.UNTYPED_ANY);
			handler.endElement(nodeTestEname, null, XSDL.UNTYPED_ANY);
			handler.startElement(directionEname, null, XSDL.UNTYPED_ANY);
			try {
				// The direction text is the name of the axis held by the AxisExpression.
				handler.text(axis.getAxis().getName(), false);
			} finally {
				handler.endElement(directionEname, null, XSDL.UNTYPED_ANY);
			}			
			handler.startElement(nextPatternEname, null, XSDL.UNTYPED_ANY);
			handler.endElement(nextPatternEname, null, XSDL.UNTYPED_ANY);
			
		} finally {
			handler.endElement(ename, null, XSDL.UNTYPED_ANY);
		}
	}
}
