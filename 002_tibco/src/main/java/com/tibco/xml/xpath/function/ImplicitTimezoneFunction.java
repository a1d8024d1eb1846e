/*
 * Exposes the context's implicit timezone as a zero-argument function. The timezone duration is
 * returned as a typed value, or through stringValue as its string cast. When the context has no
 * implicit timezone, the result is the empty sequence or the empty string. Every entry point goes
 * through getImplicitTimezone, so passing any argument makes each of them throw.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;

/**
 * Returns the implicit timezone of the expression context.
 */
class ImplicitTimezoneFunction extends FunctionCallBase {
    private ImplicitTimezoneFunction(ExpandedName functionName,
            Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * The constructor is private, so instances come only from this factory, and each newInstance
     * call builds a fresh expression.
     */
    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ImplicitTimezoneFunction(functionName, arguments);
            }
        });
    }

    /**
     * The argument count is checked at evaluation time, not construction time. Returns null when
     * the context supplies no implicit timezone, and both callers map that null to an empty
     * result.
     */
    public XsDayTimeDuration getImplicitTimezone(ExprContext exprcontext) throws ExprException {
        if (arguments.length==0) {
            XsDayTimeDuration result=exprcontext.implicitTimezoneFunction();
            if (result!=null) {
                return result;
            }
            return null;
        }
        throw new FunctionCallException(functionName.getLocalName()+"() requires no arguments.");
    }

    /**
     * Delegates to typedValue so that execute follows the same null-to-empty rule.
     */
    public XmlSequence execute(ExprFocus ctx,ExprContext exprcontext) throws ExprException {
        return typedValue(ctx, exprcontext);
    }

    @Override
    public XmlTypedValue typedValue(ExprFocus ctx, ExprContext exprcontext) throws ExprException {
        XsDayTimeDuration implicitTimezone=getImplicitTimezone(exprcontext);
        return implicitTimezone!=null ? implicitTimezone : AtomSequence.EMPTY;
    }

    @Override
    public String stringValue(ExprFocus ctx, ExprContext exprcontext) throws ExprException {
        XsDayTimeDuration implicitTimezone=getImplicitTimezone(exprcontext);
        return implicitTimezone != null ? implicitTimezone.castAsString() : "";
    }
}
