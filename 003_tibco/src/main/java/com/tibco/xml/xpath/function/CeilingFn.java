/*
 * Computes the ceiling of its single argument as a sequence value. The argument is converted to a
 * number and read as a double; NaN and infinities are returned as doubles, and every finite value
 * is rounded up and returned as an XsInteger. An empty argument gives the empty sequence, and any
 * other argument count is an error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.NumberFn;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Evaluates the 'fn:ceiling()' function.
 * @exclude
 */
class CeilingFn extends SequenceFunctionCall {

    private CeilingFn (ExpandedName name, Expr[] params) {
        super(name, params);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new CeilingFn(f, args);
            }
        };
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException  {
        if (exprs.length == 1) {
            final XmlSequence result1 = FunctionArgs.evalSequence(exprs, 0, focus, context, name);
            // Emptiness is tested before number conversion, so an empty argument never reaches
            // NumberFn.
            if (result1.isEmpty()) return ItemSequence.EMPTY;
            
            // NB:this is inefficient, does a conversion to doubles even when we start with integers
            final XsNumber xsDouble = NumberFn.evaluate(result1, context.getLoadConfig(), context.isLegacyMode());

            final double d1 = xsDouble.castAsDouble();

            if (Double.isNaN(d1)) {
                return XsDouble.NaN;
            }
            else if (Double.isInfinite(d1)) {
                // Infinity has no integer form, so it stays a double.
                return XsDouble.makeDouble(d1);
            }

            final double res = Math.ceil(d1);

            // BigDecimal holds the double exactly, so large values keep every digit. For example,
            // 2.3 ceils to 3.0 and becomes the integer 3, while -0.5 ceils to -0.0, which
            // BigDecimal turns into the integer 0.
            final BigDecimal v = new BigDecimal(res);
            final BigInteger integer = v.toBigInteger();
                
            return new XsInteger(integer);
        }
        else {
            throw new FunctionCallExceptionRequiresOneArg(name);
        }
    }
}
