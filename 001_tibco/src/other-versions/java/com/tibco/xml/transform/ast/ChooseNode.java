/*
 * Tree node with a query, then and else expressions, two compiled patterns and two child lists.
 * addChild2 sends PathHolder children to one list and NodeMarker children to the other.
 * getChildren passes both lists to BaseNode.concatChildren, PathHolder children first. writeTo
 * emits only an empty element named XslNames.XSL_FOR_EACH_GROUP, the same name getExpandedName
 * returns, with no attributes or children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ChildList;
import com.tibco.xml.transform.node.ExprHolderNode;
import com.tibco.xml.transform.node.NodeList2;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.PathHolder;
import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

public final class ChooseNode extends AbstractTypedNode implements ExprHolderNode
{

	private SerializableExpr	query;

	private SerializableExpr	thenExpr;

	private SerializableExpr	elseExpr;

	private CompiledPattern	pattern1;

	private CompiledPattern	pattern2;

	/**
	 * Holds the PathHolder children; getTypeInfo exposes it.
	 */
	private final NodeList4	types;

	/**
	 * Holds the NodeMarker children; getType exposes it, and it is the only list clearType passes
	 * to reorder.
	 */
	private final NodeList3	children;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_FOR_EACH_GROUP;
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

	public SerializableExpr getThenExpr()
	{
		return thenExpr;
	}

	public void setThenExpr(SerializableExpr thenExpr)
	{
		this.thenExpr = thenExpr;
	}

	public SerializableExpr getElseExpr()
	{
		return elseExpr;
	}

	public void setElseExpr(SerializableExpr elseExpr)
	{
		this.elseExpr = elseExpr;
	}

	public CompiledPattern getFirstPattern()
	{
		return pattern1;
	}

	public void setFirstPattern(CompiledPattern pattern1)
	{
		this.pattern1 = pattern1;
	}

	public CompiledPattern getSecondPattern()
	{
		return pattern2;
	}

	public void setSecondPattern(CompiledPattern pattern2)
	{
		this.pattern2 = pattern2;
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
		// PathHolder is tested first, so a child that implements both interfaces goes to the types
		// list; a child matching neither throws UnsupportedOperationException.
		if (child instanceof PathHolder)
			types.add((PathHolder)child);

		else if (child instanceof NodeMarker)
			children.add((NodeMarker)child);
		else
			throw new UnsupportedOperationException();
	}

	public boolean hasChildren()
	{
		return types.size() > 0 || children.size() > 0;
	}

	public Node2[] getChildren()
	{
		// The types array is passed before the children array, so PathHolder children come ahead
		// of the marker children.
		return BaseNode.concatChildren(types.toArray(), children.toArray());
	}

	public void clearType()
	{
		// Only the marker list is passed to reorder; the types list stays in the order it was
		// added.
		children.reorder();
	}

	public void writeTo(XmlContentHandler w) throws SAXException
	{
		// Only the element name is written; none of the expressions, patterns or children are
		// serialised.
		w.startElement(XslNames.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
		w.endElement(XslNames.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
	}

	public ChooseNode(Node2 parent, int line, int col)
	{
		super(parent, line, col);
		types = new NodeList4();
		children = new NodeList3();
	}

}
