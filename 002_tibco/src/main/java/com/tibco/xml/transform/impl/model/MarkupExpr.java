/*
 * Abstract base for XSL elements that also stand as expressions. It extends MarkupNode, so it
 * keeps that class's local prefix mappings and inherited spec version, and it stubs the
 * expression-analysis queries by throwing UnsupportedOperationException. The stubs match those in
 * BaseExpr, which sits on the plain node chain instead. ApplyTemplatesElement, AttributeElement
 * and AttributeSetElement build on this class.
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
 * Every method declared here besides the constructors throws, so code that walks these nodes as
 * expressions must not ask them for kinds, types, hashes, children or assertions.
 */
abstract class MarkupExpr
    extends MarkupNode
    implements TmExpr
{
    public MarkupExpr(TmNode parent) {
        super(parent);
    }

    public MarkupExpr(TmNode parent, int lineNumber, int colNumber) {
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
     * Unsupported
     */
    public QmExpr[] getQmChildren() {
        // This throws instead of giving an empty array, so a walker cannot treat these nodes as
        // leaf expressions.
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public boolean contentEquals(QmExpr anotherExpr) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    public SmSequenceType evalType(QmExprContext env, QmEvalTypeInfo origType) {
        // No result type is produced for any environment.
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
