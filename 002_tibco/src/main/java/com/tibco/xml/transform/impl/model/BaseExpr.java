/*
 * Abstract base for expression nodes built on the plain node chain rather than the markup chain.
 * It takes parent and source-position handling from ExprNode and TmNodeBase, and it answers the
 * expression-analysis queries with UnsupportedOperationException. Subclasses can stand as
 * expressions in the tree, but callers must not run type evaluation, content comparison or
 * assertion queries on them. Only the two constructors do real work.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.model.TmExpr;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Every method declared here except the constructors throws, so a caller that reaches type
 * evaluation, hashing, comparison or assertions on such a node gets an exception rather than a
 * result.
 */
abstract class BaseExpr
    extends ExprNode
    implements TmExpr
{
    /**
     * This constructor leaves line and column at -1 through the base class.
     */
    public BaseExpr(TmNode parent) {
        super(parent);
    }

    public BaseExpr(TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }

    /**
     * Unsupported
     */
    public int getKindId() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public boolean hasNonSubTreeTraversal() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public boolean requiresNodeSorting() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public boolean isMultiLevel() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public int contentHashCode() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#getQmChildren()
     */
    public QmExpr[] getQmChildren() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public boolean contentEquals(QmExpr anotherExpr) {
        // Throws for any argument, including null and this node itself, so these nodes cannot be
        // compared by content.
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public SmSequenceType evalType(QmExprContext env, QmEvalTypeInfo origType) {
        // No type is inferred; the environment and original type are not read before the throw.
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public QmExprContext assertBooleanValue(QmExprContext env, boolean value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public QmExprContext assertMatch(QmExprContext env) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public QmExprContext assertEvaluatesTo(
            QmExprContext env,
            SmSequenceType sequenceType,
            SmCardinality cardinality) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public QmExprContext assertTypedValueEvaluatesTo(
            QmExprContext env,
            SmSequenceType sequenceType) {
        throw new UnsupportedOperationException();
    }
}
