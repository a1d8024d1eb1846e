/*
 * Builds a string from a sequence of Unicode code points. The argument is evaluated as a typed
 * value, each atom is cast to int, and the code points are appended in order. An empty sequence
 * gives the empty string because the loop never runs. An atom that cannot be cast, or an int that
 * is not a valid code point, raises IllegalArgumentError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * Create string from a sequence of Unicode code points
 */
class CodepointsToStringFunction extends AbstractStringTypeFunction
{

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new CodepointsToStringFunction(functionName, args);
            }
        };
    }

    private CodepointsToStringFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#stringValue(ExprFocus, ExprContext)
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {

        if (m_args.length != 1) throw new ArgumentCountException(m_name);
        XmlTypedValue arg = ArgExec.typedValue(m_args, 0, focus, context, m_name);
        int n = arg.size();
        // The initial capacity is one char per atom. Code points above the Basic Multilingual
        // Plane take two chars, so the buffer may grow.
        StringBuffer sb = new StringBuffer(n);
        int i = 0;
        for(; i < n; i++) {
            XmlAtomicValue atom = arg.getAtom(i);
            try {
                // castAsInt throws XmlAtomicValueCastException for values that cannot become an
                // int, and appendCodePoint throws IllegalArgumentException for negative or
                // out-of-range values. For example, 65 appends "A" and -1 fails.
                int cp = atom.castAsInt();
                sb.appendCodePoint(cp);
            } catch (XmlAtomicValueCastException | IllegalArgumentException e) {
                // we can't perform the cast to a number, or it is no code point.
                throw new IllegalArgumentError(m_name, e);
            }
        }
        return sb.toString();
    }
}
