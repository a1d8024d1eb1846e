/*
 * Compile-time node for an XSL variable: it stores a name, a query expression and a sequence type
 * set by callers, and keeps its NodeMarker children in one NodeList3 that getType, getChildren,
 * clearType and writeTo all share; writeTo wraps that content in an XSL_VARIABLE element.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContentList;
import com.tibco.xml.transform.node.ForEachNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

public final class SequenceNode2 extends AbstractTypedNode implements ForEachNode {

	private SmSequenceTypeBundle sequenceType;
	private SerializableExpr queryValue;
	private ExpandedName name;

	private final NodeList3 items = new NodeList3();

	/**
	 * Returns the fixed variable element name, whatever name was set.
	 */
	public ExpandedName getExpandedName() {
		return XslNames.XSL_VARIABLE;
	}

	public ExpandedName getName4() {
		return name;
	}

	public void setName(final ExpandedName expandedName) {
		name = expandedName;
	}

	public SerializableExpr getQuery() {
		return queryValue;
	}

	public void setQuery(final SerializableExpr query) {
		this.queryValue = query;
	}

	public ContentList getType() {
		return items;
	}

	public SmSequenceTypeBundle getSequenceType() {
		return sequenceType;
	}

	public void setSequenceType(final SmSequenceTypeBundle sequenceType) {
		this.sequenceType = sequenceType;
	}

	/**
	 * Only NodeMarker children are accepted; a null child fails the instanceof test and also gets
	 * UnsupportedOperationException.
	 */
	public void addChild2(final Node2 child) {
		if (child instanceof NodeMarker) {
			items.add((NodeMarker)child);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public boolean hasChildren() {
		return items.size() > 0;
	}

	public Node2 [] getChildren() {
		// Returns the shared EMPTY array when there are no items, so callers must not write into
		// the result.
		return items.size() == 0 ? EMPTY : items.toArray();
	}

	public void clearType() {
		items.reorder();
	}

	public void writeTo(final XmlContentHandler writer) throws SAXException {
		writer.startElement(XslNames.XSL_VARIABLE, null, XSDL.UNTYPED_ANY);
		// endElement runs in finally, so the element is closed even when sending the content
		// throws.
		try {
			if (items != null) {
				items.sendTo(writer);
			}
		} finally {
			writer.endElement(XslNames.XSL_VARIABLE, null, XSDL.UNTYPED_ANY);
		}
	}

	public SequenceNode2(final Node2 parent) {
		super(parent);
	}

	public SequenceNode2(final Node2 parent, final int lineNumber, final int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}
}
