/*
 * Implements a one-argument function that returns the day count of an xs:dayTimeDuration as a
 * double. execute evaluates the argument and takes only its first item. A node is first reduced to
 * its first typed atom through AtomizeFn. The atom is then cast to a day-time duration, and
 * getDays is read from it. Instances come only from the factory returned by constructor(), which
 * passes the name and argument expressions to AbstractFunction.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.impl.AtomizeFn;

class GetDaysFromDayTimeDurationFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }
           
            public Expr newInstance(ExpandedName fun, Expr[] args) {
                return new GetDaysFromDayTimeDurationFunction(fun, args);
            }
            
            private final void init() {}
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        // Only exactly one argument is accepted; zero or two arguments reach the
        // ArgumentCountException at the end.
        if (m_args.length == 1) {
            XmlSequence seq;
            try {
                seq = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                // Evaluation failures are rewrapped with argument index 0 and the function name,
                // so the error points at this call's first argument.
                throw new DynamicArgumentError(0, m_name, e);
            }
            if (seq.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            // Only the first item is read; with a sequence of three durations, the other two are
            // ignored.
            XmlItem item = seq.getItem(0);
            if (item instanceof XmlTreeNode) {
                // A node is read through its typed value, as in the hours and minutes functions;
                // an empty typed value yields an empty sequence.
                XmlTypedValue tv = AtomizeFn.evaluate(item, context.getLoadConfig(), context.isLegacyMode());
                if (tv.isEmpty()) {
                    return AtomSequence.EMPTY;
                }
                item = tv.getAtom(0);
            }
            if (item instanceof XmlAtomicValue) {
                XmlAtomicValue atom = (XmlAtomicValue) item;
                try {
                    // A failed cast, such as a string that is not a duration, surfaces as an
                    // IllegalArgumentError that names this function.
                    return XsDouble.makeDouble(atom.castAsDayTimeDuration().getDays());
                } catch (XmlAtomicValueCastException e) {
                    throw new IllegalArgumentError(m_name, e);
                }
            } else {
                // Reached only when the first item is neither a node nor an atomic value, because
                // nodes were already replaced by an atom above.
                throw new RuntimeException();
            }
        } else {
            throw new ArgumentCountException(m_name);
        }
    }

    private GetDaysFromDayTimeDurationFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
