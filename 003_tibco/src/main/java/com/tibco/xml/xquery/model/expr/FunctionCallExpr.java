/*
 * Types a call to a named function. The function is looked up by name and argument count, every
 * argument is typed in order, and the function's typeCheck turns the argument types into the
 * call's type. While an argument is typed, the code-complete return type in the evaluation info is
 * set to the parameter type declared for that position, and is then restored to the caller's
 * value. A call that resolves to nothing gets a message and the PREVIOUS_ERROR type.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.exceptions.QmExprExceptionNoFunctionsInNamespace;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * A call of a function by name. The function is looked up in the context's in-scope functions
 * by name and argument count; it types the call from the argument types.
 */
final class FunctionCallExpr extends AbstractExpr implements QmFunctionCallExpr {

    private ExpandedName name;
    /**
     * The same array is returned as the children, so the arguments are this node's children in
     * call order.
     */
    private final QmExpr[] args;

    public FunctionCallExpr(ExpandedName name, QmExpr[] args) {
        this.name = name;
        this.args = args;
    }

    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName functionName) {
        this.name = functionName;
    }

    public int getKindId() {
        return 126;
    }

    public QmExpr[] getQmChildren() {
        return args;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
        QmFunctionResolver resolver = context.getInScopeFunctions();
        // A missing resolver is handled like an unknown function.
        QmFunction function = resolver == null ? null : resolver.getFunction(name, args.length);
        SmSequenceType[] argTypes = new SmSequenceType[args.length];
        SmSequenceType oldType = evalInfo.getCodeCompleteReturnType();
        // Every argument is typed, so its messages are collected even when the function is
        // unknown.
        for (int i = 0; i < args.length; i++) {
            // With no function, each argument is typed under the caller's code-complete type.
            if (function != null) {
                evalInfo.setCodeCompleteReturnType(function.getArgType(i, args.length));
            }
            argTypes[i] = args[i].evalType(context, evalInfo);
        }
        evalInfo.setCodeCompleteReturnType(oldType);
        if (function == null) {
            evalInfo.addMessage(new QmExprExceptionNoFunctionsInNamespace(name.getNamespaceURI(), this));
            return evalInfo.recordReturnType(this, SMDT.PREVIOUS_ERROR);
        }
        return evalInfo.recordReturnType(this, function.typeCheck(argTypes, context, evalInfo, this, args));
    }

}
