/*
 * Evaluates a one-argument function that returns the years part of a year-month duration as an
 * xs:double. The argument is evaluated, its first item is cast to a year-month duration, and an
 * empty argument gives an empty result. Arity is checked on each call to execute, not when the
 * expression is built.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Returns the years component of a year-month duration.
 */
class GetYearsFromYearMonthDurationFunction extends AbstractFunction {

    /**
     * Generates the factory for creating expressions of this function.
     * 
     * @return The action object.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(final ExpandedName name, final Expr[] args) {
                return new GetYearsFromYearMonthDurationFunction(name, args);
            }
        };
    }

    public XmlSequence execute(final ExprFocus focus, final ExprContext context)
        throws ExprException {

        XmlSequence result = null;

        // Any argument count other than one is rejected here, at evaluation time, with
        // ArgumentCountException.
        if (m_args.length == 1) {
            XmlSequence seq0 = null;
            try {
                seq0 = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                // The evaluation failure is wrapped with argument index 0 and the function name,
                // so the error points at the failing argument.
                throw new DynamicArgumentError(0, m_name, e);
            }
            // An empty argument gives the empty sequence rather than an error.
            if (seq0.isEmpty()) {
                result = AtomSequence.EMPTY;
            } else {
                // Only the first item is examined; any further items in the argument sequence are
                // ignored.
                XmlItem xmlItem = seq0.getItem(0);
                if (xmlItem instanceof XmlAtomicValue) {
                    XmlAtomicValue arg0 = (XmlAtomicValue) xmlItem;

                    // cast argument to YearMonthDuration and get the years
                    try {
                        // The cast accepts whatever atomic types castAsYearMonthDuration can
                        // convert. The years count is then wrapped as an xs:double by
                        // XsDouble.makeDouble.
                        result = XsDouble.makeDouble(arg0.castAsYearMonthDuration().getYears());
                    } catch (XmlAtomicValueCastException e) {
                        // A value that cannot be cast is reported as an illegal argument of this
                        // function, keeping the cast exception as its cause.
                        throw new IllegalArgumentError(m_name, e);
                    }

                } else if (xmlItem instanceof XmlTreeNode) {
                    // Tree nodes are not supported.
                    throw new UnsupportedOperationException();
                } else {
                    // An item that is neither an atomic value nor a tree node ends in a bare
                    // RuntimeException.
                    throw new RuntimeException();
                }
            }

        } else {
            throw new ArgumentCountException(m_name);
        }

        return result;
    }

    private GetYearsFromYearMonthDurationFunction(final ExpandedName name, final Expr[] args) {
        super(name, args);
    }

}
