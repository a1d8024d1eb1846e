/*
 * Splits the string value of the first argument on any character of the second argument. With only
 * one argument it splits on space, newline, carriage return and tab. Empty tokens are kept: those
 * between adjacent delimiters or at either end are written as an empty element named by
 * EMPTY_NAME. constructor() supplies the factory that builds instances. execute streams each
 * token, in order, into a sequence builder taken from the context and returns the built sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

import org.xml.sax.SAXException;

/**
 * Tokenizes a string on delimiter characters, keeping empty tokens.
 */
class TibcoTokenizeAllowEmptyFunction extends AbstractFunction {

    /**
     * Name of the element written in place of each zero-length token.
     */
    private static final ExpandedName EMPTY_NAME = ExpandedName.makeName(
            "empty");

    /**
     * XPath function to tokenize a string based on some delimeter(s) e.g.
     * tokenize("A;B;C", ";") returns ("A", "B", "C")
     * 
     * Empty tokens are emitted as an empty element.
     * Defaults to whitespace delimiters if the second argument is missing
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TibcoTokenizeAllowEmptyFunction(functionName, args);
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
        try {
            int start = 0;
            // Scans one character at a time; start marks the first character of the current token,
            // so substring(start, i) is the text since the previous delimiter.
            for (int i = 0, len = val.length(); i < len; i++) {
                char curChar = val.charAt(i);
                if (delims.indexOf(curChar) >= 0) {
                    String token = val.substring(start, i);
                    if (token.length() > 0) {
                        handler.text(token, false);
                    } else {
                        // A delimiter at position 0, or two adjacent delimiters, give a
                        // zero-length token, which is written as an empty element instead of being
                        // skipped.
                        handler.startElement(EMPTY_NAME, null, XSDL.UNTYPED_ANY);
                        handler.endElement(EMPTY_NAME, null, XSDL.UNTYPED_ANY);
                    }
                    start = i + 1;
                }
            }
            // trailing token after the last delimiter
            String token = val.substring(start, val.length());
            // With delimiter ';', the value "A;;B;" yields text "A", an empty element, text "B",
            // then one more empty element here because the value ends with a delimiter; an empty
            // value yields a single empty element.
            if (token.length() > 0) {
                handler.text(token, false);
            } else {
                handler.startElement(EMPTY_NAME, null, XSDL.UNTYPED_ANY);
                handler.endElement(EMPTY_NAME, null, XSDL.UNTYPED_ANY);
            }
        } catch (SAXException e) {
            throw new RuntimeException();
        }
        return builder.getSequence();
    }

    /**
     * Constructor
     */
    private TibcoTokenizeAllowEmptyFunction(ExpandedName functionName,
            Expr[] args) {
        super(functionName, args);
    }

}
