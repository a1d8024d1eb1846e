/*
 * Tree node holding an optional query expression, a tri-state enabled flag, a target template and
 * a list of marker children. Children arrive through addChild2 and are read back through
 * getChildren or getType. writeTo serialises the node as an element named after its unqualified
 * class name, carrying the flag as a yes/no attribute.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.ChildList;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.TargetHolder;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

public final class BooleanFlagNode extends AbstractTypedNode implements TargetHolder
{

	private SerializableExpr			query;

	/**
	 * Null means unset; isEnabled treats null as false, and writeTo then leaves the attribute out.
	 */
	private Boolean						enabled;

	private AttributeValueTemplate	target;

	private final NodeList3	children;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_VALUE_OF;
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

	public AttributeValueTemplate getTarget()
	{
		return target;
	}

	public void setTarget(AttributeValueTemplate target)
	{
		this.target = target;
	}

	public Boolean getEnabled()
	{
		return enabled;
	}

	public void setEnabled(Boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled != null ? enabled.booleanValue() : false;
	}

	public ChildList getType()
	{
		return children;
	}

	public void addChild2(Node2 child)
	{
		// Only NodeMarker children are accepted; any other node type throws
		// UnsupportedOperationException, so callers must filter before adding.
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
		// With no children this returns the shared BaseNode.EMPTY array instead of converting an
		// empty list.
		return (children.size() != 0 ? children.toArray() : BaseNode.EMPTY);
	}

	public void clearType()
	{
		children.reorder();
	}

	public void writeTo(XmlContentHandler w) throws SAXException
	{
		// The element name is the class name with qualifiers removed by StripQualifiers, not the
		// XSL name returned by getExpandedName.
		ExpandedName xn = new ExpandedName(StripQualifiers.strip(getClass().getName()));
		w.startElement(xn, null, XSDL.UNTYPED_ANY);
		// The finally block ends the element even if writing the attribute throws, which keeps
		// start and end events balanced.
		try {
			// attributes
			if (enabled != null)
				w.attribute(XslNames.NO_NS_DISABLE_OUTPUT_ESCAPING, enabled.booleanValue() ? "yes" : "no", null);
			if (query != null) {}
		} finally {
			w.endElement(xn, null, XSDL.UNTYPED_ANY);
		}
	}

	public BooleanFlagNode(Node2 parent)
	{
		super(parent);
		children = new NodeList3();
	}

	public BooleanFlagNode(Node2 parent, int line, int col)
	{
		super(parent, line, col);
		children = new NodeList3();
	}

}
