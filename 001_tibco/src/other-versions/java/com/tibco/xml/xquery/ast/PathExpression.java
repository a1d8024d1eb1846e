/*
 * Static typing and focus adaptation for a two-step path. The first operand is resolved against
 * the incoming context, and its item type becomes the focus for the second. The result has the
 * second operand's type, scaled to the first operand's cardinality. The adaptFocus variants run
 * the other way: the second operand's needs narrow the focus, and the narrowed type is pushed back
 * into the first operand. Each of them resolves types into a new ExprEnvironment, so errors found
 * there never reach the caller's sink.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprCategory;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprTypeTag;
import com.tibco.xml.xquery.focus.ContextFactories;

final class PathExpression extends ExpressionNode implements ExprTypeTag {
    private final Expr first;
    private final Expr second;

    public PathExpression(Expr first, Expr second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Besides the usual child scan, the path also counts as using the focus if its second step
     * creates new items or its first step uses position.
     */
    public boolean usesFocus() {
        if (super.usesFocus()) {
            return true;
        } else if (hasDependency()) {
            return true;
        } else {
            return false;
        }
    }
    
    private boolean hasDependency() {
    	return second.hasNew() || first.usesPosition();
    }

    public SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink) {
    	SmSequenceType firstType = first.resolveType(ctx, sink);
    	// Only the item type of the first result becomes the second step's focus; the cardinality
    	// is applied back onto the result further down.
    	SmSequenceType prime = firstType.prime();
        ExprContext2 newCtx = ContextFactories.getFactory().contextOfType(prime, ctx);
        SmSequenceType secondType = second.resolveType(newCtx, sink);
        
        SmCardinality firstCard = firstType.quantifier();
		// make the result type match the cardinality of the first operand
     	// unless the second operand is an error
     	if (SequenceTypes.isErrorSequence(secondType)
     			|| firstCard.equals(SmCardinality.EXACTLY_ONE)) {
     		return sink.recordType(this, secondType);
     	} else {
     		// Example: if the first operand has cardinality zero-or-more and the second resolves
     		// to a single string, the second type is rebuilt with zero-or-more and then
     		// simplified.
     		secondType = SequenceTypeFactory.cardinalityType(secondType.getContext(), secondType, firstCard);
         	
         	secondType = secondType.simplify(false);
     		
     		return sink.recordType(this, secondType);
     		
     	}
    }

    /**
     * @see com.tibco.xml.xquery.expr.Expr#adaptFocusOrdered(com.tibco.xml.xquery.expr.ExprContext2, boolean)
     */
    public ExprContext2 adaptFocusOrdered(ExprContext2 ctx, boolean ordered) {
    	// A new environment, so errors found while typing for adaptation are dropped.
    	ExprEnvironment sink = new ExprEnvironment();
        SmSequenceType primed = first.resolveType(ctx, sink);
        ExprContext2 primedCtx = ContextFactories.getFactory().contextOfType(primed, ctx);
        ExprContext2 adapted = second.adaptFocusOrdered(primedCtx, ordered);
        
        // The input type the second step needs is pushed back into the first step. A null
        // cardinality leaves that choice to the first step.
        return first.adaptFocusTyped(adapted, adapted.getInputType(), null);
    }

    /**
     * @see com.tibco.xml.xquery.expr.Expr#adaptFocus(com.tibco.xml.xquery.expr.ExprContext2)
     */
    public ExprContext2 adaptFocus(ExprContext2 ctx) {
        final ExprContext2 firstCtx = first.adaptFocus(ctx);
        // The first step is typed under its own adapted context. The new focus is then built with
        // the original context as its base.
        final ExprContext2 primed = ContextFactories.getFactory().contextOfType(first.resolveType(firstCtx, new ExprEnvironment()), ctx);
        final ExprContext2 secondCtx = second.adaptFocus(primed);
        
        // The first step is narrowed again, this time to the input type the second step required.
        return first.adaptFocusTyped(firstCtx, secondCtx.getInputType(), null);
    }

    /**
     * @see com.tibco.xml.xquery.expr.Expr#adaptFocusTyped(com.tibco.xml.xquery.expr.ExprContext2, SmSequenceType, SmCardinality)
     */
    public ExprContext2 adaptFocusTyped(ExprContext2 ctx, SmSequenceType type, SmCardinality card) {
        // Wrappers are stripped from the first step's type before it serves as the second step's
        // focus.
        final ExprContext2 primed = ContextFactories.getFactory().contextOfType(
                SequenceTypes.stripWrappers(
                		first.resolveType(ctx, new ExprEnvironment())), ctx);
        // The second step narrows the requested type to what it needs as input, and the first step
        // is then adapted to produce that type.
        type = second.adaptFocusTyped(primed, type, card).getInputType();
        return first.adaptFocusTyped(ctx, type, null);
    }

    public int getWeight() { return 70; }

    public ExprCategory getCategory() {
        return ExprCategory.PATH;
    }

    /**
     * The order, first and then second, decides the order of the scans in the base class's
     * dependency checks and node count.
     */
    public Expr[] getChildren() { return new Expr[] { first, second }; }
}
