/*
 * Implements a one-argument function that returns the hours of an xs:dayTimeDuration as an xs:int.
 * Unlike the days function, execute asks the argument expression for its typed value directly. It
 * therefore has no separate node branch, and it reads only the first atom. An empty typed value
 * gives the empty sequence, and an atom that cannot be cast gives an IllegalArgumentError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;

class GetHoursFromDayTimeDurationFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }
           
            public Expr newInstance(ExpandedName fun, Expr[] args) {
                return new GetHoursFromDayTimeDurationFunction(fun, args);
            }
            
            private final void init() {}
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        // Any argument count other than one goes to ArgumentCountException.
        if (m_args.length == 1) {
            XmlTypedValue seq;
            try {
                seq = m_args[0].typedValue(focus, context);
            } catch (ExprException e) {
                // Failures while evaluating the argument are rewrapped with index 0 and this
                // function's name.
                throw new DynamicArgumentError(0, m_name, e);
            }
            // When the typed value holds two atoms, only atom 0 is used; size 0 returns the empty
            // sequence rather than an error.
            if (seq.size() > 0) {
                XmlAtomicValue atom = seq.getAtom(0);
                try {
                    XsDuration dur = atom.castAsDayTimeDuration();
                    // The result is an xs:int, whereas the days function returns a double.
                    return new XsInt(dur.getHours());
                } catch (XmlAtomicValueCastException e) {
                    throw new IllegalArgumentError(m_name, e);
                }
            } else {
                return AtomSequence.EMPTY;
            }
        } else {
            throw new ArgumentCountException(m_name);
        }
    }

    private GetHoursFromDayTimeDurationFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
