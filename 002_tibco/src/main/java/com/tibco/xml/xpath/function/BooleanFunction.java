/*
 * Instances come from the factory that getConstructor returns. execute checks that exactly one
 * argument is given and evaluates it to a typed value through FunctionArgs. An empty value ends
 * the call early. Otherwise the value goes to BooleanFn and the boolean it returns is inverted
 * into an XsBoolean constant.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.BooleanFn;

/**
 * Returns the negated boolean value of its single argument,
 * or the empty sequence if the argument is empty.
 */
class BooleanFunction extends FunctionCallBase {

    private BooleanFunction(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    public static FunctionCallExprConstructor getConstructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] arguments)
            {
                return new BooleanFunction(name, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length != 1) {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        XmlTypedValue value = FunctionArgs.evalTypedValue(arguments, 0, focus, context, functionName);
        // This check runs before BooleanFn is called, so an empty argument gives an empty atom
        // sequence instead of a boolean.
        if(value.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        // When BooleanFn.evaluate returns true the result is XsBoolean.FALSE, and when it returns
        // false the result is XsBoolean.TRUE.
        try {
            return BooleanFn.evaluate(value) ? XsBoolean.FALSE : XsBoolean.TRUE;
        } catch(ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
        }
    }
}
