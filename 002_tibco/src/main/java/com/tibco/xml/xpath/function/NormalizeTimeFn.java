/*
 * Normalizes an xs:time value against a timezone offset. execute reads the first atom of the first
 * argument. With one argument, the offset comes from the context's implicit timezone. With two, it
 * comes from the first atom of the second argument, or is null when that argument is empty.
 * normalizeTime does the casts and the normalize call, mapping cast errors to illegal-argument
 * errors.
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

class NormalizeTimeFn extends FunctionCallBase {

    private NormalizeTimeFn(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }
    
    public static FunctionCallExprConstructor newConstructorFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new NormalizeTimeFn(fn, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        if (arguments.length>0) {
            XmlTypedValue xmlValue = FunctionArgs.evalTypedValue(arguments, 0, focus, exprContext, functionName);
            // An empty first argument ends the call with the empty sequence. In that case, having
            // more than two arguments is not caught.
            if (xmlValue.size()>0) {
                // Only the first atom of the first argument is normalized.
                XmlAtomicValue atom = xmlValue.getAtom(0);
                if (arguments.length == 1) {
                    // The context's implicit timezone is used as the offset when no second
                    // argument is given.
                    return normalizeTime(functionName, atom, exprContext.implicitTimezoneFunction());
                } else if (arguments.length == 2) {
                    XmlTypedValue tValue = FunctionArgs.evalTypedValue(arguments, 1, focus, exprContext, functionName);
                    // A non-empty second argument contributes its first atom; an empty one leads
                    // to a null offset.
                    if (tValue.size()>0) {
                        return normalizeTime(functionName, atom, tValue.getAtom(0));
                    } else {
                        return normalizeTime(functionName, atom,  null);
                    } 
                } else {
                    throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
                }
            } else {
                return AtomSequence.EMPTY;
            }
        } else {
            // Zero arguments fail before anything is evaluated.
            throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
        }
    }

    /**
     * Private helper. The value is cast to a time and the offset to a dayTimeDuration before
     * normalize runs.
     */
    private static XmlSequence normalizeTime(ExpandedName functionName, XmlAtomicValue xmlValue, XmlAtomicValue tValue) throws ExprException {
        try {
            if (tValue != null) {
                return xmlValue.castAsTime().normalize(tValue.castAsDayTimeDuration());
            }
            return xmlValue.castAsTime().normalize(null);
        } catch (XmlAtomicValueCastException e) {
            // A value or offset of the wrong type becomes an illegal-argument error naming this
            // function.
            throw new FunctionCallExceptionIllegalArgument(functionName, e);
        }
    }
}
