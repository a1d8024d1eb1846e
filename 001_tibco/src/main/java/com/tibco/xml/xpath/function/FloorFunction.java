/*
 * Implements a floor function over XPath sequences. execute requires exactly one argument,
 * evaluates it, returns the empty sequence for empty input, atomizes the result with TypedValues2
 * using the context's load config and legacy flag, and passes a single atom to the static
 * evaluate. evaluate casts that atom to double and rounds it down, and it can be called without
 * building an expression. The private constructor means instances come only from the factory that
 * constructor returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;

class FloorFunction extends AbstractFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new FloorFunction(expandedName, args);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) throw new ArgumentCountException(m_name);

        {
            XmlSequence arg0;
            try {
                // If evaluating the argument fails, the error is rewrapped as DynamicArgumentError
                // with index 0, so the caller can tell which argument failed.
                arg0 = m_args[0].execute(focus, context);
            }
            catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            // This check runs before atomization, so an empty argument gives the empty sequence
            // rather than an error.
            if (arg0.isEmpty()) return ItemSequence.EMPTY;
            XmlTypedValue tv = TypedValues2.typedValue(arg0, context.getLoadConfig(), context.isLegacyMode());
            if (tv.isSingleton()) {
                XmlAtomicValue arg0tv = tv.getAtom(0);
                return evaluate(arg0tv);
            }
            else if (tv.isEmpty()) {
                throw new RuntimeException(); // we should already have bailed out with arg0.isEmpty()
            }
            else {
                // An atomized value with two or more atoms ends up here and is rejected.
                throw new UnsupportedOperationException();
            }
        }
    }
    
    public static XsDouble evaluate(XmlAtomicValue arg0tv) throws ExprException {
        try {
            // Math.floor rounds toward negative infinity, so 2.7 becomes 2.0 and -2.5 becomes
            // -3.0.
            double n = arg0tv.castAsDouble();
            if (Double.isNaN(n)) return XsDouble.NaN;
            if (Double.isInfinite(n)) return XsDouble.makeDouble(n);
            //all other cases
            return XsDouble.makeDouble(Math.floor(n));
        }
        catch (XmlAtomicValueCastException e) {
            // evaluate is static and has no m_name, so the error carries a fixed floor name in the
            // 2005/04 functions namespace.
            throw new IllegalArgumentError(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "floor"), e);
        }
    }

    private FloorFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
