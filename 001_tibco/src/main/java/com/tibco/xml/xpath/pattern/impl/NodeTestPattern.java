/*
 * Abstract base for patterns whose result depends only on the context item. Its final matches
 * accepts a tree node when the focus node test accepts it. Subclasses pass that node test to the
 * constructor and supply a priority, and link does nothing.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

/**
 * Base for simple pattern rules.
 */
abstract class NodeTestPattern extends AbstractPattern {

	/**
	 * {@inheritDoc}
	 */
	public abstract double getPriority();
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean matches(ExprFocus osrc, ExprContext context) {		
		XmlItem	item = osrc.getContextItem();
		
		// With no context item the result is false and the node test is never reached.
		if (item == null) {
			return false;
		}
		// Items that are not tree nodes, such as atomic values, never match.
		if (item instanceof XmlTreeNode) {
			XmlTreeNode node = (XmlTreeNode)item;
			return this.getFocusTest().matches(node);
		}
		return false;
	}

	/**
	 * Creates a pattern backed by the given node test.
	 */
	public NodeTestPattern(XmlNodeTest test) {
		super(test);
	}
		
	/////////////////////////////////////////////////////////////
	// Link
	/////////////////////////////////////////////////////////////

	/**
	 * Does nothing.
	 */
	public void link(ExprLinkContext factory) {
	}

}
