package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.NumberConverter;
import com.tibco.xml.xquery.error.ArgumentCountException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Takes a single argument that can be converted to a number and returns the smallest
 * (closest to negative infinity) number with no fractional part that is not less
 * than the value of $arg, as an xs:integer. NaN and infinities are returned as xs:double,
 * an empty argument gives the empty sequence.
 */
class CeilingFunction extends AbstractFunction
{
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new CeilingFunction(functionName, args);
            }
        };
    }

    private CeilingFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) throw new ArgumentCountException(m_name);
        XmlSequence arg = ArgExec.execute(m_args, 0, focus, context, m_name);
        if (arg.isEmpty()) {
            return ItemSequence.EMPTY;
        }

        // In legacy mode the conversion may yield NaN where strict mode would fail.
        XsNumber atom = NumberConverter.toNumber(arg, context.getLoadConfig(), context.isLegacyMode());
        double d = atom.castAsDouble();
        // NaN and infinities have no xs:integer form, so they are returned as xs:double.
        if (Double.isNaN(d)) {
            return XsDouble.NaN;
        } else if (Double.isInfinite(d)) {
            return XsDouble.makeDouble(d);
        } else {
            double result = Math.ceil(d);
            // BigDecimal(double) keeps the exact binary value, so large doubles such as 1e20
            // convert without rounding. For example, 2.3 becomes 3.0 and then 3, and -2.7 becomes
            // -2.0 and then -2.
            BigDecimal f = new BigDecimal(result);
            BigInteger bi = f.toBigInteger();
            return new XsInteger(bi);
        }
    }
}
