/*
 * Evaluates a node comparison between two operands that must each yield at most one node. An empty
 * operand makes the whole result empty. Otherwise both nodes are turned into XmlCursor values and
 * passed to the subclass's isSameNode, and its answer is returned as an XsBoolean. The left
 * operand is evaluated and checked completely before the right is evaluated, so an empty left
 * means the right operand is never run.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Node comparison expression.
 */
abstract class NodeComparisonExpr extends BinaryExpr {

    /**
     * Constructor.
     *
     * @param lhs The lhs.
     * @param rhs The rhs.
     */
    public NodeComparisonExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        final XmlSequence lhsSequence = lhs.execute(focus, context);
        if (lhsSequence.isEmpty()) {
            // operand multiplicty rules
            return ItemSequence.EMPTY;
        }
        // The checks run as empty, then count, then kind; a two-item left fails on count before
        // its item kinds are examined.
        if (!lhsSequence.isSingleton()) {
            throw new ExprException("LHS is multiple items in node comparison.");
        }
        if (!lhsSequence.isNodeSet()) {
            throw new ExprException("LHS is not a node in node comparison.");
        }
        final XmlSequence rhsSequence = rhs.execute(focus, context);
        if (rhsSequence.isEmpty()) {
            return ItemSequence.EMPTY;
        }
        if (!rhsSequence.isSingleton()) {
            throw new ExprException("RHS is multiple items in node comparison.");
        }
        if (!rhsSequence.isNodeSet()) {
            throw new ExprException("RHS is not a node in node comparison.");
        }

        final XmlItem lhsItem = lhsSequence.getItem(0);
        final XmlCursor lhsCursor;
        // XiNode items are wrapped in a new XmlCursor4XiNode, and items that are already XmlCursor
        // are used as they are. Any other item throws a RuntimeException with no message.
        if (lhsItem instanceof XiNode) {
            lhsCursor = new XmlCursor4XiNode((XiNode)lhsItem);
        } else if ((lhsItem instanceof XmlCursor)) {
            lhsCursor = (XmlCursor)lhsItem;
        } else {
            throw new RuntimeException();
        }
        final XmlItem rhsItem = rhsSequence.getItem(0);
        final XmlCursor rhsCursor;
        if (rhsItem instanceof XiNode) {
            rhsCursor = new XmlCursor4XiNode((XiNode)rhsItem);
        } else if ((rhsItem instanceof XmlCursor)) {
            rhsCursor = (XmlCursor)rhsItem;
        } else {
            throw new RuntimeException();
        }

        // isSameNode decides the relation; this method only maps its result to the shared TRUE or
        // FALSE constant.
        boolean result = isSameNode(lhsCursor, rhsCursor);
        return result ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

    /**
     * @return the result of comparing the two nodes
     */
    public abstract boolean isSameNode(XmlCursor lhsNode, XmlCursor rhsNode);

}
