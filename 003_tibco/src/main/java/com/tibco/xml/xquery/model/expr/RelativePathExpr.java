/*
 * Types a two-step path. The left step is typed in the caller's context, and its item type becomes
 * the focus for typing the right step. The result is the right step's type repeated by the left
 * step's cardinality. The assert methods run the same flow for narrowing. The right step is
 * asserted in a focus built from the left step's type, and the focus type it yields is pushed back
 * into the left step through assertEvaluatesTo. requiresNodeSorting adds a check on the two steps
 * to the inherited one.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmRelativePathExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

/**
 * Relative path expression: left step "/" right step.
 */
final class RelativePathExpr extends AbstractExpr implements QmRelativePathExpr {

    private final QmExpr leftStep;
    private final QmExpr rightStep;
    /**
     * @param left
     * @param right
     */
    public RelativePathExpr(final QmExpr left, final QmExpr right) {
        this.leftStep = left;
        this.rightStep = right;
    }

    public boolean requiresNodeSorting() {
        // The inherited check runs first; either test returning true is enough.
        if (super.requiresNodeSorting()) {
            return true;
        }
        if (needsNodeSorting()) {
            return true;
        }
        return false;
    }

    /**
     * @return true if the right step leaves the subtree of its focus or the left step is multi-level.
     */
    private boolean needsNodeSorting() {
        if (this.rightStep.hasNonSubTreeTraversal() || this.leftStep.isMultiLevel()) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, QmEvalTypeInfo)
     */
    public SmSequenceType evalType(final QmExprContext context, final QmEvalTypeInfo typecheckInfo) {
        // Typed with the caller's typecheckInfo so left-step messages are reported next to the
        // right step's.
        final SmSequenceType t1 = this.leftStep.evalType(context, typecheckInfo);
        final SmSequenceType primeType1 = t1.prime();
        final QmExprContext canText = DefaultQmExprContextFactoryFactory.getInstance()
                .createWithNewFocus(primeType1, context);
        final SmSequenceType t2 = this.rightStep.evalType(canText, typecheckInfo);
        final SmCardinality quantifier1 = t1.quantifier();

        // No repeat is needed when the left step yields exactly one item or the right step already
        // failed. E.g. left element* with right attribute? becomes attribute? repeated zero or
        // more times, then simplified.
        if (SmSequenceTypeSupport.isPreviousError(t2) || quantifier1.equals(SmCardinality.EXACTLY_ONE)) {
            return typecheckInfo.recordReturnType(this, t2);
        } else {
            // repeat the right step's type by the cardinality of the left step
            return typecheckInfo.recordReturnType(this, SmSequenceTypeFactory.createRepeats(
                    t2.getContext(), t2, quantifier1).simplify(false));
        }
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#assertBooleanValue(com.tibco.xml.xquery.model.QmExprContext, boolean)
     */
    public QmExprContext assertBooleanValue(final QmExprContext context, final boolean boolVal) {
        // A fresh QmEvalTypeInfo is used and not kept, so messages from this re-typing are not
        // reported.
        final SmSequenceType newFocus = this.leftStep.evalType(context, new QmEvalTypeInfo());
        final QmExprContext newContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(
                newFocus, context);
        // The right step narrows the focus under the boolean assumption. Its resulting focus type
        // is then the type required of the left step.
        final QmExprContext rctx = this.rightStep.assertBooleanValue(newContext, boolVal);

        // A null appearance lets the left step's assertEvaluatesTo settle cardinality itself;
        // WildcardNameTestExpr, for example, then keeps its asserted type.
        return this.leftStep.assertEvaluatesTo(rctx, rctx.getFocusType(), null);
    }

    /**
     * Assert that the source item is a matching node.
     * 
     * @see com.tibco.xml.xquery.model.QmExpr#assertMatch(com.tibco.xml.xquery.model.QmExprContext)
     */
    public QmExprContext assertMatch(final QmExprContext context) {
        // The left step is matched first, and its narrowed context is used to type it. The right
        // step's context is still built over the original context.
        final QmExprContext newContext = this.leftStep.assertMatch(context);
        final SmSequenceType newFocus = this.leftStep.evalType(newContext, new QmEvalTypeInfo());
        final QmExprContext newContextLT = DefaultQmExprContextFactoryFactory.getInstance()
                .createWithNewFocus(newFocus, context);
        final QmExprContext rightResult = this.rightStep.assertMatch(newContextLT);
        // The result builds on the left match's context rather than the incoming one.
        return this.leftStep.assertEvaluatesTo(newContext, rightResult.getFocusType(), null);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#assertEvaluatesTo(QmExprContext, SmSequenceType,
     *      com.tibco.xml.schema.SmCardinality)
     */
    public QmExprContext assertEvaluatesTo(final QmExprContext context, final SmSequenceType requiredType,
            final SmCardinality appearance) {
        // Occurrence indicators and parentheses are stripped from the left type so the right step
        // sees a single-item focus, e.g. (element)* becomes element.
        final SmSequenceType newFocus = this.leftStep.evalType(context, new QmEvalTypeInfo());
        final SmSequenceType strippedTypeLeft = SmSequenceTypeSupport.stripOccursAndParens(newFocus);
        final QmExprContext newContext = DefaultQmExprContextFactoryFactory.getInstance()
                .createWithNewFocus(strippedTypeLeft, context);
        // requiredType and appearance describe the whole path result, so they go to the right step
        // unchanged.
        final QmExprContext rightResult = this.rightStep.assertEvaluatesTo(newContext, requiredType, appearance);
        // Asserted against the caller's context, not newContext, using the focus type the right
        // step settled on.
        final QmExprContext leftStepContext = this.leftStep.assertEvaluatesTo(context, rightResult.getFocusType(),
                null);
        return leftStepContext;
    }

    public int getKindId() {
        return 70;
    }

    public QmOperator getOperator() {
        return QmOperator.Slash;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#getQmChildren()
     */
    public QmExpr[] getQmChildren() {
        // Index 0 is the left step and index 1 the right step, matching the constructor.
        return new QmExpr[] {this.leftStep, this.rightStep };
    }

}
