/*
 * Leaf node that reports the XSL sequence name and carries one serializable query expression,
 * stored by setQuery and read by getQuery, which returns null until it is set. It has no children,
 * so getChildren returns the shared EMPTY array.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.SequenceNode;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.expr.SerializableExpr;

public final class SequenceHolder extends AbstractTypedNode implements
		SequenceNode {

	private SerializableExpr sequence;

	public SequenceHolder(Node2 parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getExpandedName() {
		return XslNames.XSL_SEQUENCE;
	}

	public SerializableExpr getQuery() {
		return sequence;
	}

	public void setQuery(SerializableExpr sequence) {
		this.sequence = sequence;
	}

	public boolean hasChildren() {
		return false;
	}

	public Node2[] getChildren() {
		return EMPTY;
	}
	
}
