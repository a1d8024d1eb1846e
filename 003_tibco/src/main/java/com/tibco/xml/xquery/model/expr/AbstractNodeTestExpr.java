/*
 * Types a node test from the focus alone: the focus type is asked to narrow itself to nodes, and
 * evalTypeInfo is not consulted.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Base of the node tests: the result is the nodes of the focus that pass the test.
 */
abstract class AbstractNodeTestExpr extends AbstractItemTestExpr {

    protected AbstractNodeTestExpr() {
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        // getFocusType must return a non-null type here, or this call fails.
        return context.getFocusType().nodeTest();
    }
}
