/*
 * Evaluates a dateTime timezone adjustment. The first atom of the first argument is cast to a
 * dateTime and normalized against a timezone. That timezone comes from the context's implicit
 * timezone when there is one argument, from the first atom of the second argument when there are
 * two, or is null when the second argument is empty. Every path goes through normalizeDateTime,
 * which turns cast failures into an illegal-argument error naming the function. Instances are
 * built only through the factory from getConstructor.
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
 * Function for rewriting the timezone of a dateTime object.
 * 
 */
class AdjustDateTimeToTimezoneFn extends SequenceFunctionCall {

    private AdjustDateTimeToTimezoneFn(ExpandedName f, Expr[] args) {
        super(f, args);
    }
    
    /**
     * Returns a new factory on each call; because the constructor is private, this factory is the
     * only way to build the expression from a name and argument array.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new AdjustDateTimeToTimezoneFn(f, args);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (exprs.length > 0) {
            XmlAtomicValue value;
            XmlTypedValue /* <xs:dateTime?> */ seq0 = FunctionArgs.evalTypedValue(exprs, 0, focus, context, name);
            // An empty first argument returns the empty sequence before the argument count is
            // checked, so three or more arguments with an empty first argument give the empty
            // sequence instead of the arity error.
            if (seq0.size() > 0) {
                value = seq0.getAtom(0);
                if (exprs.length == 1) {
                    //implicit timezone
                    return normalizeDateTime(name, value, context.implicitTimezoneFunction());
                } else if (exprs.length == 2) {
                    //explicit timezone
                    XmlTypedValue timezone = FunctionArgs.evalTypedValue(exprs, 1, focus, context, name);
                    // Only atom 0 of the timezone argument is read; any further atoms are ignored.
                    if (timezone.size() > 0) {
                        return normalizeDateTime(name, value, timezone.getAtom(0));
                    } else {
                        //<timezone?>
                        return normalizeDateTime(name, value, /*timezone=*/null);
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
    
    private static XmlSequence normalizeDateTime(ExpandedName name, XmlAtomicValue dateTime, XmlAtomicValue timezone) throws ExprException {
        try {
            if (timezone != null) {
                // Both casts sit inside the try, so a first value that is not a dateTime and a
                // timezone that is not a dayTimeDuration both surface as
                // FunctionCallExceptionIllegalArgument.
                return dateTime.castAsDateTime().normalize(timezone.castAsDayTimeDuration());
            } else {
                return dateTime.castAsDateTime().normalize(null);
            }
        } catch (XmlAtomicValueCastException e) {
            throw new FunctionCallExceptionIllegalArgument(name, e);
        }
    }

}
