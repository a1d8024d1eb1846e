/*
 * Rounds its single argument up and returns it as an arbitrary-precision XsInteger. The argument
 * is converted to a number by NumberFn, ceiled as a double, and then turned into a BigInteger. NaN
 * and infinities come back as doubles instead, and an empty argument gives the empty sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.NumberFn;

import java.math.BigDecimal;
import java.math.BigInteger;

class CeilingIntegerFn extends FunctionCallBase {

    private CeilingIntegerFn(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }
    
    public static FunctionCallExprConstructor newConstructorFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new CeilingIntegerFn(fn, args);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        if (arguments.length==1) {
            XmlSequence seq = FunctionArgs.evalSequence(arguments, 0, focus, exprContext, functionName);
            // This check runs before conversion, so an empty argument never reaches NumberFn.
            if(seq.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            // The context's load configuration and legacy flag are both passed on to NumberFn,
            // which does the conversion.
            double doubleValue = NumberFn.evaluate(seq, exprContext.getLoadConfig(), exprContext.isLegacyMode()).castAsDouble();
            if(Double.isNaN(doubleValue)) {
                return XsDouble.NaN;
            }
            // new BigDecimal throws NumberFormatException for infinite or NaN doubles, so both
            // must leave here before the integer conversion below.
            if (Double.isInfinite(doubleValue)) {
                return XsDouble.makeDouble(doubleValue);
            }
            double val = Math.ceil(doubleValue);
            //BigDecimal.toBigInteger() truncates digits but we want to round up
            BigInteger bigInt = new BigDecimal(val).toBigInteger();
            return new XsInteger(bigInt);
        }
        throw new FunctionCallExceptionRequiresOneArg(functionName);
    }

}
