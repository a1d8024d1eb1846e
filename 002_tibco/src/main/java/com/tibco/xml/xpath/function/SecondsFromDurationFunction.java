/*
 * Returns the seconds component of a day-time duration as an xs:decimal. execute asks its single
 * argument for a typed value, casts the first atom with castAsDayTimeDuration, and wraps
 * getSeconds in XsDecimal. An empty typed value yields AtomSequence.EMPTY, and a failed cast is
 * reported as an illegal argument.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Implementation of the fn:seconds-from-duration function.
 */

class SecondsFromDurationFunction extends FunctionCallBase {
    
    private SecondsFromDurationFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory that replaces the private constructor and yields a new instance per call.
     */
    public static FunctionCallExprConstructor secondsFromDurationConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SecondsFromDurationFunction(functionName, arguments);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        if (arguments.length == 1) {
            XmlTypedValue tv = arguments[0].typedValue(focus, ec);
            // Only atom 0 is used; a size of zero is the only way to the empty result.
            if (tv.size() > 0) {
                XmlAtomicValue av = tv.getAtom(0);
                try {
                    XsDayTimeDuration ymdAv = av.castAsDayTimeDuration();
                    // The value from getSeconds is wrapped as a decimal, so any fraction it holds
                    // reaches the caller.
                    return new XsDecimal(ymdAv.getSeconds());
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
