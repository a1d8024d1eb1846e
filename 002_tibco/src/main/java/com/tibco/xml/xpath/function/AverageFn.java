/*
 * Computes the arithmetic mean of a single sequence argument. The argument is evaluated and
 * atomized into typed atoms. Each atom is promoted to one shared type and added to a running
 * XmlOperandSum, which is then divided by the atom count. Instances come only from the factory,
 * and execute keeps no state between calls.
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
 * Evaluates the fn:avg function
 * 
 */
class AverageFn extends FunctionCallBase {
    private AverageFn(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }
    
    /**
     * Get a new ExprConstructor for this function.
     * @return the new ExprConstructor
     */
    public static FunctionCallExprConstructor newConstructorFactory() {
        // Each newInstance call builds a fresh AverageFn; because the constructor is private,
        // other classes can get an instance only through this factory.
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new AverageFn(fn, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        if (arguments.length==1) {
            XmlSequence seq = FunctionArgs.evalSequence(arguments, 0, focus, exprContext, functionName);
            // Atomizing turns nodes into their typed atomic values, so the loop below only ever
            // handles XmlAtomicValue items.
            XmlTypedValue typedValue = AtomizeFn.evaluate(seq, exprContext.getLoadConfig(), false);
            int size = typedValue.size();
            // DOUBLE is the seed type for the common-type lookup. The legacy-mode check in the
            // catch below compares against it.
            XmlUberType avgType = UT.DOUBLE;
            XmlOperandSum sum = null;
            if (size>0) {
                for (int i=0;i<size;i++) {
                    XmlAtomicValue xmlAtomicValue = typedValue.getAtom(i);
                    try {
                        if(sum == null) {
                            // The common type is fixed from the first atom alone. Later atoms are
                            // promoted to it rather than widening it.
                            avgType = XmlSequenceSupport.getCommonType(xmlAtomicValue, avgType);
                            sum = (XmlOperandSum)XmlSequenceSupport.promote(xmlAtomicValue, avgType, exprContext);
                        } else {
                            // Example: atoms 2, 4 and 9 give running sums 2, 6 and 15; with size
                            // 3, the divide below returns 5.
                            sum = sum.sum((XmlOperandSum)XmlSequenceSupport.promote(xmlAtomicValue, avgType, exprContext));
                        }
                    } catch (XmlAtomicValueCastException e) {
                        // A cast failure yields NaN only when the type is still DOUBLE and the
                        // context is in legacy mode; otherwise it is raised as an illegal-argument
                        // error.
                        if (avgType == UT.DOUBLE && exprContext.isLegacyMode()) {
                            return XsDouble.NaN;
                        }
                        throw new FunctionCallExceptionIllegalArgument(functionName, e);
                    } catch(ClassCastException e) {
                        // Raised when a promoted value is not an XmlOperandSum and so cannot be
                        // summed.
                        throw new ExprException("Invalid argument to fn:"+functionName.getLocalName()+"() function", e);
                    }
                }
                // sum is non-null here: with size>0, the first pass through the loop either
                // assigns it or leaves the method.
                return sum.divide(size);
            } else {
                // An empty argument gives the empty sequence, not zero or NaN.
                return AtomSequence.EMPTY;
            }
        } else {
            // Any argument count other than one is rejected when the call is evaluated, not when
            // it is built.
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }
}
