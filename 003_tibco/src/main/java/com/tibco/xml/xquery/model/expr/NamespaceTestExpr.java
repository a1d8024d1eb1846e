/*
 * Types a "prefix:*" test by turning the namespace into an expanded name with local name "*" and
 * asking the focus type which items match it. A test that matches nothing is reported with that
 * wildcard name, but only when input-data checking is on, and it is typed as PREVIOUS_ERROR.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.exceptions.QmExprExceptionNoMatching;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmNamespaceTestExpr;

/**
 * "prefix:*": any local name in one namespace.
 */
final class NamespaceTestExpr extends AbstractNodeTestExpr implements QmNamespaceTestExpr {

    private String namespace;

    public NamespaceTestExpr(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getKindId() {
        return 93;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        // The name is built on every call, so a setNamespace between typings takes effect.
        ExpandedName test = ExpandedName.makeName(namespace, "*");
        SmSequenceType st = context.getFocusType().nameTest(test);
        if (SmSequenceTypeSupport.isVoid(st)) {
            if (evalTypeInfo.getCheckArguments().getInputDataChecking()) {
                evalTypeInfo.addMessage(new QmExprExceptionNoMatching(test, this));
            }
            // PREVIOUS_ERROR lets later checks, such as those in TypeChecker, skip this operand
            // instead of reporting it again.
            return SMDT.PREVIOUS_ERROR;
        }
        return st;
    }
}
