/*
 * Types a name test against the focus type and narrows the context once the test is known to hold,
 * fail or match. evalType asks the focus type which items carry the name. A void answer means
 * nothing matches; it is reported only under input-data checking and typed PREVIOUS_ERROR. Each
 * assert method returns a context derived from the given one, with the refined type as its new
 * focus.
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
import com.tibco.xml.xquery.model.QmNameTestExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

/**
 * A name test with a namespace and a local name, neither a wildcard.
 */
final class NameTestExpr extends AbstractNodeTestExpr implements QmNameTestExpr {

    private ExpandedName name;

    public NameTestExpr(ExpandedName name) {
        this.name = name;
    }

    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public int getKindId() {
        return 93;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        SmSequenceType st = context.getFocusType().nameTest(name);
        if (SmSequenceTypeSupport.isVoid(st)) {
            if (evalTypeInfo.getCheckArguments().getInputDataChecking()) {
                evalTypeInfo.addMessage(new QmExprExceptionNoMatching(name, this));
            }
            return SMDT.PREVIOUS_ERROR;
        }
        return st;
    }

    public QmExprContext assertBooleanValue(QmExprContext context, boolean booleanValue) {
        SmSequenceType nt = context.getFocusType().nameTest(name);
        if (booleanValue) {
            // When the test holds, the focus must contain at least one matching item.
            nt = SmSequenceTypeSupport.createWithItemRequired(nt);
        } else {
            // When the test fails, the matching items get cardinality NONE, meaning none may be
            // present, and the result is simplified.
            nt = SmSequenceTypeFactory.createRepeats(nt, SmCardinality.NONE).simplify(false);
        }
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(nt, context);
    }

    public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType returnType,
            SmCardinality occurs) {
        // The focus type itself works out the narrowing for items named by this test that evaluate
        // to returnType.
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(
                context.getFocusType().assertNameTest(name, returnType), context);
    }

    public QmExprContext assertMatch(QmExprContext context) {
        // Finds the element of this name within the focus type, consulting the in-scope schema
        // components, and makes that element the new focus.
        SmSequenceType refinedType = SmSequenceTypeSupport.getElementInContext(name,
                context.getFocusType(), context.getInScopeSchemaComponents());
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(refinedType, context);
    }
}
