/*
 * Supplies a QmExpr whose twelve interface methods each throw UnsupportedOperationException, so
 * any use of it as an expression fails at once instead of returning a value. It keeps no state,
 * and because equals and hashCode are not overridden, instances compare only by identity.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * An expression whose operations are all unsupported.
 */
class UnsupportedExpr implements QmExpr
{
    public int getKindId()
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasNonSubTreeTraversal()
    {
        throw new UnsupportedOperationException();
    }

    public boolean requiresNodeSorting()
    {
        throw new UnsupportedOperationException();
    }

    public boolean isMultiLevel()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * contentHashCode and contentEquals both throw, so an instance cannot be placed where
     * expressions are compared or hashed by content.
     */
    public int contentHashCode()
    {
        throw new UnsupportedOperationException();
    }

    public QmExpr [] getQmChildren()
    {
        throw new UnsupportedOperationException();
    }

    public boolean contentEquals(final QmExpr expression)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Type evaluation and the assert methods throw as well, so no type or context information can
     * be derived from this expression.
     */
    public SmSequenceType evalType(final QmExprContext c, final QmEvalTypeInfo et)
    {
        throw new UnsupportedOperationException();
    }

    public QmExprContext assertBooleanValue(final QmExprContext context, final boolean isTrue)
    {
        throw new UnsupportedOperationException();
    }

    public QmExprContext assertMatch(final QmExprContext context)
    {
        throw new UnsupportedOperationException();
    }

    public QmExprContext assertEvaluatesTo(final QmExprContext context, final SmSequenceType et, final SmCardinality c)
    {
        throw new UnsupportedOperationException();
    }

    public QmExprContext assertTypedValueEvaluatesTo(final QmExprContext context, final SmSequenceType et)
    {
        throw new UnsupportedOperationException();
    }

}
