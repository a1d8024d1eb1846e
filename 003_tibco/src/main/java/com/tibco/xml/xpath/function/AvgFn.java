/*
 * Averages a sequence. The single argument is evaluated and atomized, and each atom is promoted to
 * one common type and summed through XmlOperandSum before the sum is divided by the atom count.
 * The common type is fixed from the first atom combined with the starting UT.DOUBLE, and later
 * atoms are promoted to that type without widening it. An empty atomized sequence yields the empty
 * sequence. An atom that cannot be promoted yields NaN in legacy mode while the type is UT.DOUBLE,
 * and otherwise raises an error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;

/**
 * Evaluates the 'fn:avg()' function. 
 * @exclude
 */
class AvgFn extends SequenceFunctionCall {

    /* == static == */

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new AvgFn(f, args);
            }
        };
    }

    private AvgFn (ExpandedName name, Expr[] params) {
        super(name, params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException  {
        if (exprs.length == 1) {
            final XmlSequence s1 = FunctionArgs.evalSequence(exprs, 0, focus, context, name);

            final XmlTypedValue s2 = AtomizeFn.evaluate(s1, context.getLoadConfig(), false);

            // len counts atoms after atomization and is also the divisor used at the end.
            final int len = s2.size();
            if (len > 0) {
                XmlOperandSum result = null;
                XmlUberType type = UT.DOUBLE;
                for (int i = 0; i < len; ++i) {
                    final XmlAtomicValue av = s2.getAtom(i);
                    try {
                        // The first atom sets both the common type and the starting sum. For
                        // example, atoms 2, 4 and 9 are promoted and summed to 15, and 15 is then
                        // divided by len 3.
                        if (result == null) {
                            type = XmlSequenceSupport.getCommonType(av, type);
                            result = (XmlOperandSum)XmlSequenceSupport.promote(av, type, context);
                        }
                        else {
                            result = result.sum((XmlOperandSum)XmlSequenceSupport.promote(av, type, context));
                        }
                    } catch (XmlAtomicValueCastException ex) {
                        // legacy mode with DOUBLE type yields NaN for an incompatible value
                        if ((UT.DOUBLE == type) && (context.isLegacyMode())) {
                            return XsDouble.NaN;
                        }
                        throw new FunctionCallExceptionIllegalArgument(name, ex);
                    } catch (ClassCastException ex) {
                        throw new ExprException("Invalid argument to fn:" + name.getLocalName() + "() function", ex);
                    }
                }
                // result is non-null here because len > 0 ensures that the first iteration
                // assigned it.
                return result.divide(len);
            }
            else {
                return AtomSequence.EMPTY;
            }
        }
        else {
            throw new FunctionCallExceptionRequiresOneArg(name);
        }
    }
}
