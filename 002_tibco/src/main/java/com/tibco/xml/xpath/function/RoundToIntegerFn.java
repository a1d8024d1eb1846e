/*
 * Rounds a numeric argument to the nearest whole number and returns it as an integer value. Empty
 * input gives an empty result. NaN and infinities stay doubles because they have no integer form.
 * Any other value goes through Math.round and BigDecimal to produce an arbitrary-precision
 * XsInteger.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.NumberFn;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Rounds a float/double to the nearest integer. 
 */
class RoundToIntegerFn extends FunctionCallBase {

    private RoundToIntegerFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new RoundToIntegerFn(functionName, arguments);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 1) {
            XmlSequence seq;
            try {
                seq = arguments[0].execute(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ex);
            }
            // Errors raised while computing the number inside toInteger are not wrapped with an
            // argument index, unlike errors from evaluating the argument.
            return toInteger(seq, context);
        }
        throw new FunctionCallExceptionRequiresOneArg(functionName);
    }

    private static XmlSequence toInteger(XmlSequence seq, ExprContext context) {
        if (seq.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        // else
        double d = NumberFn.evaluate(seq, context.getLoadConfig(), context.isLegacyMode()).castAsDouble();
        if (Double.isNaN(d)) {
            return XsDouble.NaN;
        }
        if (Double.isInfinite(d)) {
            // Positive and negative infinity are returned as doubles with their sign kept.
            return XsDouble.makeDouble(d);
        }
        // Math.round yields a long, so the result is limited to the range of long
        d = Math.round(d);
        // The BigDecimal built from an integral double is exact, so toBigInteger drops no
        // fractional part. For example, 3.0 becomes 3.
        BigInteger bi = new BigDecimal(d).toBigInteger();
        return new XsInteger(bi);
    }

}
