/*
 * Gives subclasses structural defaults computed from getQmChildren alone. A traversal flag is true
 * when any child has it, hashing and equality recurse over the children, and null entries in the
 * child array are tolerated everywhere. A subclass holding operator or literal content that does
 * not override contentEquals and contentHashCode compares equal to any node of the same class with
 * equal children.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Base of the expression model classes. The traversal properties are derived from the children;
 * the assert methods learn nothing and return the context unchanged unless a subclass knows more.
 */
abstract class AbstractExpr implements QmExpr {

    protected static final QmExpr[] EMPTY_CHILDREN = new QmExpr[0];

    /**
     * The children of an expression without operands.
     */
    protected final QmExpr[] children = EMPTY_CHILDREN;

    protected AbstractExpr() {
    }

    public boolean hasNonSubTreeTraversal() {
        QmExpr[] kids = getQmChildren();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] != null && kids[i].hasNonSubTreeTraversal()) {
                return true;
            }
        }
        return false;
    }

    public boolean requiresNodeSorting() {
        QmExpr[] kids = getQmChildren();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] != null && kids[i].requiresNodeSorting()) {
                return true;
            }
        }
        return false;
    }

    public boolean isMultiLevel() {
        return false;
    }

    /**
     * Example: a node of kind 5 whose two children hash to 7 and 9 gives (31*5+7)*31+9 = 5031; a
     * null child contributes 0.
     */
    public int contentHashCode() {
        int hash = getKindId();
        QmExpr[] kids = getQmChildren();
        for (int i = 0; i < kids.length; i++) {
            hash = 31 * hash + (kids[i] == null ? 0 : kids[i].contentHashCode());
        }
        return hash;
    }

    public boolean contentEquals(QmExpr other) {
        if (other == this) {
            return true;
        }
        // Class equality, not the kind id, decides: nodes of different classes never match, even
        // when their children are equal.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        QmExpr[] kids = getQmChildren();
        QmExpr[] otherKids = other.getQmChildren();
        if (kids.length != otherKids.length) {
            return false;
        }
        for (int i = 0; i < kids.length; i++) {
            // A null child matches only a null child in the same position.
            if (kids[i] == null ? otherKids[i] != null : !kids[i].contentEquals(otherKids[i])) {
                return false;
            }
        }
        return true;
    }

    public QmExprContext assertBooleanValue(QmExprContext context, boolean booleanValue) {
        return context;
    }

    public QmExprContext assertMatch(QmExprContext context) {
        return context;
    }

    public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType type,
            SmCardinality cardinality) {
        return context;
    }

    public QmExprContext assertTypedValueEvaluatesTo(QmExprContext context, SmSequenceType type) {
        return context;
    }
}
