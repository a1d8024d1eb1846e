/*
 * Evaluates an absolute-value function call that takes exactly one argument. The constructor is
 * private, so the static constructor method hands out a factory whose newInstance builds the call
 * from a name and argument expressions. At run time execute reads the argument's typed value and
 * returns the empty sequence when it is empty. Otherwise it works only on the first atom.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.IllegalArgumentError;

class AbsFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor(){

            private final void init() {
            }

            {
                init();
            }

            @Override
            public Expr newInstance(final ExpandedName name, final Expr[] args) {
                return new AbsFunction(name, args);
            }
            
        };
    }

    @Override
    public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
        if (m_args.length == 1) {

            final XmlTypedValue typed = ArgExec.typedValue(m_args, 0, focus, context, m_name);

            if (typed.isEmpty()) {
                return AtomSequence.EMPTY;
            }

            final XmlAtomicValue atomVal = typed.getAtom(0);

            // A signed atom computes its own absolute value and keeps its own type. Any other atom
            // is first cast to xs:double, so the absolute value is then taken of an xs:double.
            if (atomVal instanceof XmlAtomicValueSigned) {
                return ((XmlAtomicValueSigned) atomVal).abs();
            }

            else {
                try {
                    final XsDouble val = XsDouble.makeDouble(atomVal.castAsDouble());
                    return val.abs();
                }

                catch (final XmlAtomicValueCastException e) {
                    throw new IllegalArgumentError(m_name, e);
                }
            }
        }

        else {
            // Any argument count other than one, including zero, is rejected here.
            throw new ArgumentCountException(m_name);
        }
    }

    private AbsFunction(final ExpandedName name, final Expr[] args) {
        super(name, args);
    }
}
