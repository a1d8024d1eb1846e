/*
 * Static helpers that compare an operand's type with what its consumer expects and return the
 * resulting warnings as a new list, empty when there is nothing to report. Both checks stay silent
 * for a null type or one already marked PREVIOUS_ERROR, so an operand whose error was reported
 * once is not reported again.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.exceptions.QmExprExceptionBooleanAlwaysFalse;
import com.tibco.xml.xquery.exceptions.QmExprExceptionExpectedMoreThanOne;
import com.tibco.xml.xquery.exceptions.QmExprExceptionRepeatingInNonRepeating;
import com.tibco.xml.xquery.model.QmCheckArguments;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprExceptionLinkedList;
import com.tibco.xml.xquery.model.QmExprExceptionList;

/**
 * Checks of an operand type against the type the operator or function expects.
 */
public final class TypeChecker {

    private TypeChecker() {
    }

    /**
     * A message when the type allows more than one item where one is expected.
     */
    public static QmExprExceptionList checkMoreThanOne(SmSequenceType type, QmExpr expr) {
        QmExprExceptionLinkedList list = new QmExprExceptionLinkedList();
        if (type != null && !SmSequenceTypeSupport.isPreviousError(type)
                && type.quantifier().getMaxOccurs() > 1) {
            list.add(new QmExprExceptionExpectedMoreThanOne(expr));
        }
        return list;
    }

    /**
     * Messages for converting a value of the actual type to the desired type: an empty value
     * where a boolean is wanted is always false, and a repeating non-node value cannot fill a
     * place that takes at most one item.
     */
    public static QmExprExceptionList checkConversion(SmSequenceType actual, SmSequenceType desired,
            QmExpr expr, QmCheckArguments args) {
        QmExprExceptionLinkedList list = new QmExprExceptionLinkedList();
        if (actual == null || SmSequenceTypeSupport.isPreviousError(actual)) {
            return list;
        }
        SmCardinality actualOccurs = actual.quantifier();
        // This test comes first: an operand that can hold no items (maxOccurs 0) gets the
        // always-false message, and the repeating check is then skipped.
        if (SmSequenceTypeSupport.isPrimitiveBoolean(desired) && actualOccurs.getMaxOccurs() == 0) {
            list.add(new QmExprExceptionBooleanAlwaysFalse(expr));
        } else if (actualOccurs.getMaxOccurs() > 1 && desired.quantifier().getMaxOccurs() <= 1
                && !SmSequenceTypeSupport.isNodeSet(actual)) {
            list.add(new QmExprExceptionRepeatingInNonRepeating(expr));
        }
        return list;
    }
}
