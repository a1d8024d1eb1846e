/*
 * Node holding a query expression, a name and two child lists. Sort-key children go into one list,
 * path-holder children into the other, and any other child is rejected with
 * UnsupportedOperationException. getChildren joins the two lists with sort keys first. finish
 * resolves each entry yielded by the sort-key list's mode. writeTo emits only an element named
 * after the stripped class name, with an empty select element inside; the query, name and children
 * are not written.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.node.CompositeNode;
import com.tibco.xml.transform.node.FlagHolder;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeList2;
import com.tibco.xml.transform.node.NodeList4;
import com.tibco.xml.transform.node.PathHolder;
import com.tibco.xml.transform.node.SortKey;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

public final class ConstructedNode extends AbstractTypedNode implements CompositeNode {
	private SerializableExpr query;
	private ExpandedName name;
	private final ItemList2 children = new ItemList2();
	private final PathHolderList attributes = new PathHolderList();

	public ExpandedName getExpandedName() {
		// Reports the apply-templates name whatever name is stored; the stored name is read
		// through getName6.
		return XslNames.XSL_APPLY_TEMPLATES;
	}

	public SerializableExpr getQuery() {
		return this.query;
	}

	public void setQuery(SerializableExpr query) {
		this.query = query;
	}

	public void addChild2(Node2 child) {
		if(child instanceof SortKey) {
			this.children.add((SortKey)child);
		} else {
			if(!(child instanceof PathHolder)) {
				throw new UnsupportedOperationException();
			}

			this.attributes.add((PathHolder)child);
		}

	}

	public boolean hasChildren() {
		return this.children.size() > 0 || this.attributes.size() > 0;
	}

	public Node2[] getChildren() {
		return BaseNode.concatChildren(this.children.toArray(), this.attributes.toArray());
	}

	public NodeList2 getTypeInfo() {
		// The path-holder list serves as the type info and the sort-key list as the config.
		return this.attributes;
	}

	public NodeList4 getConfig() {
		return this.children;
	}

	public ExpandedName getName6() {
		return this.name;
	}

	public void setName(ExpandedName name) {
		this.name = name;
	}

	public void finish() {
		FlagHolder mode = this.children.getMode();

		// The loop stops only once isSet is false, so it relies on next moving the mode forward.
		while(mode.isSet()) {
			mode.next().resolve();
		}

	}

	public void writeTo(XmlContentHandler out) throws SAXException {
		ExpandedName qname = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		out.startElement(qname, null, XSDL.UNTYPED_ANY);

		try {
			out.startElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
			out.endElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
		} finally {
			out.endElement(qname, null, XSDL.UNTYPED_ANY);
		}

	}

	public ConstructedNode(Node2 parent, int line, int column) {
		super(parent, line, column);
	}
}
