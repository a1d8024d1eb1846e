/*
 * Tree node holding a lower and an upper attribute value template plus a list of NodeMarker
 * children, which addChild2 adds and getType or getChildren read. getExpandedName reports
 * XslNames.XSL_ATTRIBUTE.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.BoundNode;
import com.tibco.xml.transform.node.ChildList;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;

public final class PairNode extends AbstractTypedNode implements BoundNode
{

	/**
	 * Read and written by getLower and setLower; it stays null until set.
	 */
	private AttributeValueTemplate	first;

	/**
	 * Read and written by getUpper and setUpper; its order relative to the lower template is never
	 * checked.
	 */
	private AttributeValueTemplate	second;

	private final NodeList3	children;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_ATTRIBUTE;
	}

	/**
	 * @return Returns the from.
	 */
	public AttributeValueTemplate getLower()
	{
		return first;
	}

	/**
	 * @param from
	 *            The from to set.
	 */
	public void setLower(AttributeValueTemplate from)
	{
		this.first = from;
	}

	/**
	 * @return Returns the to.
	 */
	public AttributeValueTemplate getUpper()
	{
		return second;
	}

	/**
	 * @param to
	 *            The to to set.
	 */
	public void setUpper(AttributeValueTemplate to)
	{
		this.second = to;
	}

	public ChildList getType()
	{
		return children;
	}

	public void addChild2(Node2 child)
	{
		// Only NodeMarker children are kept; any other node throws UnsupportedOperationException.
		if (child instanceof NodeMarker)
			children.add((NodeMarker)child);
		else
			throw new UnsupportedOperationException();
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	public Node2[] getChildren()
	{
		// Returns the shared empty array when no children have been added.
		return (children.size() != 0 ? children.toArray() : BaseNode.EMPTY);
	}

	public void clearType()
	{
		children.reorder();
	}

	public PairNode(Node2 parent)
	{
		super(parent);
		children = new NodeList3();
	}

	public PairNode(Node2 parent, int line, int col)
	{
		super(parent, line, col);
		children = new NodeList3();
	}

}
