/*
 * Performs the same charset-to-bytes conversion as the typed hex function, UTF-8 by default, but
 * returns the hex digits as a plain string through XsHexBinary.toString. Exactly one or two
 * arguments are accepted; other counts raise OneOrTwoArgsError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

import java.io.UnsupportedEncodingException;

class TibcoStringToHexFunction10 extends AbstractStringTypeFunction
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args) {return new TibcoStringToHexFunction10(name, args);}
        };
    }

    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        String toConvert;
        String encoding;
        if (m_args.length==1)
        {
            toConvert = ArgExec.stringValue(m_args, 0, focus, ec, m_name);
            encoding = "UTF-8";
        }
        else if (m_args.length==2)
        {
            toConvert = ArgExec.stringValue(m_args, 0, focus, ec, m_name);
            encoding = ArgExec.stringValue(m_args, 1, focus, ec, m_name);
        }
        else
        {
            throw new OneOrTwoArgsError(m_name);
        }
        try
        {
            // "é" gives two bytes under UTF-8 and one under ISO-8859-1, so the string has four or
            // two hex digits.
            byte[] b = toConvert.getBytes(encoding);
            return XsHexBinary.toString(b);
        }
        catch (UnsupportedEncodingException e)
        {
            // An unknown charset becomes a FunctionCallException with the original exception kept
            // as its cause.
            throw new FunctionCallException("Unsupported encoding: " + encoding, e);
        }
    }

    private TibcoStringToHexFunction10(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }
}
