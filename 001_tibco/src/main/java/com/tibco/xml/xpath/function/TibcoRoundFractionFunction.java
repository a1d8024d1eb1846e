/*
 * Rounds a number to a given count of decimal places with half-up rounding and returns a double.
 * Exactly two arguments are required.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

import java.math.BigDecimal;

class TibcoRoundFractionFunction extends AbstractDoubleTypeFunctionExpr
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args) {return new TibcoRoundFractionFunction(name, args);}
        };
    }

    public double doubleValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        if (m_args.length==2)
        {
            double d =  ArgExec.doubleValue(m_args, 0, focus, ec, m_name);
            int places = ArgExec.intValue(m_args, 1, focus, ec, m_name);
            // NaN and infinities are returned unchanged, since BigDecimal cannot hold them; the
            // places argument has already been evaluated by this point.
            if (Double.isNaN(d) || Double.isInfinite(d))
            {
                return d;
            }
            // The double goes through its decimal text instead of new BigDecimal(d), whose exact
            // binary expansion of 2.345 is 2.34499…. With text 2.345 and two places the result is
            // 2.35 rather than 2.34. Negative places round to the left of the point, so 1234 with
            // -2 gives 1200.
            String s = XPath10Serializer.getInstance().formatDouble(d);
            BigDecimal bd = new BigDecimal(s);
            bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
            return bd.doubleValue();
        }
        throw new TwoArgsError(m_name);
    }

    private TibcoRoundFractionFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }

}
