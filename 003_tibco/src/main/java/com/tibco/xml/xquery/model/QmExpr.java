package com.tibco.xml.xquery.model;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;

/**
 * A node of the XQuery expression model. Each node knows its children, can compute its static
 * type against a context, and can narrow a context by asserting facts about its own value.
 */
public interface QmExpr
{
    /**
     * @return a number identifying the kind of expression (the grammar's node id).
     */
    public int getKindId();

    /**
     * @return true if evaluating this expression can visit nodes outside the subtree of its focus.
     */
    public boolean hasNonSubTreeTraversal();

    /**
     * @return true if the result must be sorted into document order.
     */
    public boolean requiresNodeSorting();

    /**
     * @return true if the selected nodes can lie on more than one tree level.
     */
    public boolean isMultiLevel();

    /**
     * @return a hash code consistent with {@link #contentEquals(QmExpr)}.
     */
    public int contentHashCode();

    /**
     * @return the operands of this expression, never null.
     */
    public QmExpr[] getQmChildren();

    /**
     * @return true if the other expression has the same kind and the same content.
     */
    public boolean contentEquals(QmExpr other);

    /**
     * Computes the static type of this expression.
     */
    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo);

    /**
     * @return the context narrowed by the fact that this expression has the given boolean value.
     */
    public QmExprContext assertBooleanValue(QmExprContext context, boolean booleanValue);

    /**
     * @return the context narrowed by the fact that this expression matches (selects something).
     */
    public QmExprContext assertMatch(QmExprContext context);

    /**
     * @return the context narrowed by the fact that this expression evaluates to the given type.
     */
    public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType type,
            SmCardinality cardinality);

    /**
     * @return the context narrowed by the fact that the typed value of this expression has the
     *         given type.
     */
    public QmExprContext assertTypedValueEvaluatesTo(QmExprContext context, SmSequenceType type);
}
