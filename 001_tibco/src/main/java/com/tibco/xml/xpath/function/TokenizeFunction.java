package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.error.FunctionCallException;

import java.util.StringTokenizer;

/**
 * Tokenizes a string on the delimiter characters of its second argument.
 */
class TokenizeFunction extends AbstractFunction {
    /**
     * XPath function to tokenize a string based on some delimeter(s) e.g.
     * tokenize("a b c", " ") returns ("a", "b", "c")
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TokenizeFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        // Arguments are checked in order and each empty one ends evaluation early.
        if (m_args.length == 2) {

            XmlSequence s = ArgExec.execute(m_args, 0, focus, context, m_name);

            // if input is empty, return empty sequence
            if (s.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            
            // The pattern is evaluated only after the input is known to be non-empty, so errors in
            // it are not raised for empty input.
            XmlSequence p = ArgExec.execute(m_args, 1, focus, context, m_name); 

            // if pattern is empty, return empty sequence
            if (p.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            
            return evaluate(StringConversion.toStringValue(s, context),
                    StringConversion.toStringValue(p, context));

        }
        if (m_args.length == 3) {

            XmlSequence s = ArgExec.execute(m_args, 0, focus, context, m_name);

            // if input is empty, return empty sequence
            if (s.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            
            XmlSequence p = ArgExec.execute(m_args, 1, focus, context, m_name); 

            // if pattern is empty, return empty sequence
            if (p.isEmpty()) {
                return ItemSequence.EMPTY;
            }

            // An empty flags sequence also yields an empty result, although the flags never affect
            // tokenizing.
            XmlSequence f = ArgExec.execute(m_args, 2, focus, context, m_name); 

            // if flags are empty, return empty sequence
            if (f.isEmpty()) {
                return ItemSequence.EMPTY;
            }

            return evaluate(StringConversion.toStringValue(s, context),
                    StringConversion.toStringValue(p, context),
                    StringConversion.toStringValue(f, context));

        }
        // Any argument count other than two or three is rejected here.
        throw new FunctionCallException(m_name.getLocalName() + "() requires two or three arguments.");
    }

    /**
     * computes the result of the tokenize function
     * 
     * @param input
     * @param pattern delimiter characters
     * 
     * @return the tokens as a sequence of strings
     */
    public static XmlTypedValue evaluate(String input, String pattern) {
        // The pattern is a set of delimiter characters, not a regular expression: "a.b" with "."
        // yields "a" and "b". Runs of delimiters merge, and an empty or all-delimiter input yields
        // an empty sequence.
        AtomSequence as = new AtomSequence();
        StringTokenizer st = new StringTokenizer(input, pattern);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            as.append(new XsString(token));
        }
        return as;
    }
    
    /**
     * computes the result of the tokenize function; the flags are ignored
     * 
     * @param input
     * @param pattern delimiter characters
     * @param flags
     * 
     * @return the tokens as a sequence of strings
     */
    public static XmlSequence evaluate(String input, String pattern, String flags) {
        return evaluate(input, pattern);

    }

    /**
     * Constructor
     */
    private TokenizeFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
