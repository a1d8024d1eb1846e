/*
 * Tree node holding a query expression and a list of NodeMarker children. addChild2 rejects other
 * node types, getChildren and getType read the list, and clearType passes it to reorder.
 * getExpandedName reports XslNames.XSL_COMMENT.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ChildList;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.ValueOfInstr;
import com.tibco.xml.xquery.expr.SerializableExpr;

public final class SequenceNode3 extends AbstractTypedNode implements ValueOfInstr
{

	private SerializableExpr	query;

	private final NodeList3	children;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_COMMENT;
	}

	/**
	 * @return Returns the select.
	 */
	public SerializableExpr getQuery()
	{
		return query;
	}

	/**
	 * @param select
	 *            The select to set.
	 */
	public void setQuery(SerializableExpr select)
	{
		this.query = select;
	}

	public ChildList getType()
	{
		return children;
	}

	public void addChild2(Node2 child)
	{
		// The guard throws UnsupportedOperationException before the cast, so the cast in the next
		// statement cannot fail.
		if (!(child instanceof NodeMarker))
			throw new UnsupportedOperationException();

		children.add((NodeMarker)child);
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	public Node2[] getChildren()
	{
		// With no children this returns the shared BaseNode.EMPTY array, so callers must not write
		// into the result.
		return (children.size() != 0 ? children.toArray() : BaseNode.EMPTY);
	}

	public void clearType()
	{
		children.reorder();
	}

	public SequenceNode3(Node2 parent)
	{
		super(parent);
		children = new NodeList3();
	}

	public SequenceNode3(Node2 parent, int line, int col)
	{
		super(parent, line, col);
		children = new NodeList3();
	}

}
