/*
 * Tree node holding only a list of NodeMarker children, which addChild2 fills and getType or
 * getChildren read; writeTo emits an empty element named XslNames.XSL_TRACE without its children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ChildList;
import com.tibco.xml.transform.node.ElementNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;

import org.xml.sax.SAXException;

public final class ListNode2 extends AbstractTypedNode implements ElementNode
{

	private final NodeList3	buffer;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_TRACE;
	}

	public ChildList getType()
	{
		return buffer;
	}

	public void addChild2(Node2 child)
	{
		// Children that are not NodeMarker throw UnsupportedOperationException instead of being
		// dropped silently.
		if (child instanceof NodeMarker)
			buffer.add((NodeMarker)child);
		else
			throw new UnsupportedOperationException();
	}

	public boolean hasChildren()
	{
		return buffer.size() > 0;
	}

	public Node2[] getChildren()
	{
		// An empty buffer yields the shared BaseNode.EMPTY array instead of a fresh conversion.
		return (buffer.size() != 0 ? buffer.toArray() : BaseNode.EMPTY);
	}

	public void clearType()
	{
		buffer.reorder();
	}

	public void writeTo(XmlContentHandler w) throws SAXException
	{
		// Children are not written; only the start and end events for the name go out.
		w.startElement(XslNames.XSL_TRACE, null, XSDL.UNTYPED_ANY);
		w.endElement(XslNames.XSL_TRACE, null, XSDL.UNTYPED_ANY);
	}

	public ListNode2(Node2 parent, int line, int col)
	{
		super(parent, line, col);
		buffer = new NodeList3();
	}

}
