/*
 * Type-checks a filter expression. The source is typed first, its item type becomes the focus for
 * typing the predicate, and the predicate's type decides the result. A numeric predicate counts as
 * a position and gives the source's item type made optional; any other predicate gives the result
 * of createWithItemOptional over the whole source type. Messages go into the QmEvalTypeInfo. A
 * numeric value used as a boolean gets a message with an fn:number fix, a bare fn:position
 * predicate gets its own message, and other predicates get a conversion check to boolean. Results
 * are recorded through recordReturnType.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.exceptions.QmExprExceptionComparedAsBooleanNumber;
import com.tibco.xml.xquery.exceptions.QmExprExceptionPositionInsideFilter;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmExprException;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmPredicateExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

/**
 * Source expression filtered by a predicate.
 */
final class PredicateExpr extends AbstractExpr implements QmPredicateExpr {
    /**
     * The expression whose items are filtered; index 0 of getQmChildren.
     */
    private final QmExpr sourceExpr;
    private final QmExpr predicateExpr;

    /**
     * Compared with call names by isPositionCall, so both namespace URI and local name must match.
     */
    private static final ExpandedName POSITION_NAME = ExpandedName.makeName(
            "http://www.w3.org/2005/04/xpath-functions", "position"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * @param sourceExpr
     * @param predicateExpr
     */
    public PredicateExpr(final QmExpr sourceExpr, final QmExpr predicateExpr) {
        this.sourceExpr = sourceExpr;
        this.predicateExpr = predicateExpr;
    }

    public int getKindId() {
        return 121;
    }

    public QmOperator getOperator() {
        return QmOperator.Predicate;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, QmEvalTypeInfo)
     */
    public SmSequenceType evalType(final QmExprContext context, final QmEvalTypeInfo typecheckInfo) {
        SmSequenceType t1;
        // An error focus stops the filter typing itself, but both operands are still typed against
        // the unchanged context so their own messages are collected. The result is then the
        // previous-error type.
        if (SmSequenceTypeSupport.isPreviousError(context.getFocusType())) {
            // Type check both exprs so that we find all errors.
            this.sourceExpr.evalType(context, typecheckInfo);
            this.predicateExpr.evalType(context, typecheckInfo);
            return typecheckInfo.recordReturnType(this, SMDT.PREVIOUS_ERROR);
        }

        t1 = this.sourceExpr.evalType(context, typecheckInfo);
        // item type of the source, used as the focus of the predicate
        final SmSequenceType primeType1 = t1.prime();
        QmExprContext canText = DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(
                primeType1, context);
        // The predicate's messages go into the same typecheckInfo as the source's.
        final SmSequenceType t2 = this.predicateExpr.evalType(canText, typecheckInfo);

        // A failed predicate ends typing here so callers still get a usable type. A predicate that
        // is just the context item yields the item type. Any other failed predicate yields the
        // full source type.
        if (SmSequenceTypeSupport.isPreviousError(t2)) {
            if (this.predicateExpr instanceof ContextItemExpr) {
                return typecheckInfo.recordReturnType(this, primeType1);
            } else {
                return typecheckInfo.recordReturnType(this, t1);
            }
        }

        // Reached only when the predicate typed without a previous error, so fn:position is
        // flagged only in that case.
        checkPositionInFilter(typecheckInfo);

        boolean numericPredicate = false;
        // Three-way choice on the predicate type: a numeric static type marks a positional filter,
        // the second branch handles an atomized numeric value, and anything else is checked for
        // conversion to boolean.
        if (SmSequenceTypeSupport.isNumber(t2)) {
            numericPredicate = true;
        } else if (SmSequenceTypeSupport.isNumber(t2.typedValue(true))) {
            // The atomized value is numeric but is used as an effective boolean value: warn and offer fn:number().
            final QmExprException error = new QmExprExceptionComparedAsBooleanNumber(this.predicateExpr);
            error.setType(2);
            error.setFixMutator(new FunctionCallMutator(
                    ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "number"), this.predicateExpr)); //$NON-NLS-1$ //$NON-NLS-2$
            typecheckInfo.addMessage(error);
        } else {
            // Conversion messages, if any, are added in bulk, with the caller's check arguments
            // passed through.
            typecheckInfo.addMessages(TypeChecker.checkConversion(t2, SMDT.BOOLEAN,
                    this.predicateExpr, typecheckInfo.getCheckArguments()));
        }

        if (numericPredicate) {
            int occurs = 0;
            boolean minCertain = false;
            final double posn = 1;

            SmCardinality quantifier = t1.quantifier();

            // A source that can hold no items makes the filtered result empty as well, so the
            // source type is returned unchanged.
            if (quantifier.getMaxOccurs() == 0) {
                // result is ()
                return typecheckInfo.recordReturnType(this, t1);
            } else if (minCertain && quantifier.getMinOccurs() > posn - 1) {
                occurs = 1;
            }

            final SmSequenceType retTypeAST = t1;
            SmSequenceType t3;
            // When one item is not certain, the position may match nothing, so the item type is
            // made optional. For example, a source of zero or more elements filtered by [3] gives
            // at most one element.
            if (occurs != 1) {
                // position may be out of range
                t3 = SmSequenceTypeSupport.createWithItemOptional(retTypeAST.prime());
            } else {
                t3 = t1.prime();
            }
            return typecheckInfo.recordReturnType(this, t3);
        }

        // A boolean filter keeps some subset of the source, so the result is derived from the
        // whole source type rather than its item type.
        final SmSequenceType t3 = SmSequenceTypeSupport.createWithItemOptional(t1, true);
        return typecheckInfo.recordReturnType(this, t3);
    }

