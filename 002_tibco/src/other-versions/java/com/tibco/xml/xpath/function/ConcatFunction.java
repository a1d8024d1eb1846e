/*
 * Builds the result of concat by evaluating each argument to a string and joining the strings in
 * argument order. One, two and three arguments take dedicated paths, and more arguments go through
 * a loop. typedValue reuses stringValue and sends the joined text to the receiver as a single
 * string atom.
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

/**
 * String concatenate expression.
 */
class ConcatFunction extends StringFunctionExpr {

    public ConcatFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ConcatFunction(functionName, arguments);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException {
        int len = arguments.length;
        
        // optimise for some sizes of list:
        if (len == 2) {
            String s1 = ArgumentEvaluator.evaluateString(arguments, 0, focus, ec, functionName);
            String s2 = ArgumentEvaluator.evaluateString(arguments, 1, focus, ec, functionName);
            // Two strings need no buffer, since String.concat joins them directly.
            return s1.concat(s2);
        }

        if (len == 3) {
            String s1 = ArgumentEvaluator.evaluateString(arguments, 0, focus, ec, functionName);
            String s2 = ArgumentEvaluator.evaluateString(arguments, 1, focus, ec, functionName);
            String s3 = ArgumentEvaluator.evaluateString(arguments, 2, focus, ec, functionName);
            // The buffer is sized to the exact total length so it never grows: "ab", "c" and "de"
            // give capacity 5 and the result "abcde".
            StringBuffer b = new StringBuffer(s1.length() + s2.length() + s3.length());
            b.append(s1);
            b.append(s2);
            b.append(s3);
            return b.toString();
        }

        if (len > 3) {
            // With four or more arguments the total length isn't known up front, so the buffer
            // grows as each argument is evaluated and appended.
            StringBuffer b = new StringBuffer();
            int i = 0;
            while (i < len) {
                b.append(ArgumentEvaluator.evaluateString(arguments, i, focus, ec, functionName));
                i++;
            }
            return b.toString();
        }

        if (len == 1) {
            return ArgumentEvaluator.evaluateString(arguments, 0, focus, ec, functionName);
        }

        return ""; //need to be a valid string even for no arguments case
    }

    @Override
    public void typedValue(ExprFocus focus, ExprContext ec, XmlSequenceHandler receiver)
            throws ExprException, SAXException {
        // The whole joined string becomes one XsString atom, so even a call with no arguments
        // emits one empty-string atom rather than nothing.
        String result = stringValue(focus, ec);
        XsString resultout = new XsString(result);
        receiver.atom(resultout);

    }
}
