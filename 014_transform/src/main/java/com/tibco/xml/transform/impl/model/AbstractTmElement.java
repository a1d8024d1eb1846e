package com.tibco.xml.transform.impl.model;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.model.TmExpr;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Base class for transform model elements (markup that is also an expression).
 * The QmExpr operations are not supported here and throw
 * UnsupportedOperationException.
 */
abstract class AbstractTmElement extends AbstractTmMarkup implements TmExpr {
	/**
	 * Line and column become -1 through the base constructors.
	 */
	public AbstractTmElement(TmNode parent) {
		super(parent);
	}
	/**
	 * The base class rejects a line or column of zero.
	 */
	public AbstractTmElement(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#getKindId()
	 */
	public int getKindId() {
		// These nodes are markup, with local prefixes and a version, as well as TmExpr, but every
		// QmExpr query throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#hasNonSubTreeTraversal()
	 */
	public boolean hasNonSubTreeTraversal() {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#requiresNodeSorting()
	 */
	public boolean requiresNodeSorting() {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#isMultiLevel()
	 */
	public boolean isMultiLevel() {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#contentHashCode()
	 */
	public int contentHashCode() {
		// contentHashCode and contentEquals both throw, so a subclass that supports content
		// comparison should override them together.
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#getQmChildren()
	 */
	public QmExpr[] getQmChildren() {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#contentEquals(com.tibco.xml.xquery.model.QmExpr)
	 */
	public boolean contentEquals(QmExpr other) {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.xquery.model.QmEvalTypeInfo)
	 */
	@Override
	public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo typeInfo) {
		// Type evaluation is unsupported, so type checking must not reach these elements without
		// an override.
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#assertBooleanValue(com.tibco.xml.xquery.model.QmExprContext, boolean)
	 */
	public QmExprContext assertBooleanValue(QmExprContext context, boolean b) {
		// The assert methods throw rather than return a context.
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#assertMatch(com.tibco.xml.xquery.model.QmExprContext)
	 */
	public QmExprContext assertMatch(QmExprContext context) {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#assertEvaluatesTo(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.schema.SmSequenceType, com.tibco.xml.schema.SmCardinality)
	 */
	public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType type, SmCardinality maxCardinality) {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#assertTypedValueEvaluatesTo(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.schema.SmSequenceType)
	 */
	public QmExprContext assertTypedValueEvaluatesTo(QmExprContext context, SmSequenceType type) {
		throw new UnsupportedOperationException();
	}
}
