/*
 * Base for namespace-constructor nodes that must implement ValueNode but support none of its
 * operations. Size, kind tests, item and sequence types, type matching and the conversions
 * convertTo, promote, treatAs and cast all throw UnsupportedOperationException. Subclasses supply
 * only the expanded name and the children. Code that holds one of these nodes as a ValueNode must
 * not call those methods, or it fails at run time.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.ValueNode;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ItemType;

/**
 * Placeholder implementations of ValueNode
 */
abstract class AbstractTypedNode extends AbstractNamespaceConstructor implements ValueNode {

	public int size() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isAttribute() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isAtomic() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isDocument() {
		throw new UnsupportedOperationException();
	}
	
	public int getKind() {
		throw new UnsupportedOperationException();
	}
	
	public ItemType[] getItemTypes() {
		throw new UnsupportedOperationException();
	}
	
	public boolean matchesType(ItemType arg) {
		throw new UnsupportedOperationException();
	}

	public SmSequenceType getSequenceType(ExprContext2 ctx, ExprEnvironment env) {
		throw new UnsupportedOperationException();
	}
	
	public ExprContext2 convertTo(ExprContext2 ctx, boolean validated) {
		throw new UnsupportedOperationException();
	}
	
	public ExprContext2 promote(ExprContext2 ctx) {
		throw new UnsupportedOperationException();
	}

	public ExprContext2 treatAs(ExprContext2 ctx, SmSequenceType expect) {
		throw new UnsupportedOperationException();
	}
	
	public ExprContext2 cast(ExprContext2 ctx, SmSequenceType expect, SmCardinality cardinality) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Both constructors pass their arguments unchanged to AbstractNamespaceConstructor.
	 */
	public AbstractTypedNode(Node2 container, int idx, int lim) {
        super(container, idx, lim);
    }
	public AbstractTypedNode(Node2 container) {
	    super(container);
	}

	public abstract ExpandedName getExpandedName();

	public abstract boolean hasChildren();

	public abstract Node2[] getChildren();
}
