/*
 * Static typing for a filter in the form sequence[predicate]. The sequence's item type becomes the
 * focus for the predicate. The predicate's type then decides the result: a numeric predicate gives
 * at most one item, while a boolean-like one keeps the sequence's items but makes the result
 * optional. Errors go to the sink for a bare position() predicate, for a predicate whose typed
 * value is numeric but whose own type is not, and for a predicate that cannot be loosely coerced
 * to boolean. Focus adaptation lets the sequence narrow the context first and then lets the
 * predicate adapt it in ordered mode.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.error.XPath200005Error;
import com.tibco.xml.xquery.error.XPath200010Error;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprCategory;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.ExprTag;
import com.tibco.xml.xquery.expr.NamedExpr;
import com.tibco.xml.xquery.focus.ContextFactories;

/**
 * A sequence expression filtered by a predicate expression.
 */
final class PositionalFilter extends ExpressionNode implements ExprTag {
    private final Expr sequence;
    private final Expr predicate;

    /**
     * Name that a NamedExpr predicate is compared against to spot a bare position() call.
     */
    private static final ExpandedName positionName = ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "position");

    public PositionalFilter(Expr sequence, Expr predicate) {
        this.sequence = sequence;
        this.predicate = predicate;
    }

    public int getWeight() {
        return 121;
    }

    public ExprCategory getCategory() {
        return ExprCategory.POSITIONAL_FILTER;
    }

    public SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink) {
        SmSequenceType contextSequenceType = ctx.getInputType();
        SmSequenceType vogueText = StandardSequenceTypes.anyItemSequence;
        // Even when the incoming focus is an error, both children are still resolved so their own
        // types and errors are recorded. The filter itself is then typed as a sequence of any
        // items.
        if (SequenceTypes.isErrorSequence(contextSequenceType)) {
            sequence.resolveType(ctx, sink);
            predicate.resolveType(ctx, sink);
            return sink.recordType(this, vogueText);
        }

        SmSequenceType type = sequence.resolveType(ctx, sink);
        SmSequenceType primeType = type.prime();
        // The predicate is evaluated against each item, so its focus is the sequence's item type,
        // not the whole sequence.
        ExprContext2 predicateCtx = ContextFactories.getFactory().contextOfType(primeType, ctx);
        SmSequenceType focalType = predicate.resolveType(predicateCtx, sink);
        if (SequenceTypes.isErrorSequence(focalType)) {
            // If the predicate fails to type, a string literal predicate still gives the item
            // type, and any other predicate gives the full sequence type. In both cases the
            // position and coercion checks below are skipped.
            if (predicate instanceof StringLiteral2) {
                return sink.recordType(this, primeType);
            } else {
                return sink.recordType(this, type);
            }
        }

        // a position() call as the predicate is reported as an error
        wrapPositionCall(sink);

        boolean isNumber = false;
        // A predicate whose own type is numeric is treated as a position index, and no coercion
        // error is added.
        if (SequenceTypes.isDecimalOrFloatType(focalType)) {
            isNumber = true;
        } else if (SequenceTypes.isDecimalOrFloatType(focalType.typedValue(true))) {
            ExprException2 e = new XPath200005Error(predicate);
            e.setCode(2);
            e.setSource(new FunctionCall(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "number"), predicate));
            sink.addError(e);
        } else {
            // In every other case the predicate must loosely coerce to boolean; whatever that
            // check returns goes to the sink.
            sink.addError(ArgumentCoercion.coerceArgumentLoose(focalType, StandardSequenceTypes.booleanType, predicate, sink.getFlags()));
        }
        if (isNumber) {
            boolean oneOrMore = false;
            double potentialCardinality = 1.0d;
            SmCardinality cardinality = type.quantifier();
            // A sequence with a maximum of zero stays empty after filtering, so its type is
            // returned unchanged.
            if (cardinality.getMaxOccurs() == 0) {
                return sink.recordType(this, type);
            }
            if (!oneOrMore || !(cardinality.getMinOccurs() > potentialCardinality - 1.0)) {
                // A numeric predicate picks at most one item. For example, a sequence of
                // one-or-more elements becomes an optional single element.
                type = SequenceTypes.makeOptional(type.prime());
            } else {
                type = type.prime();
            }
            return sink.recordType(this, type);
        } else {
            // A boolean-style predicate can remove any number of items, so the sequence type is
            // made optional.
            return sink.recordType(this, SequenceTypes.optionalType(type, true));
        }
    }

    public ExprContext2 adaptFocusTyped(ExprContext2 ctx, SmSequenceType type, SmCardinality card) {
        return ctx;
    }

    public ExprContext2 adaptFocus(ExprContext2 ctx) {
        ExprContext2 scopeCtx = sequence.adaptFocus(ctx);
        // The predicate adapts the context the sequence produced, in ordered mode, because
        // positions inside it depend on document order.
        return predicate.adaptFocusOrdered(scopeCtx, true);
    }

    private void wrapPositionCall(ExprEnvironment typeList) {
    	if (isPositionCall(predicate)) {
            ExprException2 e = new XPath200010Error(predicate);
            e.setCode(2);
            typeList.addError(e);
        }
    }

    /**
     * Determine if this expression is a named expression called fn:position.
     * 
     * @param expr the expression to examine
     * @return true if this expression is a position function call, false
     *         otherwise
     */
    private static boolean isPositionCall(Expr expr) {
        // Only a NamedExpr with exactly this expanded name matches; a call to any other name or an
        // unnamed expression does not.
        if (expr instanceof NamedExpr && ((NamedExpr) expr).getName().equals(positionName)) {
            return true;
        }
        return false;
    }


    public Expr[] getChildren() {
        return new Expr[] { sequence, predicate };
    }

}
