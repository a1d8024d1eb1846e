/*
 * Provides a QmExpr in which every operation, from kind and child queries to type evaluation and
 * the assert methods, throws UnsupportedOperationException. The class is package-private and not
 * abstract, so it can be created directly or extended. A subclass that overrides only some methods
 * still throws for the rest. Callers that reach any method that is not overridden fail at once
 * instead of receiving a default value.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * A QmExpr whose operations are all unsupported.
 */
class ExprBase implements QmExpr {

	/**
	 * Throws instead of returning a default id, so code that dispatches on the kind of an
	 * expression fails on a bare instance.
	 */
	public int getKindId() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#hasNonSubTreeTraversal()
	 */
	public boolean hasNonSubTreeTraversal() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#requiresNodeSorting()
	 */
	public boolean requiresNodeSorting() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#isMultiLevel()
	 */
	public boolean isMultiLevel() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#contentHashCode()
	 */
	public int contentHashCode() {
		// Throws like contentEquals below, so a bare instance cannot take part in content-based
		// hashing or comparison.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#getQmChildren()
	 */
	public QmExpr[] getQmChildren() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#contentEquals(com.tibco.xml.xquery.model.QmExpr)
	 */
	public boolean contentEquals(QmExpr other) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.xquery.model.QmEvalTypeInfo)
	 */
	public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo requestInfo) {
		// Type evaluation and the four assert methods below all throw, so no SmSequenceType or
		// derived QmExprContext comes from a bare instance.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#assertBooleanValue(com.tibco.xml.xquery.model.QmExprContext, boolean)
	 */
	public QmExprContext assertBooleanValue(QmExprContext context, boolean newValue) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#assertMatch(com.tibco.xml.xquery.model.QmExprContext)
	 */
	public QmExprContext assertMatch(QmExprContext context) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#assertEvaluatesTo(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.schema.SmSequenceType, com.tibco.xml.schema.SmCardinality)
	 */
	public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType asType,
			SmCardinality minimum) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.model.QmExpr#assertTypedValueEvaluatesTo(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.schema.SmSequenceType)
	 */
	public QmExprContext assertTypedValueEvaluatesTo(QmExprContext context, SmSequenceType type) {
		throw new UnsupportedOperationException();
	}
}
