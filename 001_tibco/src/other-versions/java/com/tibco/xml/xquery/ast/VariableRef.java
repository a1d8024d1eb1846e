/*
 * Variable reference node whose type is looked up by expanded name in the context's variable
 * table. A type assertion yields a context in which that variable is bound to the asserted single
 * type.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.error.XPath100022Error;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.VariableExpr;
import com.tibco.xml.xquery.focus.ContextFactories;

/**
 * An expression that refers to a variable
 */
final class VariableRef
    extends ExpressionNode
    implements VariableExpr {

    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
    	SmSequenceType varType = context.getVariables().getType(variableName);
        // An unknown variable (null type) adds an error but still records anyItemSequence, so this
        // node always ends up with a recorded type.
        if (varType == null) {
            env.addError(new XPath100022Error(this));
            return env.recordType(this, StandardSequenceTypes.anyItemSequence);
        } else {
            return env.recordType(this, varType);
        }
    }

    /**
     * Only singleType reaches createVariableContext; the cardinality argument is not passed on to
     * the new context.
     */
    public ExprContext2 assertNamedType(ExprContext2 context,
                                SmSequenceType singleType,
                                SmCardinality cardinality) {
        return ContextFactories.getFactory().createVariableContext(variableName,singleType, context);
    }

    public int getWeight() {
        return 234;
    }

    public Expr[] getChildren() {
        return EMPTY;
    }

    private ExpandedName variableName;

    public ExpandedName getName() {
        return variableName;
    }

    /**
     * Changes which variable later resolves look up; types recorded by earlier resolves are left
     * as they are.
     */
    public void setName(ExpandedName variableName) {
        this.variableName = variableName;
    }

    /**
     * Constructor for VariableRef.
     */
    public VariableRef(ExpandedName variableName) {
        this.variableName = variableName;
    }

}
