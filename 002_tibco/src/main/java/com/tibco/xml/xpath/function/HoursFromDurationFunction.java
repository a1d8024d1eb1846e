/*
 * Returns the hours component of a day-time duration as an xs:int. execute asks its single
 * argument for a typed value instead of an item sequence, so it needs no branch on item kind. It
 * then casts the first atom with castAsDayTimeDuration. An empty typed value yields
 * AtomSequence.EMPTY. Evaluation errors are wrapped for argument index 0, and cast failures are
 * reported as illegal arguments.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Implementation of the fn:hours-from-duration function.
 * <p>Signature: fn:hours-from-duration($arg as xs:duration?) as xs:int?</p>
 * 
 */
class HoursFromDurationFunction extends FunctionCallBase {
    
    private HoursFromDurationFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory used instead of the private constructor; each newInstance call produces a new
     * instance.
     */
    public static FunctionCallExprConstructor hoursFromDurationConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new HoursFromDurationFunction(functionName, arguments);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        // An argument count other than one is rejected each time the call is evaluated, through
        // FunctionCallExceptionRequiresOneArg.
        if (arguments.length == 1) {
            XmlTypedValue tv = null;
            try {
                tv = arguments[0].typedValue(focus, ec);
            } catch (ExprException e) {
                // Index 0 ties the evaluation failure to the single argument.
                throw new FunctionCallExceptionDynamicErrorInArgument(0,
                        functionName, e);
            }
            // A typed value of size zero is the only path to the empty result; otherwise only atom
            // 0 is read and any further atoms are ignored.
            if (tv.size() > 0) {
                XmlAtomicValue av = tv.getAtom(0);
                try {
                    XsDayTimeDuration ymdAv = av.castAsDayTimeDuration();
                    // getHours is wrapped in XsInt, so a duration holding 5 hours yields 5.
                    return new XsInt(ymdAv.getHours());
                } catch (XmlAtomicValueCastException e) {
                    throw new FunctionCallExceptionIllegalArgument(functionName, e);
                }
            } else {
                return AtomSequence.EMPTY;
            }
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }

}