    /**
     * Returns the context unchanged.
     * 
     * @see com.tibco.xml.xquery.model.QmExpr#assertEvaluatesTo(QmExprContext, SmSequenceType,
     *      com.tibco.xml.schema.SmCardinality)
     */
    public QmExprContext assertEvaluatesTo(final QmExprContext context, final SmSequenceType requiredType,
            final SmCardinality appearance) {
        return context;
    }

    /**
     * Assert that the source matches and that the predicate is true.
     * 
     * @see com.tibco.xml.xquery.model.QmExpr#assertMatch(com.tibco.xml.xquery.model.QmExprContext)
     */
    public QmExprContext assertMatch(final QmExprContext context) {
        // The source is asserted first. The predicate is then asserted true in the narrowed
        // context that returns, so it sees what the source match established.
        final QmExprContext context1 = this.sourceExpr.assertMatch(context);

        return this.predicateExpr.assertBooleanValue(context1, true);
    }

    /**
     * Warns when the predicate is a call to fn:position.
     * 
     * @param typecheckInfo
     */
    private void checkPositionInFilter(final QmEvalTypeInfo typecheckInfo) {
        if (isPositionCall(this.predicateExpr)) {
            final QmExprException error = new QmExprExceptionPositionInsideFilter(this.predicateExpr);
            error.setType(2);
            typecheckInfo.addMessage(error);
        }
    }

    /**
     * Is the expression a call to fn:position?
     * 
     * @param expr
     * @return true if the expression is a call to fn:position. False otherwise.
     */
    private static boolean isPositionCall(final QmExpr expr) {
        // Only a direct call is matched. A predicate such as position() = 2 is not itself a
        // function call expression, so it is not flagged.
        if (expr instanceof QmFunctionCallExpr && ((QmFunctionCallExpr)expr).getName().equals(POSITION_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#getQmChildren()
     */
    public QmExpr[] getQmChildren() {
        // Order matters to tree walkers: index 0 is the source and index 1 the predicate, as in
        // the constructor.
        return new QmExpr[] { this.sourceExpr, this.predicateExpr };
    }
}
