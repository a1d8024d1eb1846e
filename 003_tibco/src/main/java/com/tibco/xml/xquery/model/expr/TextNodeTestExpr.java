/*
 * Item test for text nodes. It narrows the focus type with textTest() and reports when no text can
 * match.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.exceptions.QmExprExceptionNoMatchingText;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmTextNodeTestExpr;

final class TextNodeTestExpr extends AbstractNodeTestExpr implements QmTextNodeTestExpr {

    public TextNodeTestExpr() {}

    @Override
    public int getKindId() {
        return 109;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        SmSequenceType returnType = exprContext.getFocusType().textTest();
        // An empty match means the focus can hold no text nodes. A QmExprExceptionNoMatchingText
        // message is added, and PREVIOUS_ERROR is returned in place of the void type.
        if (SmSequenceTypeSupport.isVoid(returnType)) {
            evalInfo.addMessage(new QmExprExceptionNoMatchingText(this));
            return SMDT.PREVIOUS_ERROR;
        }
        return returnType;
    }

}
