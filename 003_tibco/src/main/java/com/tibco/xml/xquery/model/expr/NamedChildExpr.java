/*
 * Wraps a single child expression under a name. Its static type and its child list both come from
 * that child, and it reports itself as a single-level step that stays within the subtree.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * A child expression that is named.
 */
final class NamedChildExpr extends AbstractExpr {
    private String name;
    private QmExpr child;
    
    /**
     * Returned when there is no child; having no elements, it can be shared by every call.
     */
    private static final QmExpr[] EMPTY_CHILDREN = new QmExpr[0];

    /**
     * Constructor.
     */
    public NamedChildExpr() {
        this.child = null;
    }

    /**
     * Constructor.
     * @param name
     * @param child
     */
    public NamedChildExpr(String name, QmExpr child) {
        this.name = name;
        this.child = child;
    }

    public boolean isMultiLevel() {
        return false;
    }

    public boolean hasNonSubTreeTraversal() {
        return false; 
    }

    /**
     * With no child, as after the no-argument constructor, the type is SMDT.PREVIOUS_ERROR instead
     * of null.
     */
    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo typeInfo) {
        //the target type shouldn't be anything other than it's child type
        return child != null ? child.evalType(context, typeInfo) : SMDT.PREVIOUS_ERROR;
    }

    public QmExpr[] getQmChildren() {
        // A new one-element array is built on each call when a child exists.
        return child == null ? EMPTY_CHILDREN : new QmExpr[] {child};
    }

    public int getKindId() {
        return 283;
    }

}
