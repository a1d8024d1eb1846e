/*
 * Returns the last n characters of a string, where n is the second argument after XPath10.round.
 * The call must have exactly two arguments, or TwoArgsError is thrown.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

class TibcoRightFunction extends AbstractStringTypeFunction
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args) {return new TibcoRightFunction(name, args);}
        };
    }


    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        if (m_args.length==2)
        {
            String target = ArgExec.stringValue(m_args, 0, focus, ec, m_name);
            double numEntries = XPath10.round(ArgExec.doubleValue(m_args, 1, focus, ec, m_name));
            // NaN and negative infinity give "", and positive infinity gives the whole string,
            // before any cast to int.
            if (Double.isNaN(numEntries))
            {
                return "";
            }
            else if (Double.POSITIVE_INFINITY == numEntries)
            {
                return target;
            }
            else if (Double.NEGATIVE_INFINITY == numEntries)
            {
                return "";
            }
            // A finite value too large for int saturates at Integer.MAX_VALUE on the cast, and the
            // clamps below keep the count within 0..length. For "abcdef", 2 gives "ef", 10 gives
            // "abcdef" and -3 gives "".
            int entries = (int)numEntries;
            int tlen = target.length();
            if (entries > tlen)
            {
                entries = tlen;
            }
            if (entries < 0)
            {
                entries = 0;
            }
            return target.substring(tlen - entries, tlen);

        }
        throw new TwoArgsError(m_name);
    }

    private TibcoRightFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }

}
