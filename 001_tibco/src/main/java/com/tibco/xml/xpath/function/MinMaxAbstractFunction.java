/*
 * Finds the largest or smallest atom of a sequence, with subclasses choosing the direction through
 * swap. execute turns the first argument into a typed value and picks a compare context: the
 * evaluation context itself when it is an XmlAtomicValueCompareContext, otherwise a
 * FallbackCompareContext wrapping it. In the two-argument form that context is further wrapped to
 * force the Unicode codepoint collation. selectExtremumWithContext walks the atoms once, casting
 * untyped atoms to double and returning NaN as soon as any atom is NaN. It compares through
 * XmlAtomicValue3 when the first atom supports that, and otherwise hands off to selectExtremum,
 * which uses plain compareTo.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

abstract class MinMaxAbstractFunction extends AbstractFunction {
    
    /**
     * Receives the ordering sign of next versus current and returns true when the next atom should
     * become the new extremum. Returning true on equality would make the last of equal values win
     * instead of the first.
     */
    protected abstract boolean swap(int sign);
    
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        
        if (m_args.length == 1) {
            XmlTypedValue arg0;
            try {
                // Evaluation errors of the argument are rewrapped with argument index 0 and this
                // function's name.
                arg0 = TypedValues2.typedValue(m_args[0].execute(focus, context),
                                               context.getLoadConfig(),
                                               false);
                 
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            // Reusing the context as the comparator when it already is one keeps its own
            // comparison settings; otherwise FallbackCompareContext wraps it.
            if (context instanceof XmlAtomicValueCompareContext) {
                return selectExtremumWithContext(arg0, context, (XmlAtomicValueCompareContext) context);
            }
            return selectExtremumWithContext(arg0, context, new FallbackCompareContext(context));

        } else if (m_args.length == 2) {

            XmlTypedValue arg0;

            try {
                arg0 = TypedValues2.typedValue(m_args[0].execute(focus, context),
                                               context.getLoadConfig(),
                                               false);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }

            String arg1;

            try {
                // The second argument is read as a collation URI string, and its errors are
                // reported as argument 1.
                arg1 = m_args[1].stringValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }

            // Only this exact codepoint collation URI is accepted; the compare context is wrapped
            // so that string comparisons use UnicodeCodepointCollator.
            if ("http://www.w3.org/2003/11/xpath-functions/collation/codepoint".equals(arg1)) {
                if (context instanceof XmlAtomicValueCompareContext) {
                    return selectExtremumWithContext(arg0, context,
                            new OverrideCollationCompareContext(
                                    UnicodeCodepointCollator.getInstance(),
                                    (XmlAtomicValueCompareContext) context));
                }

                return selectExtremumWithContext(arg0, context,
                        new OverrideCollationCompareContext(
                                UnicodeCodepointCollator.getInstance(),
                                new FallbackCompareContext(context)));
            }
            // Any other collation string is rejected with FOCH0002.
            throw new FunctionCallException(m_name.getLocalName() +
                    "(): FOCH0002, unsupported collation.");

        } else {
            // Reached for zero arguments or more than two.
            throw new ArgumentCountException(m_name);
        }
    }

    /**
     * The context is used to cast untyped atoms, and compareContext is used to order them. Example
     * for max over untyped 2, 10, 9: each is cast to double, 10 compared to 2 gives a positive
     * sign and replaces it, and 9 compared to 10 does not, so double 10 is returned; as text, "9"
     * would have won.
     */
    private XmlTypedValue selectExtremumWithContext(XmlTypedValue sequence0, SerializationContext context, XmlAtomicValueCompareContext compareContext) throws ExprException {
        int seqLen0 = sequence0.size();
        
        // An empty input yields the empty sequence, not NaN.
        if (seqLen0 == 0) {
            return AtomSequence.EMPTY;
        }
        
        XmlAtomicValue extremumAtom = sequence0.getAtom(0);
        
        // Untyped values are compared as doubles. A value that cannot be cast becomes NaN through
        // castToDouble, so a single non-numeric untyped atom makes the whole result NaN.
        if (extremumAtom.isUnknownType()) {
            extremumAtom = castToDouble(extremumAtom, context);
        }
        if (isNaNValue(m_name, extremumAtom)) {
            return XsDouble.NaN;
        }
        
        // A single atom is returned unchanged, with no type check against other atoms.
        if (1 == seqLen0) {
            return extremumAtom;
        }
        // When the first atom is not an XmlAtomicValue3, the whole sequence is scanned again by
        // selectExtremum.
        if (extremumAtom instanceof XmlAtomicValue3) {
            
            XmlAtomicValue3 min3 = (XmlAtomicValue3)extremumAtom;
            for (int i = 1; i < seqLen0; ++i) {
                XmlAtomicValue nextAtom = sequence0.getAtom(i);
                if (nextAtom.isUnknownType()) {
                    nextAtom = castToDouble(nextAtom, context);
                }
                if (isNaNValue(m_name, nextAtom)) {
                    return XsDouble.NaN;
                }
                // Every later atom must also be an XmlAtomicValue3; otherwise the mismatch is
                // reported as a failed cast to the current extremum's type.
                if (!(nextAtom instanceof XmlAtomicValue3)) {

                    throw new ExprException(new XmlAtomicValueCastException(nextAtom, min3.getTypeName()));
                }
                XmlAtomicValue3 nextAtom3 = (XmlAtomicValue3)nextAtom;
                try {
                    // The next atom is the receiver, so swap sees the sign of next relative to
                    // current.
                    XmlCompareKind compareKind = nextAtom3.compareTo(min3, compareContext);
                    if (compareKind.isOrdered()) {
                        if (swap(compareKind.getOrdering())) {
                            min3 = nextAtom3;
                        }

                    } else if (compareKind.isUndefined()) {

                        // An undefined comparison stops evaluation with a message naming both uber
                        // types.
                        throw new ExprException("comparison of " + nextAtom3.getUberType() + " and " + min3.getUberType() + " is undefined.");
                    } else if (compareKind.isIndeterminate()) {
                        // an indeterminate comparison keeps the current extremum
                    } else {
                        // Any compare kind other than ordered, undefined or indeterminate is
                        // treated as impossible.
                        throw new RuntimeException();
                    }
                } catch (XmlAtomicValueCastException e) {
                    
                    // Cast failures during comparison are reported as an illegal argument of this
                    // function.
                    throw new IllegalArgumentError(m_name, e);
                }
            }
            return min3;
        }

        return selectExtremum(sequence0, context);
    }

    /**
     * Runs the same scan as the XmlAtomicValue3 path but with each atom's own compareTo, so no
     * compare context or collation takes part; the context parameter is used only for casting.
     */
    private XmlTypedValue selectExtremum(XmlTypedValue sequence0, SerializationContext compareContext) throws ExprException {
        int seqLen0 = sequence0.size();
        
        if (seqLen0 == 0) {
            return AtomSequence.EMPTY;
        }
                                                                
        XmlAtomicValue extremumAtom = sequence0.getAtom(0);
        
        if (extremumAtom.isUnknownType()) {
            extremumAtom = castToDouble(extremumAtom, compareContext);
        }
        if (isNaNValue(m_name, extremumAtom)) {
            return XsDouble.NaN;
        }
        
        if (1 == seqLen0) {
            return extremumAtom;
        }
        for (int i = 1; i < seqLen0; ++i) {
            XmlAtomicValue nextAtom = sequence0.getAtom(i);
            if (nextAtom.isUnknownType()) {
                nextAtom = castToDouble(nextAtom, compareContext);
            }
            if (isNaNValue(m_name, nextAtom)) {
                return XsDouble.NaN;
            }
            try {
                
                if (swap(nextAtom.compareTo(extremumAtom))) {
                    extremumAtom = nextAtom;
                }
            } catch (ClassCastException e) {
                
                // A ClassCastException from comparing incompatible atoms surfaces as an
                // ExprException without a message.
                throw new ExprException();
            }
        }
        return extremumAtom;
    }
    
    /**
     * Casts to xs:double and maps any cast failure to NaN instead of throwing; callers then return
     * NaN for the whole sequence.
     */
    private static XmlAtomicValue castToDouble(XmlAtomicValue value, SerializationContext compareContext) {
        try {
            return value.castAs(UT.DOUBLE, compareContext);
        } catch (XmlAtomicValueCastException e) {
            
            return XsDouble.NaN;
        }
    }

    /**
     * An XmlAtomicValue3 answers directly. Other atoms are tested only when their uber type is
     * double or float, and every other type counts as not NaN.
     */
    private static boolean isNaNValue(ExpandedName name, XmlAtomicValue value) throws ExprException {
        if (value instanceof XmlAtomicValue3) {
            return ((XmlAtomicValue3)value).isNaN();
        }        
        
        XmlUberType type = value.getUberType();
        if (type.isA(UT.DOUBLE)) {
            try {
                return Double.isNaN(value.castAsDouble());
            } catch (XmlAtomicValueCastException e) {
                throw new IllegalArgumentError(name, e);
            }
        } else if (type.isA(UT.FLOAT)) {
            try {
                return Float.isNaN(value.castAsFloat());
            } catch (XmlAtomicValueCastException e) {
                throw new IllegalArgumentError(name, e);
            }
        }
        
        return false;
    }

    /**
     * Protected constructor for subclasses that supply swap.
     */
    protected MinMaxAbstractFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
