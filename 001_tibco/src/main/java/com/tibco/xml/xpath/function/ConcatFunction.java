/*
 * Evaluates a concat call by turning each argument into a string and joining the strings in
 * argument order. typedValue wraps that same string as a single XsString atom.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

class ConcatFunction extends AbstractStringTypeFunction {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new ConcatFunction(name, args);
            }
        };
    }

    /**
     * Arguments are evaluated left to right, so an error comes from the first failing argument.
     * Two or three arguments take fixed paths; with three, the buffer is sized exactly, so "ab",
     * "c", "de" gives capacity 5 and "abcde".
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        int num = m_args.length;
        if (num == 2){
            String s0 = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            String s1 = ArgExec.stringValue(m_args, 1, focus, context, m_name);
            return s0.concat(s1);
        } else if (num == 3) {
            String s0 = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            String s1 = ArgExec.stringValue(m_args, 1, focus, context, m_name);
            String s2 = ArgExec.stringValue(m_args, 2, focus, context, m_name);
            StringBuffer sb = new StringBuffer(s0.length() + s1.length() + s2.length());
            sb.append(s0);
            sb.append(s1);
            sb.append(s2);
            return sb.toString();
        } else if (num > 3){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < num; i++) {
                String s0 = ArgExec.stringValue(m_args, i, focus, context, m_name);
                sb.append(s0);
            }
            return sb.toString();
        } else if (num == 1){
            String s0 = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            return s0;
        } else
            return "";
    }
    
    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException,
            SAXException {
        // Reusing stringValue keeps the typed and string results identical.
        String s = stringValue(focus, context);
        out.atom(new XsString(s));
    }
    
    public ConcatFunction(ExpandedName name, Expr[] args){
        super(name, args);
    }
}
