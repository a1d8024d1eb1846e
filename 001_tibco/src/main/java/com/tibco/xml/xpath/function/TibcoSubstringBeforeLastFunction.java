/*
 * Returns the part of the first string that comes before the last occurrence of the second, or ""
 * when the second string does not occur. Exactly two arguments are required.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

class TibcoSubstringBeforeLastFunction extends AbstractStringTypeFunction
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args) {return new TibcoSubstringBeforeLastFunction(name, args);}
        };
    }

    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        if (m_args.length==2)
        {
            String target = ArgExec.stringValue(m_args, 0, focus, ec, m_name);
            String search = ArgExec.stringValue(m_args, 1, focus, ec, m_name);
            // With "a/b/c" and "/" the index is 3 and the result is "a/b". An empty search string
            // matches at the end of the target, so the whole first string comes back.
            int index = target.lastIndexOf(search);
            if (index<0)
            {
                return "";
            }
            return target.substring(0, index);
        }
        throw new TwoArgsError(m_name);
    }

    private TibcoSubstringBeforeLastFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }
}
