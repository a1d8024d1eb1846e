/*
 * Encodes a string as base64 text. The characters are first turned into bytes with the named
 * charset, UTF-8 when only one argument is given, and the bytes are then passed to
 * XsBase64Binary.toString.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

import java.io.UnsupportedEncodingException;

class TibcoStringToBase64Function extends AbstractStringTypeFunction
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args)  {return new TibcoStringToBase64Function(name, args);}
        };
    }

    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        String toConvert;
        String encoding;
        // One or two arguments are accepted; any other count raises ArgumentCountException before
        // any argument is evaluated.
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
            throw new ArgumentCountException(m_name);
        }
        try
        {
            // The charset changes the bytes and so the output: "é" is two bytes under UTF-8 but
            // one under ISO-8859-1. A charset name Java does not know is rethrown as a
            // RuntimeException whose message holds only that name.
            byte[] b = toConvert.getBytes(encoding);
            return XsBase64Binary.toString(b);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Unsupported encoding: " + encoding);
        }
    }

    private TibcoStringToBase64Function(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }
}
