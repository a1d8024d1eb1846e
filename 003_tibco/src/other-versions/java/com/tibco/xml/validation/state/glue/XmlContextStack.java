/*
 * Keeps a stack of XmlTreeNode values and answers prefix and default-namespace queries from
 * whichever node is on top, so namespace resolution follows a caller's position while it walks a
 * tree. The locator methods do nothing, and getLocator returns null.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.XmlCursor4XiNode;
import com.tibco.xml.validation.state.LocationContext;

import org.xml.sax.Locator;

public class XmlContextStack implements SerializationContext, LocationContext
{
	private XmlTreeNode[] nodes = new XmlTreeNode [20];
	/**
	 * -1 marks an empty stack; reset only moves top back and leaves the old entries in the array.
	 */
	private int top = -1;

	public void reset()
	{
		top = -1;
	}
	
	public void pushContextNode(XmlTreeNode node)
	{
		top += 1;
		
		// top is advanced before the check, so the 21st push grows the array from 20 slots to 40.
		if (top == nodes.length)
		{
			growNodes ();
		}
		
		nodes[top] = node;
	}

	/**
	 * Replaces the topmost node with the passed node.
	 */
	public void overwriteContextNode (XmlTreeNode node)
	{
		// Requires a non-empty stack; one slot can be reused for a run of nodes, such as each
		// attribute of an element, without a push and pop per node.
		nodes[top] = node;
	}

	private void growNodes()
	{
		XmlTreeNode[] old = nodes;
		nodes = new XmlTreeNode[old.length << 1];
		System.arraycopy(old, 0, nodes, 0, old.length);
	}

	public void popContextNode()
	{
		// Clears the slot so the array no longer references the popped node.
		nodes[top] = null;
		top -= 1;
	}

	@Override
	public XmlContext getXmlContext()
	{
		// XiNode is tested first, so an XiNode is always wrapped in a cursor; a null top slot, or
		// a node of none of the three kinds, yields null.
		XmlTreeNode node = nodes[top];
		
		// We need to convert the topmost node to an XmlContext.
		if (node instanceof XiNode)
		{
			XiNode xiNode = (XiNode) node;
			XmlCursor4XiNode nodeCursor = new XmlCursor4XiNode (xiNode);
			return new XmlContextOnXmlCursor (nodeCursor);
		}
		if (node instanceof XmlContext)
		{
			return (XmlContext) node;
		}
		if (node instanceof XmlCursor)
		{
			return new XmlContextOnXmlCursor ((XmlCursor) node);
		}
		else
		{
			return null;
		}
	}

	//
	// CONTEXT METHODS
	//
	
	@Override
	public Locator getLocator()
	{
		return null;
	}

	@Override
	public void setLocator(Locator locator)
	{
		// No-op.
	}

	@Override
	public void setAttributeName(ExpandedName name)
	{
		// Not used.
	}

	@Override
	public String getPrefixForNamespaceURI(String namespaceURI)
		throws NamespaceToPrefixResolver.NamespaceNotFoundException
	{
		// Each resolver calls into the top node directly, so the stack must be non-empty and its
		// top slot non-null.
		return nodes[top].getPrefixForNamespaceURI (namespaceURI);
	}

	@Override
	public String getNamespaceURIForPrefix(String prefix)
		throws PrefixToNamespaceResolver.PrefixNotFoundException
	{
		return nodes[top].getNamespaceURIForPrefix (prefix);
	}

	@Override
	public String getURI(String name)
	{
		return nodes[top].getURI (name);
	}

	@Override
	public String getDefaultNamespaceForElementAndTypeNames()
	{
		return nodes[top].getDefaultNamespaceForElementAndTypeNames();
	}

	@Override
	public String getDefaultNamespaceForFunctionNames()
	{
		return nodes[top].getDefaultNamespaceForFunctionNames();
	}

}
