/*
 * Base for tree nodes that are sequence expressions and also act as value nodes. Every type-query
 * and conversion method from the value-node contract throws UnsupportedOperationException here.
 * Subclasses must override any of them that a caller will use. Name, children and numeric value
 * are left abstract for each subclass to supply.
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

import java.math.BigDecimal;

abstract class AbstractNode extends AbstractSequenceExpression implements ValueNode {
	/**
	 * Like each non-abstract method below, this always throws, so calling one on a subclass that
	 * does not override it fails at run time, not at compile time.
	 */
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

	public boolean matchesType(ItemType type) {
		throw new UnsupportedOperationException();
	}

	public SmSequenceType getSequenceType(ExprContext2 exprContext, ExprEnvironment env) {
		throw new UnsupportedOperationException();
	}

	public ExprContext2 convertTo(ExprContext2 exprContext, boolean inCondition) {
		throw new UnsupportedOperationException();
	}

	public ExprContext2 promote(ExprContext2 exprContext) {
		throw new UnsupportedOperationException();
	}

	public ExprContext2 cast(ExprContext2 exprContext, SmSequenceType st, SmCardinality cardinality) {
		throw new UnsupportedOperationException();
	}

	public ExprContext2 treatAs(ExprContext2 exprContext, SmSequenceType type) {
		throw new UnsupportedOperationException();
	}

	public abstract ExpandedName getExpandedName();

	public abstract boolean hasChildren();

	public abstract Node2[] getChildren();

	public abstract BigDecimal getNumericValue();

	public abstract void setNumericValue(BigDecimal value);

	/**
	 * The parent is passed up unchanged; the second form also records a source line and column.
	 */
	public AbstractNode(Node2 parent) {
		super(parent);
	}

	public AbstractNode(Node2 parent, int line, int column) {
		super(parent, line, column);
	}
}
