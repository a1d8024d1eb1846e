/*
 * Applies the same half-up decimal rounding as the double-returning variant but keeps the result
 * as text, so the scale also sets how many digits are shown. Exactly two arguments are required.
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

class TibcoStringRoundFractionFunction extends AbstractStringTypeFunction
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args) {return new TibcoStringRoundFractionFunction(name, args);}
        };
    }


    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        if (m_args.length==2)
        {
            double d =  ArgExec.doubleValue(m_args,0,focus,ec, m_name);
            int places = ArgExec.intValue(m_args,1,focus,ec,m_name);
            // Formatted before the check, so NaN and infinities come back in the serializer's own
            // textual form.
            String s = XPath10Serializer.getInstance().formatDouble(d);
            if (Double.isNaN(d) || Double.isInfinite(d))
            {
                return s;
            }
            BigDecimal bd = new BigDecimal(s);
            bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
            // BigDecimal.toString pads to the scale, so 2 rounded to two places gives "2.00". A
            // negative scale switches to exponent form, so 1234 with -2 gives "1.2E+3".
            return bd.toString();
        }
        throw new TwoArgsError(m_name);
    }

    private TibcoStringRoundFractionFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }
}
