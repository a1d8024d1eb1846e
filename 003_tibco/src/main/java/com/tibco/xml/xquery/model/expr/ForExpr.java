/*
 * Types a for expression from two children: the in-expression at index 0 and the return expression
 * at index 1. The in-expression's type is reduced to its prime type and bound to the variable name
 * in a new context. The return expression is typed in that context, and its result is widened to a
 * repeating sequence.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmForExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

class ForExpr extends AbstractExpr implements QmForExpr {

    /**
     * Always exactly two slots. getQmChildren hands out this array itself, so writing an element
     * there replaces the matching child of this expression.
     */
    private final QmExpr[] children = new QmExpr[2];

    private ExpandedName varName;

    public ForExpr(ExpandedName varName, QmExpr inExpr, QmExpr returnExpr) {
        super();

        this.varName = varName;

        this.children[0] = inExpr;
        this.children[1] = returnExpr;
    }

    @Override
    public ExpandedName getVarName() {
        return varName;
    }

    @Override
    public void setVarName(ExpandedName varName) {
        this.varName = varName;
    }

    @Override
    public int getKindId() {
        return 54;
    }

    @Override
    public QmExpr[] getQmChildren() {
        return children;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        SmSequenceType st = getInExpr().evalType(exprContext, evalInfo);
        // Each iteration binds a single item, so the variable gets the prime type of the input
        // rather than the whole sequence type.
        st = st.prime();
        QmExprContext returnExprContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(this.varName, st, exprContext);
        st = getReturnExpr().evalType(returnExprContext, evalInfo);
        return evalInfo.recordReturnType(this, toRepeating(st));
    }

    private static SmSequenceType toRepeating(SmSequenceType st) {
        // A PREVIOUS_ERROR result is returned as is rather than wrapped in a repeating type, so
        // isPreviousError checks further up still recognise it.
        if (SmSequenceTypeSupport.isPreviousError(st)) {
            return st;
        }
        st = st.prime();
        return SmSequenceTypeFactory.createRepeats(st, SmCardinality.REPEATING);
    }

    private QmExpr getInExpr() {
        return this.children[0];
    }

    private QmExpr getReturnExpr() {
        return this.children[1];
    }

}
