/*
 * Childless tree node holding a source query expression and four attribute value templates, each
 * stored and returned through its own accessor pair without checks. getExpandedName reports
 * XslNames.XSL_SORT. Because it implements PathHolder, ChooseNode and ElementNode3 place it in
 * their PathHolder lists.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.PathHolder;
import com.tibco.xml.xquery.expr.SerializableExpr;

public final class MultiBranchNode extends AbstractNamespaceConstructor implements PathHolder
{

	/**
	 * Set and read through setQuery and getQuery; null means no expression has been set.
	 */
	private SerializableExpr			source;

	private AttributeValueTemplate	first;

	private AttributeValueTemplate	second;

	private AttributeValueTemplate	third;

	private AttributeValueTemplate	fourth;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_SORT;
	}

	/**
	 * @return Returns the select.
	 */
	public SerializableExpr getQuery()
	{
		return source;
	}

	/**
	 * @param select
	 *            The select to set.
	 */
	public void setQuery(SerializableExpr select)
	{
		this.source = select;
	}

	public AttributeValueTemplate getFirstPath()
	{
		return first;
	}

	public void setFirstPath(AttributeValueTemplate path)
	{
		first = path;
	}

	public AttributeValueTemplate getSecondPath()
	{
		return second;
	}

	public void setSecondPath(AttributeValueTemplate path)
	{
		second = path;
	}

	public AttributeValueTemplate getThirdPath()
	{
		return third;
	}

	public void setThirdPath(AttributeValueTemplate path)
	{
		third = path;
	}

	public AttributeValueTemplate getFourthPath()
	{
		return fourth;
	}

	public void setFourthPath(AttributeValueTemplate path)
	{
		fourth = path;
	}

	public boolean hasChildren()
	{
		// Always false, and getChildren returns the shared empty array, because this node keeps no
		// child list.
		return false;
	}

	public Node2[] getChildren()
	{
		return BaseNode.EMPTY;
	}

	public MultiBranchNode(Node2 parent)
	{
		super(parent);
	}

	public MultiBranchNode(Node2 parent, int line, int col)
	{
		super(parent, line, col);
	}

}
