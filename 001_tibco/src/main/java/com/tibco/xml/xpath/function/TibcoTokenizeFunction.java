/*
 * Splits a string on any delimiter character and returns only the non-empty pieces as text items.
 * execute reads the value and, with two arguments, the delimiter string; with one argument it
 * falls back to space, newline, carriage return and tab. Any other argument count raises
 * OneOrTwoArgsError. StringTokenizer skips empty tokens, so a run of delimiters acts as one
 * separator.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * Tokenizes a string on delimiter characters, skipping empty tokens.
 */
class TibcoTokenizeFunction extends AbstractFunction {
    /**
     * XPath function to tokenize a string based on some delimeter(s) e.g.
     * tokenize("A,B,C", ",") returns ("A", "B", "C")
     * 
     * Defaults to whitespace delimiters if the second argument is missing
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TibcoTokenizeFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        String val, delims;
        if (m_args.length == 1) {
            val = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            delims = " \n\r\t";
        } else if (m_args.length == 2) {
            val = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            delims = ArgExec.stringValue(m_args, 1, focus, context, m_name);
        } else {
            throw new OneOrTwoArgsError(m_name);

        }

        XmlSequenceBuilder builder = context.getSequenceBuilderFactory()
                .newSequenceBuilder();
        XmlContentHandler handler = builder.getSequenceHandler();
        // With ',' as the delimiter, ",A,,B," yields only "A" and "B"; an empty value, or one made
        // only of delimiters, yields an empty sequence.
        StringTokenizer st = new StringTokenizer(val, delims);
        try {
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Each token goes to the handler as its own text call, in input order.
                handler.text(token, false);
            }
        } catch (SAXException e) {
            throw new RuntimeException();
        }
        return builder.getSequence();
    }

    /**
     * Constructor
     */
    private TibcoTokenizeFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
