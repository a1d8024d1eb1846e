/*
 * Evaluates a date-time timezone adjustment call with one or two arguments. execute reads the
 * first argument's typed value and, when it is non-empty, takes its first atom as the date-time.
 * The timezone depends on the call: the context's implicit timezone with one argument, the second
 * argument's first atom with two, or null when the second argument is empty. adjust then casts
 * both values and normalizes the date-time against the timezone.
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
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

class AdjustDateTimeToTimezoneFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor(){

            private final void init() {
            }

            {
                init();
            }

            @Override
            public Expr newInstance(final ExpandedName name, final Expr[] args) {
                return new AdjustDateTimeToTimezoneFunction(name, args);
            }
            
        };
    }

    @Override
    public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
        if (m_args.length > 0) {
            final XmlTypedValue sequence = ArgExec.typedValue(m_args, 0, focus, context, m_name);

            if (sequence.size() > 0) {
                final XmlAtomicValue date = sequence.getAtom(0);

                // The one-argument case and the empty-second-argument case differ: the first uses
                // the context's implicit timezone, while the second passes null to normalize.
                if (m_args.length == 1) {
                    return adjust(m_name, date, context.implicitTimezoneFunction());
                }

                else if (m_args.length == 2) {
                    final XmlTypedValue timezoneSequence = ArgExec.typedValue(m_args, 1, focus, context, m_name);

                    if (timezoneSequence.size() > 0) {
                        final XmlAtomicValue timezone = timezoneSequence.getAtom(0);
                        return adjust(m_name, date, timezone);
                    }

                    else {
                        return adjust(m_name, date, null);
                    }
                }

                else {
                    throw new OneOrTwoArgsError(m_name);
                }
            }

            else {
                // An empty first argument returns the empty sequence before the argument count is
                // checked any further, so even a three-argument call gives an empty result here.
                return AtomSequence.EMPTY;
            }
        }

        else {
            // A call with no arguments at all is rejected up front.
            throw new OneOrTwoArgsError(m_name);
        }
    }

    private static XmlSequence adjust(final ExpandedName name, final XmlAtomicValue date, final XmlAtomicValue timezone)
            throws ExprException {
        // Both casts happen inside the try, so a failure to cast the date-time and a failure to
        // cast the timezone to a day-time duration are both reported as an illegal argument under
        // the function name.
        try {
            if (timezone != null) {
                return date.castAsDateTime().normalize(timezone.castAsDayTimeDuration());
            }

            else {
                return date.castAsDateTime().normalize(null);
            }
        }

        catch (final XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(name, e);
        }
    }

    private AdjustDateTimeToTimezoneFunction(final ExpandedName name, final Expr[] args) {
        super(name, args);
    }
}
