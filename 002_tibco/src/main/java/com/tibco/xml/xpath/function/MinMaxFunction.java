/*
 * Computes the smallest or largest atom of a sequence, with each subclass choosing the direction
 * through isWantedOrder. execute atomizes the first argument and builds a compare context. An
 * optional second argument is a collation, and it must be the Unicode codepoint collation. It then
 * hands off to extremeWithContext. That method scans the atoms from left to right. Untyped atoms
 * are cast to xs:double, or become NaN if the cast fails, and the first NaN found ends the scan
 * with NaN as the result. When the first atom does not implement XmlAtomicValue3, the scan
 * restarts in extreme, which uses the plain int compareTo instead of the compare context.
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
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;

/**
 * Superclass for min() and max() functions.
 */
abstract class MinMaxFunction
    extends FunctionCallBase
{
    /**
     * Constructor
     @param fn the function name.
     @param args the function argument expressions.
     */
    protected MinMaxFunction (ExpandedName fn, Expr[] args) {
        super (fn, args);
    }//end constructor

    /*
     ** Return the minimum or maximum of the atoms in a sequence.
    */
    public XmlSequence execute (ExprFocus forexValue, ExprContext forexRT)
      throws ExprException {

        // In the one-argument form the runtime context serves as the compare context when it
        // implements XmlAtomicValueCompareContext; otherwise it is wrapped in a new
        // CompareContext.
        if (arguments.length==1) {
            XmlTypedValue argv;
            try {
                // Any failure while evaluating or atomizing the sequence is rethrown as a dynamic
                // error tied to argument index 0, so the caller can see which argument failed.
                argv = AtomizeFn.evaluate (arguments[0].execute(forexValue, forexRT),
                                           forexRT.getLoadConfig(),
                                           false);
            }
            catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument (
                    0, functionName, ex);
            }

            if (forexRT instanceof XmlAtomicValueCompareContext) {
                return extremeWithContext (argv, forexRT, (XmlAtomicValueCompareContext)forexRT);
            }
            else {
                return extremeWithContext (argv, forexRT, new CompareContext (forexRT));
            }
        }
        else if (arguments.length==2) {
            XmlTypedValue argv;
            try {
                argv = AtomizeFn.evaluate (arguments[0].execute(forexValue, forexRT),
                                           forexRT.getLoadConfig(),
                                           false);
            }
            catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument (
                    0, functionName, ex);
            }

            String collation;
            try {
                // The collation argument is read as a string; failures here are reported against
                // argument index 1 rather than 0.
                collation = arguments[1].stringValue (forexValue, forexRT);
            }
            catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument (
                    1, functionName, ex);
            }

            // Only the codepoint collation URI is accepted. The compare context chosen as in the
            // one-argument form is wrapped in a CollationCompareContext that holds the shared
            // codepoint collator.
            if ("http://www.w3.org/2003/11/xpath-functions/collation/codepoint".equals (collation)) {

                if (forexRT instanceof XmlAtomicValueCompareContext) {
                    return extremeWithContext (argv, forexRT,
                                               new CollationCompareContext (UnicodeCodepointCollator.getInstance(), (XmlAtomicValueCompareContext)forexRT));
                }
                else {
                    return extremeWithContext (argv, forexRT, new CollationCompareContext (UnicodeCodepointCollator.getInstance(), new CompareContext (forexRT)));
                }
            }
            else {
                // Any other collation string, including an empty one, fails with FOCH0002 before
                // any atom is examined.
                throw new FunctionCallException (functionName.getLocalName()+"(): FOCH0002, unsupported collation.");
            }
        }
        else {
            // Zero arguments, or more than two, end up here.
            throw new FunctionCallExceptionRequiresOneArg (functionName);
        }

    }//end execute

    /**
     * Returns the extreme value of the atoms, comparing them with the given
     * compare context.
     @return Extreme value.
     @throws ExprException
     */
    private XmlTypedValue extremeWithContext (XmlTypedValue argv,
                                               SerializationContext forexRT,
                                               XmlAtomicValueCompareContext forexCompareContext)
      throws ExprException {

        // An empty sequence returns the empty sequence at once, so no atom is read and the NaN
        // rule never applies.
        final int size = argv.size();
        if (size==0) {
            return AtomSequence.EMPTY;
        }

        // The first atom is the starting candidate, and every later atom is compared against
        // whatever candidate has survived so far.
        XmlAtomicValue sofar = argv.getAtom(0);
        //UnknownType are implicitly converted to double.
        if (sofar.isUnknownType()) {
            sofar = toDoubleOrNaN (sofar, forexRT);
        }
        // A NaN value makes the result NaN.
        if (isNaNValue(functionName, sofar)) {
            return XsDouble.NaN;
        }

        // A single atom is returned after the untyped cast. For example, an untyped "3" comes back
        // as the double 3, not as the original untyped value.
        if (1==size) {
            return sofar;
        }

        // The typed path is taken only when the first atom is an XmlAtomicValue3. Each later atom
        // must be one too, or a cast error naming the current candidate's type is raised.
        if (sofar instanceof XmlAtomicValue3) {
            XmlAtomicValue3 thefocusItem = (XmlAtomicValue3)sofar;
            for (int i=1;i<size;i++) {
                XmlAtomicValue thev = argv.getAtom (i);
                // UnknownType are implicitly converted to double.
                if (thev.isUnknownType()) {
                    thev = toDoubleOrNaN (thev, forexRT);
                }
                // A NaN value makes the result NaN.
                if (isNaNValue(functionName, thev)) {
                    return XsDouble.NaN;
                }
                if (!(thev instanceof XmlAtomicValue3)) {
                    throw new ExprException (new XmlAtomicValueCastException (thev, thefocusItem.getTypeName()));
                }

                XmlAtomicValue3 thev3 = (XmlAtomicValue3)thev;
                try {
                    // The new atom is the left-hand side and the current candidate the right. The
                    // candidate is replaced only when isWantedOrder accepts the ordering. An
                    // indeterminate result leaves the candidate unchanged and lets the scan go on.
                    XmlCompareKind lhsIsGT = thev3.compareTo (thefocusItem, forexCompareContext);
                    if (lhsIsGT.isOrdered()) {
                        final int ordering = lhsIsGT.getOrdering();
                        if (isWantedOrder(ordering)) {
                            thefocusItem = thev3;
                        }
                    }
                    else if ( lhsIsGT.isUndefined()) {
                        // The two values cannot be compared.
                        throw new ExprException (
                            "comparison of "+thev3.getUberType()+" and "+thefocusItem.getUberType()+" is undefined.");
                    }
                    else if (!lhsIsGT.isIndeterminate()) {
                        throw new RuntimeException();
                    }
                }
                catch (XmlAtomicValueCastException ex2) {
                    // Cast failures raised during comparison become illegal-argument errors naming
                    // this function.
                    throw new FunctionCallExceptionIllegalArgument(functionName, ex2);
                }
            }//foreach value in sequence

            return thefocusItem;
        }

        // The fallback rescans from index 0, so the first atom goes through the untyped cast and
        // the NaN check again. The compare context and any collation are not used on this path.
        return extreme (argv, forexRT);
    }

    /**
     @return True if a value with this ordering against the current extreme
     should replace it.
     */
    protected abstract boolean isWantedOrder(final int ordering);

    /**
     * Same scan as extremeWithContext, but it relies on XmlAtomicValue.compareTo returning an int,
     * which is passed straight to isWantedOrder.
     */
    private XmlTypedValue extreme (XmlTypedValue argv,
                                    SerializationContext forexRT)
      throws ExprException {

        final int size = argv.size();
        if (size==0) {
            return AtomSequence.EMPTY;
        }

        XmlAtomicValue sofar = argv.getAtom(0);
        //UnknownType are implicitly converted to double.
        if (sofar.isUnknownType()) {
            sofar = toDoubleOrNaN (sofar, forexRT);
        }
        // A NaN value makes the result NaN.
        if (isNaNValue(functionName, sofar)) {
            return XsDouble.NaN;
        }

        if (1==size) {
            return sofar;
        }

        for (int i=1;i<size;i++) {
            XmlAtomicValue thev = argv.getAtom (i);
            // UnknownType are implicitly converted to double.
            if (thev.isUnknownType()) {
                thev = toDoubleOrNaN (thev, forexRT);
            }
            // A NaN value makes the result NaN.
            if (isNaNValue(functionName, thev)) {
                return XsDouble.NaN;
            }

            try {
                // Mixing atoms whose compareTo cannot accept each other raises ClassCastException,
                // which is turned into a bare ExprException with no message.
                int lhsIsGT = thev.compareTo (sofar);
                if (isWantedOrder(lhsIsGT)) {
                    sofar = thev;
                }
            }
            catch (ClassCastException ex) {
                throw new ExprException ();
            }
        }

        return sofar;
    }//end extreme

    /**
     * Try and cast to xs:double.  If we cant, return NaN.
     */
    private static XmlAtomicValue toDoubleOrNaN (XmlAtomicValue value, SerializationContext context) {
        // For example, an untyped "abc" cannot become a double, so it turns into NaN; the caller's
        // NaN check then makes the whole result NaN.
        try {
            return value.castAs (UT.DOUBLE, context);
        }
        catch (XmlAtomicValueCastException ex) {
            return XsDouble.NaN;
        }
    }

    private static boolean isNaNValue (ExpandedName fun, XmlAtomicValue value)
    throws ExprException {
        // XmlAtomicValue3 values answer directly. For other atoms only double- and float-derived
        // types can be NaN, and every other type counts as not NaN.
        if (value instanceof XmlAtomicValue3) {
            return ((XmlAtomicValue3)value).isNaN();
        }

        XmlUberType ut = value.getUberType();
        if (ut.isA(UT.DOUBLE)) {
            try {
                // A failure to read the numeric value is reported as an illegal argument of the
                // calling function, which is why the function name is passed in.
                return Double.isNaN(value.castAsDouble());
            }
            catch (XmlAtomicValueCastException ex) {
                throw new FunctionCallExceptionIllegalArgument (fun, ex);
            }
        }
        else if (ut.isA(UT.FLOAT)) {
            try {
                return Float.isNaN(value.castAsFloat());
            }
            catch (XmlAtomicValueCastException ex) {
                throw new FunctionCallExceptionIllegalArgument (fun, ex);
            }
        }
        return false;
    }//end isNaNValue
}//end class MinMaxFunction
