/*
 * Childless tree node that pairs a query expression with a tri-state Boolean flag; setFlag sets
 * the flag, getValue reads it, and it may be null while unset.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.BooleanNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.SerializableExpr;

public class OptionalNode extends AbstractTypedNode implements BooleanNode
{

	private SerializableExpr	query;

	private Boolean			flag;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_COPY_OF;
	}

	public SerializableExpr getQuery()
	{
		return query;
	}

	public void setQuery(SerializableExpr query)
	{
		this.query = query;
	}

	public Boolean getValue()
	{
		return flag;
	}

	public void setFlag(Boolean flag)
	{
		this.flag = flag;
	}

	public boolean hasChildren()
	{
		// The node has no child list, so this is always false and getChildren returns the shared
		// empty array.
		return false;
	}

	public Node2[] getChildren()
	{
		return BaseNode.EMPTY;
	}

	public OptionalNode(Node2 parent)
	{
		super(parent);
	}

	public OptionalNode(Node2 parent, int line, int col)
	{
		super(parent, line, col);
	}

}
