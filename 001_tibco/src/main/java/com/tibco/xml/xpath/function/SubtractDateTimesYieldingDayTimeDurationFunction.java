/*
 * Subtracts one dateTime from another to produce a day-time duration. The two arguments are
 * evaluated as typed values through ArgExec.typedValue, and an empty result from either returns an
 * empty sequence. Otherwise, the first atom of each is cast to XsDateTime. dayTimeDuration then
 * computes the result, taking the context as the compare context when it implements that interface
 * and otherwise wrapping it in a FallbackCompareContext.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

class SubtractDateTimesYieldingDayTimeDurationFunction
        extends AbstractFunction {
    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new SubtractDateTimesYieldingDayTimeDurationFunction(name, args);
            }
        };
    }

    private SubtractDateTimesYieldingDayTimeDurationFunction(ExpandedName name,
            Expr[] args) {
        super(name, args);
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length != 2) {
            throw new TwoArgsError(m_name);
        }
        final XmlTypedValue arg0atom
                = ArgExec.typedValue(m_args, 0, focus, context, m_name);
        // When the first argument is empty, the second argument is never evaluated.
        if (arg0atom.isEmpty()) return AtomSequence.EMPTY;
        final XmlTypedValue arg1atom
                = ArgExec.typedValue(m_args, 1, focus, context, m_name);
        if (arg1atom.isEmpty()) return AtomSequence.EMPTY;

        XsDateTime dateTime0;
        try {
            // Only the first atom is used, so any further atoms are ignored. A value that cannot
            // be cast to dateTime becomes an IllegalArgumentError.
            dateTime0 = arg0atom.getAtom(0).castAsDateTime();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name, e);
        }

        XsDateTime dateTime1;
        try {
            dateTime1 = arg1atom.getAtom(0).castAsDateTime();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name, e);
        }
        // dayTimeDuration needs a compare context. The context is passed as-is when it already
        // implements the interface, so the fallback wrapper is built only when it does not.
        if (context instanceof XmlAtomicValueCompareContext) {
            return dateTime0.dayTimeDuration(dateTime1,
                    (XmlAtomicValueCompareContext) context);
        } else {
            XmlAtomicValueCompareContext compareContext
                    = new FallbackCompareContext(context);
            return dateTime0.dayTimeDuration(dateTime1, compareContext);
        }
    }
}
