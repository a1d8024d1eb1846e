/*
 * Computes fn:avg over one argument. The argument is evaluated through ArgExec and converted to a
 * typed value. Its atoms are then folded into a running XmlOperandSum, each atom promoted to one
 * common type, and the sum is divided by the atom count. An empty input gives the empty sequence.
 * If an atom cannot be cast, the result is NaN in legacy mode while the type is still double;
 * otherwise the cast failure raises IllegalArgumentError. A result that is not summable raises
 * ExprException.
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
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * Return the average of all numeric values in the input argument sequence.
 * If the input argument sequence is empty then an empty sequence is returned.
 * In legacy mode an xs:double(NaN) is returned if an item cannot be converted to xs:double.
 */
class AvgFunction extends AbstractFunction
{
    /**
     * Returns a factory that the function registry can call to build an AvgFunction for a parsed
     * call with its argument expressions.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new AvgFunction(functionName, args);
            }
        };
    }

    private AvgFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Only exactly one argument is accepted; zero or several arguments raise
        // ArgumentCountException before anything is evaluated.
        if (m_args.length != 1) throw new ArgumentCountException(m_name); 
        XmlTypedValue inputArg = TypedValues2.typedValue(
                ArgExec.execute(m_args, 0, focus, context, m_name),
                context.getLoadConfig(), false);
        final int numValues = inputArg.size();
        if (numValues <= 0) {
            // return an empty sequence if the input sequence is empty
            return AtomSequence.EMPTY;
        }

        // sum stays null until the first atom. type starts as DOUBLE, and the common type is
        // computed from that first atom only, so every later atom is promoted to the type chosen
        // then.
        XmlOperandSum sum = null;
        XmlUberType type = UT.DOUBLE;
        for (int i = 0; i < numValues; i++) {
            XmlAtomicValue atom = inputArg.getAtom(i);
            
            try {
                if (sum == null) {
                    type = XmlSequenceSupport.getCommonType(atom, type);
                    sum = (XmlOperandSum) XmlSequenceSupport.promote(atom, type, context);
                }
                else {
                    XmlOperandSum addend = (XmlOperandSum) XmlSequenceSupport.promote(atom, type, context);
                    sum = sum.sum(addend);
                }
            }
            catch (XmlAtomicValueCastException e) {
                // type is still DOUBLE either when the first atom failed before its common type
                // was set or when the common type settled on double; only then does legacy mode
                // give NaN.
                if (UT.DOUBLE == type && context.isLegacyMode()) {
                    // return NaN if any input items are not numeric values
                    return XsDouble.NaN;
                }
                else {
                    throw new IllegalArgumentError(m_name, e);
                }
            }
            catch (ClassCastException e) {
                // Raised when the promoted value is not an XmlOperandSum, meaning the type cannot
                // be summed.
                throw new ExprException("Invalid argument to fn:" + m_name.getLocalName() + "() function", e);
            }
        }

        // sum is non-null here because numValues is at least 1 and each pass either sets sum or
        // leaves the method. For example, atoms 2, 4 and 9 give a sum of 15, and 15 divided by 3
        // is 5.
        XmlAtomicValue result = sum.divide(numValues);
        return result;
    }
}
