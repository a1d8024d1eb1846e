/*
 * Tree node with an optional query expression and two child lists. addChild2 sends PathHolder
 * children to one list and NodeMarker children to the other, and rejects any other type.
 * getChildren passes both lists to BaseNode.concatChildren, types first, while writeTo emits only
 * an empty element named XslNames.XSL_ELEMENT_NODE.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ChildList;
import com.tibco.xml.transform.node.ComplexNode2;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeList2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.PathHolder;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

public final class ElementNode3 extends AbstractTypedNode implements ComplexNode2
{

	private SerializableExpr	query;

	/**
	 * Holds the PathHolder children; getTypeInfo exposes it as a NodeList2.
	 */
	private final NodeList4	types;

	/**
	 * Holds the NodeMarker children; getType exposes it, and clearType passes it to reorder.
	 */
	private final NodeList3	children;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_ELEMENT_NODE;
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

	public NodeList2 getTypeInfo()
	{
		return types;
	}

	public ChildList getType()
	{
		return children;
	}

	public void addChild2(Node2 child)
	{
		// The PathHolder check runs first, so a child that is both goes to types; a node of
		// neither kind throws UnsupportedOperationException.
		if (child instanceof PathHolder)
			types.add((PathHolder)child);

		else if (child instanceof NodeMarker)
			children.add((NodeMarker)child);
		else
			throw new UnsupportedOperationException();
	}

	public boolean hasChildren()
	{
		// True if either list has entries, which matches the two lists getChildren combines.
		return types.size() > 0 || children.size() > 0;
	}

	public Node2[] getChildren()
	{
		return BaseNode.concatChildren(types.toArray(), children.toArray());
	}

	public void clearType()
	{
		children.reorder();
	}

	public void writeTo(XmlContentHandler w) throws SAXException
	{
		// Only the element name is written; the query and both child lists are not serialised.
		w.startElement(XslNames.XSL_ELEMENT_NODE, null, XSDL.UNTYPED_ANY);
		w.endElement(XslNames.XSL_ELEMENT_NODE, null, XSDL.UNTYPED_ANY);
	}

	public ElementNode3(Node2 parent)
	{
		super(parent);
		types = new NodeList4();
		children = new NodeList3();
	}

	public ElementNode3(Node2 parent, int line, int col)
	{
		super(parent, line, col);
		types = new NodeList4();
		children = new NodeList3();
	}

}
