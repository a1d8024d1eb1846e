/*
 * Computes the day-time duration between two xs:dateTime values for an XPath function call. The
 * factory gives the expression builder a constructor that binds the call name and argument
 * expressions. execute evaluates both arguments in order and casts the first atom of each to
 * xs:dateTime. It then hands the arithmetic to XsDateTime.dayTimeDuration together with a
 * comparison context.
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
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Returns the day-time duration between a start and an end xs:dateTime;
 * an empty argument gives the empty sequence.
 */
class DayTimeDuration extends FunctionCallBase {

    private DayTimeDuration(ExpandedName fn, Expr[] arguments) {
        super(fn, arguments);
    }
    
    /**
     * The constructor is private, so instances come only from the anonymous
     * FunctionCallExprConstructor that this factory returns.
     */
    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] arguments) {
                return new DayTimeDuration(fn, arguments);
            }
        };
    }
    
    /**
     * Exactly two arguments are required; any other count falls through to the arity exception at
     * the end.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            XmlTypedValue start = FunctionArgs.evalTypedValue(arguments, 0, focus, context, functionName);
            // An empty start returns at once, so in that case the second argument is never
            // evaluated.
            if (start.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            XmlTypedValue end = FunctionArgs.evalTypedValue(arguments, 1, focus, context, functionName);
            if (end.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            XsDateTime dateTime1;
            {
                try {
                    // Only the first atom is read, and a value that cannot be cast to xs:dateTime
                    // becomes an illegal-argument error naming this function.
                    dateTime1 = start.getAtom(0).castAsDateTime();
                }
                catch (XmlAtomicValueCastException e) {
                    throw new FunctionCallExceptionIllegalArgument(functionName, e);
                }
            }
            XsDateTime dateTime2;
            {
                try {
                    dateTime2 = end.getAtom(0).castAsDateTime();
                }
                catch (XmlAtomicValueCastException e) {
                    throw new FunctionCallExceptionIllegalArgument(functionName, e);
                }
            }
            // A context that already implements XmlAtomicValueCompareContext is used directly; any
            // other is wrapped in a CompareContext, so dayTimeDuration always receives one.
            return ((context instanceof XmlAtomicValueCompareContext)?
                    dateTime1.dayTimeDuration(dateTime2, (XmlAtomicValueCompareContext)context):
                    dateTime1.dayTimeDuration(dateTime2, new CompareContext(context)));
        }
        throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }
}
