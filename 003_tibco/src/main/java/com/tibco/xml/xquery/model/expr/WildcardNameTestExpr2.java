/*
 * Name test that matches against an all-wildcard name and serves as the item test of a star step.
 * Typing asks the focus type for its members under nameTest with that name. The assert methods
 * narrow the focus type in four ways: by requiring or excluding matches for a boolean result, by a
 * desired type and cardinality, by schema lookup for a match, or by a typed-value constraint. Each
 * returns a new context with the narrowed type as its focus.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.exceptions.QmExprExceptionNoMatching;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmMutator;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

final class WildcardNameTestExpr2 extends AbstractNodeTestExpr {


    /**
     * Built from "*" for both the namespace and the local part. It is the only name this test ever
     * passes to nameTest, assertNameTest or getElementInContext.
     */
    private static final ExpandedName wildcardName = ExpandedName.makeName("*", "*");

    public WildcardNameTestExpr2() {}

    @Override
    public int getKindId() {
        return 93;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        SmSequenceType focusType = exprContext.getFocusType();
        SmSequenceType returnType = focusType.nameTest(wildcardName);
        // When nothing matches, the message is added only if input data checking is on.
        // PREVIOUS_ERROR is returned either way, so callers get the error marker even when nothing
        // was reported.
        if (SmSequenceTypeSupport.isVoid(returnType)) {
            if (evalInfo.getCheckArguments().getInputDataChecking()) {
                QmExprExceptionNoMatching message = new QmExprExceptionNoMatching(wildcardName, this);
                QmMutator mutator = null;
                message.setFixMutator(mutator);
                evalInfo.addMessage(message);
            }
            return SMDT.PREVIOUS_ERROR;
        }
        return returnType;
    }

    @Override
    public QmExprContext assertBooleanValue(QmExprContext exprContext, boolean booleanValue) {
        SmSequenceType returnType;
        SmSequenceType focusType = exprContext.getFocusType();
        focusType = focusType.nameTest(wildcardName);
        // A true value means at least one item must match, so the matches are made required. A
        // false value means none may match, so the matches are repeated with NONE cardinality and
        // simplified.
        if (booleanValue) {
            focusType = SmSequenceTypeSupport.createWithItemRequired(focusType);
            returnType = focusType;
        }
        else {
            returnType = SmSequenceTypeFactory.createRepeats(focusType, SmCardinality.NONE).simplify(false);
        }
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(returnType, exprContext);
    }

    @Override
    public QmExprContext assertEvaluatesTo(QmExprContext exprContext, SmSequenceType desiredType, SmCardinality cardinality) {
        SmSequenceType focusType = exprContext.getFocusType();
        focusType = focusType.assertNameTest(wildcardName, desiredType);
        SmSequenceType newDesiredType;
        // With a cardinality, the new focus is built from the desired type alone. Occurrence
        // indicators are stripped, then reapplied with the given cardinality unless it is
        // EXACTLY_ONE. For example, element(a)+ with REPEATING becomes element(a) repeated as
        // REPEATING, and with EXACTLY_ONE it stays element(a).
        if (cardinality != null) {
            newDesiredType = SmSequenceTypeSupport.stripOccurs(desiredType);
            if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
                // newDesiredType is unchanged
            }
            else {
                newDesiredType = SmSequenceTypeFactory.createRepeats(newDesiredType, cardinality);
            }
        }
        else {
            // Without a cardinality, the focus narrowed by assertNameTest toward the desired type
            // becomes the new focus.
            newDesiredType = focusType;
        }
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(newDesiredType, exprContext);
    }

    @Override
    public QmExprContext assertMatch(QmExprContext exprContext) {
        SmSequenceType focusType = exprContext.getFocusType();
        // Matching is resolved through getElementInContext against the in-scope schema components,
        // not through nameTest.
        focusType = SmSequenceTypeSupport.getElementInContext(wildcardName, focusType, exprContext.getInScopeSchemaComponents());
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(focusType, exprContext);
    }

    @Override
    public QmExprContext assertTypedValueEvaluatesTo(QmExprContext exprContext, SmSequenceType stringST) {
        SmSequenceType focusType;
        SmSequenceType nameTestType;
        focusType = exprContext.getFocusType();
        // Two passes over the same focus. The matches are first constrained by the typed-value
        // type stringST. That constrained type is then pushed back into the original focus through
        // assertNameTest.
        nameTestType = focusType.nameTest(wildcardName);
        nameTestType = nameTestType.assertTypedValue(stringST);
        focusType = exprContext.getFocusType();
        focusType = focusType.assertNameTest(wildcardName, nameTestType);
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(focusType, exprContext);
    }

}
