/*
 * Converts its optional argument to an XsNumber, and execute simply returns evaluateNumber. With
 * no argument the result is XsDouble.NaN. With one argument, the argument is evaluated as a
 * sequence through FunctionArguments. That sequence is converted by HackedNumberFn or NumberFn,
 * chosen by the static flag USE_HACKED_NUMBER_FN.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;
import com.tibco.xml.xquery.impl.HackedNumberFn;
import com.tibco.xml.xquery.impl.NumberFn;

/**
 * fn:Number
 *
 * <br>Converts the $value argument to a number.
 * <br>
 * If no $value argument is provided, returns NaN.
 */
class NumberFunction  extends FunctionCallBase{

    private NumberFunction(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    public static FunctionCallExprConstructor getConstructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] arguments)
            {
                return new NumberFunction(name, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        return evaluateNumber(focus, context);
    }

    private final XsNumber evaluateNumber(ExprFocus focus, ExprContext context) throws ExprException {
        // With no argument the result is NaN straight away, and the focus and context item are not
        // consulted.
        if(arguments.length == 0) {
           return  XsDouble.NaN;
        } else if(arguments.length == 1) {
            XmlSequence seq = FunctionArguments.evaluateSequence(arguments, 0, focus, context, functionName);

            // The flag is read on every call. Both converters receive the same sequence, load
            // configuration and legacy-mode setting, so only the converter itself differs.
            if (HackedNumberFn.USE_HACKED_NUMBER_FN) {
              return HackedNumberFn.evaluate(seq, context.getLoadConfig(), context.isLegacyMode());
            } else {
              return NumberFn.evaluate(seq, context.getLoadConfig(), context.isLegacyMode());
            }
        }
        // This is reached only when there are two or more arguments.
        throw new FunctionCallExceptionRequiresZeroOrOneArg(functionName);
    }
}
