/*
 * Runs one axis from a context node and exposes the result both as a node iterator and as an
 * expression focus. Each next call advances the underlying iterator, records the node as the
 * context item and raises the one-based position. getContextSize computes its count lazily by
 * running the same axis again on a separate iterator, then caches the result.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeIterator;
import com.tibco.xml.xquery.ExprFocus;

import java.util.Iterator;

/**
 * Defines an expression scope of a context position in an XPath path.
 */
public class AxisFocus implements ExprFocus, XmlTreeNodeIterator
{
    /**
     * The context node, axis and node test are kept so that getContextSize can start a fresh
     * iteration that leaves the main iterator untouched.
     */
    private final XmlTreeNode contextNode;
	private final NodeAxis axis;
	private final XmlNodeTest nodeTest;
	private final Iterator iterator;
	/**
	 * Stays null until the first next call.
	 */
	private XmlTreeNode contextItem;
	/**
	 * Starts at 0 and becomes 1 after the first next, giving XPath-style one-based positions.
	 */
	private int position = 0;
	/**
	 * -1 marks the size as not yet counted. An axis with no nodes caches 0.
	 */
	private int size = -1;

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.ExprFocus#getContextItem()
	 */
	public XmlItem getContextItem()
	{
		return contextItem;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.ExprFocus#getContextPosition()
	 */
	public int getContextPosition()
	{
		// Position 0 means next has not been called yet, so no position exists and the method
		// throws.
		if (position > 0) {
			return position;
		} else {
			throw new IllegalStateException();
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.ExprFocus#getContextSize()
	 */
	public int getContextSize()
	{
		// Example: if the axis yields three nodes, the first call iterates, stores 3 and returns
		// 3, and later calls return 3 without iterating again.
		if (-1 == size) {
			// count the nodes with a fresh iteration of the axis
			size = 0;
			Iterator it = axis.iterate(contextNode, nodeTest);
			while (it.hasNext()) {
				size++;
				it.next();
			}
			return size;
		} else {
			return size;
		}
	}

	public boolean hasNext()
	{
		return iterator.hasNext();
	}

	public XmlTreeNode next()
	{
		// The underlying iterator must yield XmlTreeNode objects, or the cast fails. Position is
		// raised only after next returns a node.
		contextItem = (XmlTreeNode) iterator.next();
		position++;
		return contextItem;
	}

	public void remove()
	{
		// Removal is passed to the underlying iterator and leaves the position and context item
		// unchanged.
		iterator.remove();
	}

	public AxisFocus(XmlTreeNode contextNode, NodeAxis axis, XmlNodeTest nodeTest)
	{
		super();
        this.contextNode = contextNode;
		this.axis = axis;
		this.nodeTest = nodeTest;
		// The axis is iterated once here at construction. getContextSize runs it a second time.
		this.iterator = this.axis.iterate(contextNode, nodeTest);
	}
}
