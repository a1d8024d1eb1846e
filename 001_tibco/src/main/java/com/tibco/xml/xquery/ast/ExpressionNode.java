/*
 * Base for expression tree nodes: the focus hooks hand the context back unchanged, while hasNew,
 * usesFocus, usesPosition and countNodes are worked out by walking the array each subclass returns
 * from getChildren. Subclasses must supply resolveType, getWeight and getChildren. countNodes adds
 * up weights over the whole subtree and stores the total in this node. Equality and hashing go by
 * object identity, so two trees with the same shape are still different keys.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;

import java.util.List;
import java.util.Map;

abstract class ExpressionNode implements Expr {
    
    /**
     * Shared zero-length array that subclasses can reuse, for example as the children of a leaf
     * node.
     */
    protected static final Expr[] EMPTY = new Expr[0];

    /**
     * @see com.tibco.xml.xquery.expr.Expr#adaptFocus(com.tibco.xml.xquery.expr.ExprContext2)
     */
    public ExprContext2 adaptFocus(ExprContext2 ctx) {
        // Hands back the context as given; PathExpression and PositionalFilter in this package
        // override these hooks to narrow it.
        return ctx;
    }

    /**
     * @see com.tibco.xml.xquery.expr.Expr#adaptFocusOrdered(com.tibco.xml.xquery.expr.ExprContext2, boolean)
     */
    public ExprContext2 adaptFocusOrdered(ExprContext2 ctx, boolean ordered) {
        return ctx;
    }

    /**
     * @see com.tibco.xml.xquery.expr.Expr#adaptFocusTyped(com.tibco.xml.xquery.expr.ExprContext2, SmSequenceType, SmCardinality)
     */
    public ExprContext2 adaptFocusTyped(ExprContext2 ctx, SmSequenceType type, SmCardinality card) {
        return ctx;
    }

    public ExprContext2 adaptFocusToType(ExprContext2 ctx, SmSequenceType type) {
        return ctx;
    }

	/**
	 * @see Expr#hasNew()
	 */
	public boolean hasNew() {
		// True as soon as any child reports true; a node with no children gives false. usesFocus
		// and usesPosition below scan the children the same way.
		final Expr[] children = getChildren();
		for (int i = 0; i < children.length; ++i)
		{
			if (children[i].hasNew())
			{
				return true;
			}
		}
		return false;
	}

    /**
     * @see Expr#usesFocus()
     */
    public boolean usesFocus() {
        final Expr[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].usesFocus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see Expr#usesPosition()
     */
    public boolean usesPosition() {
        final Expr[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].usesPosition()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see Expr#resolveType(ExprContext2, ExprEnvironment)
     */
    public abstract SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink);
    
    /**
     * @see Expr#resolveType(ExprContext2, ExprEnvironment)
     */
    protected final SmSequenceType resolveTypeWith(ExprContext2 ctx, Map variables, List errors) {
    	return null;
    }

    
////////////////////////////////////////////////////////////////////////////////////////////////
// ------------------------------- incremental traversal stuff ---------------------------------
////////////////////////////////////////////////////////////////////////////////////////////////

    private int cachedCount;

    public abstract int getWeight();

    public abstract Expr[] getChildren();


    /**
     * @see com.tibco.xml.xquery.expr.Expr#countNodes()
     */
    public final int countNodes() {
        // A non-zero cache means this subtree was counted before, so the stored total is returned
        // without walking the children again.
        if (cachedCount != 0) return cachedCount;
        // Example: weight 70 with children that count 162 and 121 gives 70 + 162 + 121 = 353.
        int nodes = getWeight();
        Expr[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            nodes += children[i].countNodes();
        }
        // can't use zero to determine whether this has been cached - would force re-traversal on every call!
        if (nodes == 0) {
            nodes = 1;
        }
        cachedCount = nodes;
        return nodes;
    }

    public final boolean equals(Object obj) {
        // Identity only, and final, so no subclass can make two separate nodes compare equal.
        return this == obj;
    }
    public final int hashCode() {
        return super.hashCode();
    }
    public final boolean isContainedIn(Expr that) {
        throw new UnsupportedOperationException("TODO");
    }

    protected ExpressionNode() {}

}
