/*
 * Implements fn:timezone-from-date. It reads the typed value of its single argument and casts the
 * first atom to a date. It returns that date's GMT offset, which is an xs:dayTimeDuration. An
 * empty argument, or a date whose offset is null, gives the empty sequence. A value that cannot be
 * cast to a date raises an illegal-argument error, and any argument count other than one is
 * rejected.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * fn:timezone-from-date(xs:date?) function.
 */
class TimezoneFromDateFunction
    extends FunctionCallBase
{

    private TimezoneFromDateFunction (ExpandedName fn, Expr[] args) {
        super (fn, args);
    }

    /**
     * @return Factory to construct a FunctionCallExpr
     */
    public static FunctionCallExprConstructor factory () {
        // Instances are created only through this factory, because the constructor is private.
        return new FunctionCallExprConstructor() {
            public Expr newInstance (ExpandedName fn, Expr[] args) {
                return new TimezoneFromDateFunction (fn, args);
            }
        };
    }//end factory

    /**
     * Returns the timezone of the date as a duration, or the empty sequence
     * if it has none or the argument is empty.
     */
    public XmlSequence execute (final ExprFocus focus,
                                final ExprContext rt)
      throws ExprException {

        if (arguments.length==1) {
            XmlTypedValue argv;
            try {
                // Errors from evaluating the argument are reported as dynamic errors at index 0.
                argv = arguments[0].typedValue (focus, rt);
            }
            catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument (
                    0, functionName, ex);
            }
            // Only the first atom is used; an empty typed value skips the cast entirely.
            if(argv.size() > 0) {
            XmlAtomicValue atomicValue = argv.getAtom(0);
            try {
                // castAsDate may convert the atom or fail with XmlAtomicValueCastException, which
                // is caught below.
                final XsDayTimeDuration duration = atomicValue.castAsDate().getGmtOffset();
                // A null offset becomes the empty sequence; otherwise the duration value itself is
                // returned as the result sequence.
                return (duration != null) ? duration : AtomSequence.EMPTY;
            }
            catch (XmlAtomicValueCastException ex2) {
                // The cast failure is wrapped so that it names this function.
                throw new FunctionCallExceptionIllegalArgument (functionName, ex2);
            }
          }
          else {
            // An empty argument gives the empty sequence rather than an error.
            return AtomSequence.EMPTY;
          }
        }
        else {
            // Zero arguments, or two or more, are rejected.
            throw new FunctionCallExceptionRequiresOneArg (functionName);
        }
    }
}//end class TimezoneFromDateFunction
