/*
 * Evaluates a date timezone adjustment, following the same path as the dateTime and time variants
 * but casting the first argument's first atom to a date. With one argument the context's implicit
 * timezone is used, with two the first atom of the second argument, and an empty second argument
 * passes null. execute chooses the timezone source and normalizeDate performs the cast and
 * normalization, mapping cast failures to an illegal-argument error.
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
 * Function for rewriting the timezone of a date object.
 * 
 */
class AdjustDateToTimezoneFn extends SequenceFunctionCall {

    private AdjustDateToTimezoneFn(ExpandedName f, Expr[] args) {
        super(f, args);
    }
    
    /**
     * The factory is the only way to create instances because the constructor is private.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new AdjustDateToTimezoneFn(f, args);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (exprs.length > 0) {
            XmlAtomicValue value;
            XmlTypedValue /* <xs:date?> */ seq0 = FunctionArgs.evalTypedValue(exprs, 0, focus, context, name);
            // The arity is checked only once the first argument is non-empty, so an empty date
            // returns the empty sequence whatever the argument count beyond zero.
            if (seq0.size() > 0) {
                value = seq0.getAtom(0);
                if (exprs.length == 1) {
                    //implicit timezone
                    return normalizeDate(name, value, context.implicitTimezoneFunction());
                } else if (exprs.length == 2) {
                    //explicit timezone
                    XmlTypedValue timezone = FunctionArgs.evalTypedValue(exprs, 1, focus, context, name);
                    // Only the first atom of the timezone sequence is used.
                    if (timezone.size() > 0) {
                        return normalizeDate(name, value, timezone.getAtom(0));
                    } else {
                        //<timezone?>
                        return normalizeDate(name, value, /*timezone=*/null);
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
    
    /**
     * Public and static, so other classes can call it directly with atoms they have already
     * evaluated. A null timezone goes straight to normalize, and a failed cast of either value is
     * rethrown as an illegal-argument error for the given name.
     */
    public static XmlSequence normalizeDate(ExpandedName name, XmlAtomicValue date, XmlAtomicValue timezone) throws ExprException {
        try {
            if (timezone != null) {
                return date.castAsDate().normalize(timezone.castAsDayTimeDuration());
            } else {
                return date.castAsDate().normalize(null);
            }
        } catch (XmlAtomicValueCastException e) {
            throw new FunctionCallExceptionIllegalArgument(name, e);
        }
    }

}
