/*
 * Evaluates a time timezone adjustment. The first atom of the first argument is cast to a time and
 * normalized against a timezone: the implicit timezone for one argument, the second argument's
 * first atom for two, or null when that second argument is empty. normalizeTime holds the casts so
 * that any mismatch becomes an illegal-argument error, and a wrong argument count raises the
 * one-or-two-arguments error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

/**
 * Function for rewriting the timezone of a time object.
 * 
 */
class AdjustTimeToTimezoneFn extends SequenceFunctionCall {

    private AdjustTimeToTimezoneFn(ExpandedName f, Expr[] args) {
        super(f, args);
    }
    
    /**
     * Returns a new factory wrapping the private constructor; it is the only way to build this
     * expression.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new AdjustTimeToTimezoneFn(f, args);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (exprs.length > 0) {
            XmlAtomicValue value;
            XmlTypedValue /* <xs:time?> */ seq0 = FunctionArgs.evalTypedValue(exprs, 0, focus, context, name);
            // An empty first argument short-circuits to the empty sequence before the
            // one-or-two-argument check runs.
            if (seq0.size() > 0) {
                value = seq0.getAtom(0);
                if (exprs.length == 1) {
                    //implicit timezone
                    return normalizeTime(name, value, context.implicitTimezoneFunction());
                } else if (exprs.length == 2) {
                    //explicit timezone
                    XmlTypedValue timezone = FunctionArgs.evalTypedValue(exprs, 1, focus, context, name);
                    // Only atom 0 of the timezone argument is consulted.
                    if (timezone.size() > 0) {
                        return normalizeTime(name, value, timezone.getAtom(0));
                    } else {
                        //<timezone?>
                        return normalizeTime(name, value, /*timezone=*/null);
                    }
                } else {
                    throw new FunctionCallExceptionRequiresOneOrTwoArgs(name);
                }
            } else {
                return AtomSequence.EMPTY;
            }
        } else {
            throw new FunctionCallExceptionRequiresOneOrTwoArgs(name);
        }
    }
    
    private static XmlSequence normalizeTime(ExpandedName name, XmlAtomicValue time, XmlAtomicValue timezone) throws ExprException {
        try {
            if (timezone != null) {
                // The time cast and the dayTimeDuration cast of the timezone share one try, so
                // either failure becomes FunctionCallExceptionIllegalArgument carrying the
                // function name.
                return time.castAsTime().normalize(timezone.castAsDayTimeDuration());
            } else {
                return time.castAsTime().normalize(null);
            }
        } catch (XmlAtomicValueCastException e) {
            throw new FunctionCallExceptionIllegalArgument(name, e);
        }
    }
}
