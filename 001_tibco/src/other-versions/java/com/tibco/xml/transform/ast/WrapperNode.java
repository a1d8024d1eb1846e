/*
 * Tree node that keeps NodeMarker children in its own list and hands any other child to the
 * superclass's addChild2. getExpandedName reports XslNames.XSL_IN.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ChildList;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.OptionNode;

public final class WrapperNode extends AbstractNamespaceConstructor implements OptionNode
{

	private final NodeList3	buffer;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_IN;
	}

	public ChildList getType()
	{
		return buffer;
	}

	public void addChild2(Node2 child)
	{
		// Unlike the sibling nodes, this does not reject non-marker children; it passes them to
		// AbstractNamespaceConstructor, and that class decides how to handle them.
		if (child instanceof NodeMarker)
			buffer.add((NodeMarker)child);
		else
			super.addChild2(child);
	}

	public boolean hasChildren()
	{
		// Counts only the local buffer, so children passed on to the superclass do not appear here
		// or in getChildren.
		return buffer.size() > 0;
	}

	public Node2[] getChildren()
	{
		return (buffer.size() != 0 ? buffer.toArray() : BaseNode.EMPTY);
	}

	public void clearType()
	{
		buffer.reorder();
	}

	public WrapperNode(Node2 parent)
	{
		super(parent);
		buffer = new NodeList3();
	}

	public WrapperNode(Node2 parent, int line, int col)
	{
		super(parent, line, col);
		buffer = new NodeList3();
	}

}
