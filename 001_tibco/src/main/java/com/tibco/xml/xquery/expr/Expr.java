/*
 * Declares the contract of a compiled expression node. It covers static typing through resolveType
 * into an ExprEnvironment, three ways to adapt the focus, flags for focus, position and hasNew,
 * and traversal through getChildren and countNodes.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;

/**
 * A node of the compiled expression tree: it types itself against a static context, tells how it
 * uses the focus, and lists its operands.
 */
public interface Expr {

    SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink);

    ExprContext2 adaptFocus(ExprContext2 ctx);

    ExprContext2 adaptFocusOrdered(ExprContext2 ctx, boolean ordered);

    ExprContext2 adaptFocusTyped(ExprContext2 ctx, SmSequenceType type, SmCardinality card);

    boolean hasNew();

    boolean usesFocus();

    boolean usesPosition();

    Expr[] getChildren();

    int countNodes();
}
