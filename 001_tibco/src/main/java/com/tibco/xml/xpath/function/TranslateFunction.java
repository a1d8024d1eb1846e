package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ThreeArgsError;

/**
 * Replaces characters of a string by the characters at the same positions
 * in a replacement string.
 */
class TranslateFunction extends AbstractStringTypeFunction {

    /**
     * Returns an ExprConstructor which constructs a TranslateFunction
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TranslateFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    /**
     * @see com.tibco.xml.xquery.Expr#stringValue(ExprFocus, ExprContext)
     */
    public String stringValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length == 3) {
            return translateChars(
                    ArgExec.stringValue(m_args,0, focus, context, m_name),
                    ArgExec.stringValue(m_args,1, focus, context, m_name),
                    ArgExec.stringValue(m_args,2, focus, context, m_name));
        }
        throw new ThreeArgsError(m_name);
    }

    /**
     * Does the character translation. Characters of str found in from are
     * replaced by the character at the same position in to, or dropped when
     * to is shorter; other characters are kept.
     * 
     * @param str
     * @param from
     * @param to
     * @return the translated string
     */
    private String translateChars(String str, String from, String to) {
        // Example: translate("abcab", "ab", "X") gives "XcX", because b has no counterpart in to
        // and is dropped.
        int strLen = str.length();
        int toLen = to.length();
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < strLen; i++) {
            char curChar = str.charAt(i);
            // indexOf takes the first match, so a character repeated in from maps by its first
            // position: ("a", "aa", "xy") gives "x". Characters of to past from's length are never
            // used.
            int pos = from.indexOf(curChar);
            if (pos < 0) {
                result.append(curChar);
            } else if (pos < toLen) {
                result.append(to.charAt(pos));
            }
        }

        return result.toString();
    }

    /**
     * private Constructor
     */
    private TranslateFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }
}
