/*
 * Yields the current time as a decimal string of milliseconds since the epoch and ignores any
 * arguments. The overrides report no variable references, no dependencies and no constant value,
 * and optimize returns the expression unchanged. stringValue and typedValue each read the clock on
 * their own.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.StaticContext;

class TibcoTimestampFunction extends AbstractStringTypeFunction
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args) {return new TibcoTimestampFunction(name, args);}
        };
    }


    public boolean isVariableReferenced(ExpandedName ename)
    {
        return false;
    }

    public int getExprDependencies()
    {
        return 0;
    }

    /**
     * Reporting false keeps the expression from being treated as a constant, so each evaluation
     * reads the clock.
     */
    public boolean isConstant()
    {
        return false;
    }

    public Expr optimize(StaticContext sc)
    throws ExprException
    {
        return this; // this expr cannot be optimized
    }

    private static String currentTimestamp()
    {
        // just take the long value of System.currentTimeMillis and return as a string
        return Long.toString(System.currentTimeMillis());
    }

    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        return currentTimestamp();
    }

    /**
     * Wraps its own clock read in an XsString, so calling stringValue and then typedValue can give
     * values a few milliseconds apart.
     */
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext ec)
    throws ExprException
    {
        return new XsString(currentTimestamp());
    }

    private TibcoTimestampFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }
}
