/*
 * Evaluates op:subtract-dates by taking the typed value of both arguments and using their first
 * atoms. dayTimeDifference casts the atoms to dateTime and returns the duration that the first
 * value's dayTimeDuration computes against the second. That call needs a compare context, which is
 * chosen in execute.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * Implements function op:subtract-dates.
 */
class OpSubtractDates
    extends AbstractFunction
    {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new OpSubtractDates(name, args);
            }
        };
    }

    /** {@inheritDoc} */
    public XmlSequence execute(ExprFocus focus, ExprContext context)
        throws ExprException {
        if (m_args.length != 2) {
            throw new TwoArgsError(m_name);
        }

        // Evaluate the args
        XmlTypedValue t1; 
        try {
            // The arguments are evaluated in order, and each failure is wrapped with its
            // zero-based index. If the first argument fails, the second is never evaluated.
            t1 = m_args[0].typedValue(focus, context);
        } catch (ExprException e) {
            throw new DynamicArgumentError(0, m_name, e);
        }
        
        XmlTypedValue t2;
        
        try {
            t2 = m_args[1].typedValue(focus, context);
        } catch (ExprException e) {
            throw new DynamicArgumentError(1, m_name, e);
        }
        
        // The ExprContext serves as the compare context when it implements
        // XmlAtomicValueCompareContext. Otherwise it is wrapped in a new FallbackCompareContext,
        // so dayTimeDifference always gets a non-null context.
        if (context instanceof XmlAtomicValueCompareContext) {
            try {
	            // Only atom 0 of each typed value is used. An index failure from getAtom becomes a
	            // plain ExprException, unlike argument failures, which carry their index.
	            return dayTimeDifference(m_name, t1.getAtom(0), t2.getAtom(0), (XmlAtomicValueCompareContext)context);
            } catch (ArrayIndexOutOfBoundsException aioobe) {
				throw new ExprException(aioobe);
            }
        } else {
            try {
	            return dayTimeDifference(m_name, t1.getAtom(0), t2.getAtom(0), new FallbackCompareContext(context));
            } catch (ArrayIndexOutOfBoundsException aioobe) {
				throw new ExprException(aioobe);
            }
        }
    }

    /**
     * A value that cannot be cast to dateTime becomes an IllegalArgumentError tagged with the
     * function name. v1 is cast before v2, so a bad first operand is the one reported.
     */
    private static XmlSequence dayTimeDifference(ExpandedName name,XmlAtomicValue v1,XmlAtomicValue v2,XmlAtomicValueCompareContext context)
            throws ExprException {
        try {
            return v1.castAsDateTime().dayTimeDuration(v2.castAsDateTime(),context);
        } catch (XmlAtomicValueCastException ex) {
            throw new IllegalArgumentError(name, ex);
        }
    }

    private OpSubtractDates(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
