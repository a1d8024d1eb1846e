/*
 * Types a variable reference by looking up its name in the context's in-scope variables. An
 * unbound name adds a not-defined message and yields the previous-error type; a bound name yields
 * its stored type. Asserting a required type checks nothing: it returns a new context in which the
 * variable is bound to that type. The name can be changed in place through setVarName, and the
 * node has no children.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.exceptions.QmExprExceptionVariableNotDefined;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmVariableReferenceExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

/**
 * Reference to a variable by name.
 */
final class VariableReferenceExpr extends AbstractExpr implements QmVariableReferenceExpr {
    private ExpandedName varName;
    
    public VariableReferenceExpr(final ExpandedName varName) {
        this.varName = varName;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmVariableReferenceExpr#getVarName()
     */
    public ExpandedName getVarName() {
        return varName;
    }
    
    /**
     * @see com.tibco.xml.xquery.model.QmVariableReferenceExpr#setVarName(com.tibco.xml.data.primitive.ExpandedName)
     */
    public void setVarName(ExpandedName varName) {
        this.varName = varName;
    }
    
    /**
     * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, QmEvalTypeInfo)
     */
    public SmSequenceType evalType(final QmExprContext context, final QmEvalTypeInfo typecheckInfo) {
        // A null type is the only sign, in this code, of an unbound name.
        final SmSequenceType variableType = context.getInScopeVariables().getVariableType(this.varName);

        if (variableType == null) {
            // Report unbound variable.
            QmExprExceptionVariableNotDefined ex = new QmExprExceptionVariableNotDefined(this);
            typecheckInfo.addMessage(ex);
            // The previous-error type lets callers such as PredicateExpr detect the failure
            // through isPreviousError.
            return typecheckInfo.recordReturnType(this, SMDT.PREVIOUS_ERROR);
        } else {
            return typecheckInfo.recordReturnType(this, variableType);
        }
    }
    
    /**
     * @see com.tibco.xml.xquery.model.QmExpr#assertEvaluatesTo(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.schema.SmSequenceType, com.tibco.xml.schema.SmCardinality)
     */
    public QmExprContext assertEvaluatesTo(final QmExprContext context, final SmSequenceType requiredType, final SmCardinality appearance) {
        // Rebind the variable to the required type in a new context.
        final QmExprContext newContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(this.varName, requiredType, context);
        // appearance is not used; the incoming context is passed as the base of the new one.
        return newContext;
    }

    public int getKindId() {
        return 234;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#getQmChildren()
     */
    public QmExpr[] getQmChildren() {
        // With no children, ExprMutations.mutateRecursively stops after mutating this node.
        return EMPTY_CHILDREN;
    }
}
