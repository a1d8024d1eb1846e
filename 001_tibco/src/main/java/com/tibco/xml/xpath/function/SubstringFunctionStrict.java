/*
 * Implements substring with strict position checks. The arguments are evaluated through intValue,
 * and a failure is wrapped with its argument index. Out-of-range positions raise
 * FunctionCallException instead of being clamped. The two-argument form checks its start in
 * stringValue before calling evaluate(String, int). The three-argument form leaves every check to
 * evaluate(String, int, int).
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * Implement fn:substring with strict checks on the start and length.
 */
class SubstringFunctionStrict
        extends AbstractStringTypeFunction {
    /**
     * @return an expression constructor.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new SubstringFunctionStrict(name, args);
            }
        };
    }

    /**
     * Constructor
     */
    private SubstringFunctionStrict(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    @Override
    public String stringValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        // The two-argument form checks the start here, then calls evaluate(String, int), which
        // makes no range check of its own.
        if (m_args.length == 2) {
            String in;
            try {
                in = m_args[0].stringValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            int start;
            try {
                start = m_args[1].intValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }
            // A start of length + 1 is allowed and yields "" through substring at the end index.
            // Example: "abc" with start 4 returns "".
            if (start < 1 || start > in.length() + 1) {
                throw new FunctionCallException("start < 1 or start > string-length(value) + 1");
            }
            return evaluate(in, start);
        } else if (m_args.length == 3) {
            String in;
            try {
                in = m_args[0].stringValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            int start;
            try {
                start = m_args[1].intValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }
            int length;
            try {
                length = m_args[2].intValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(2, m_name, e);
            }
            return evaluate(in, start, length);
        }
        throw new FunctionCallException(
                m_name.getLocalName() + "() requires two or three arguments.");
    }

    /**
     * This method has no range check of its own. Called directly with a start below one or beyond
     * length + 1, it throws StringIndexOutOfBoundsException rather than FunctionCallException.
     */
    public static String evaluate(String value, int start) {
        return value.substring(start - 1);
    }

    public static String evaluate(String value, int startingLoc, int length)
            throws ExprException {
        int sLength = value.length();
        // A zero-length string yields a zero-length string.
        if (sLength == 0) {
            return "";
        }

        // A starting location below one is an error.
        if (startingLoc < 1) {
            throw new FunctionCallException("start < 1");
        }

        // The end may not lie past the end of the string.
        int n = startingLoc + length - 1;

        // Example: "abcde" with start 2 and length 3 gives n 4 and returns "bcd". Start 4 with
        // length 3 gives n 6, which exceeds 5 and throws.
        if (n > sLength) {
            throw new FunctionCallException(
                    "start + length - 1 > string-length(value)");
        }

        // This check comes after the end check. A negative length makes n smaller than the start
        // index, which substring would reject. A length of 0 gives n = start - 1 and returns "".
        if (length < 0) {
            throw new FunctionCallException("length < 0");
        }

        return value.substring(startingLoc - 1, n);
    }
}
