package com.tibco.xml.transform.impl.model;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.model.TmExpr;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Base class for transform model expressions. The QmExpr operations
 * are not supported here and throw UnsupportedOperationException.
 */
abstract class AbstractTmExpr extends AbstractTmNode implements TmExpr {
	/**
	 * Constructs a new AbstractTmExpr with a given parent TmNode.
	 * 
	 * @param parent the parent TmNode
	 */
	public AbstractTmExpr(TmNode parent) {
    	// The base class records line and column as -1, meaning no position.
    	super(parent);
    }
	
	/**
	 * Constructs a new AbstractTmExpr with a given parent TmNode, line number and column number.
	 * 
	 * @param parent the parent TmNode
	 */
	public AbstractTmExpr(TmNode parent, int lineNumber, int columnNumber) {
    	// The base class rejects a line or column of zero.
    	super(parent, lineNumber, columnNumber);
    }
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#getKindId()
	 */
	public int getKindId() {
		// Every QmExpr query in this class throws UnsupportedOperationException. A subclass that
		// is evaluated or analysed as an expression has to override each method that gets called
		// on it.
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
		// comparison should override them together to keep them consistent.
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
		// Type evaluation fails here, so type checking must not reach these nodes unless a
		// subclass overrides it.
		throw new UnsupportedOperationException();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExpr#assertBooleanValue(com.tibco.xml.xquery.model.QmExprContext, boolean)
	 */
	public QmExprContext assertBooleanValue(QmExprContext context, boolean b) {
		// The assert methods throw rather than return a context, so no type assertion can be made
		// on an unmodified subclass.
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
