/*
 * Evaluates a general comparison between two operand sequences. Both operands are evaluated first;
 * when both results are XsDouble values they are compared directly, and otherwise the two
 * sequences go to the subclass's compareSequences, which can use compareItems for single item
 * pairs. compareItems splits on atomic value versus tree node, and the private helpers then choose
 * by primitive type, converting each side to double, string or boolean and calling the matching
 * method of the ComparisonOp given at construction. That ComparisonOp decides the relation itself,
 * so the same type dispatch serves any operator. execute, typedValue and stringValue all derive
 * their answers from effectiveBooleanValue.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Comparison expression.
 */
abstract class ComparisonExpr extends BinaryExpr {

    /**
     * Constructor.
     *
     * @param lhs The lhs.
     * @param rhs The rhs.
     * @param comparator The comparator.
     */
    public ComparisonExpr(
        Expr lhs,
        Expr rhs,
        ComparisonOp comparator
    ) {
        super(lhs, rhs);
        // The comparator is fixed here and used by every comparison path in this class.
        this.comparator = comparator;
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        
        // A null operand is treated as an empty sequence rather than failing, so it never takes
        // the double fast path and reaches compareSequences as ItemSequence.EMPTY.
        final XmlSequence lhsS = (lhs != null) ? lhs.execute(focus, context) : ItemSequence.EMPTY;
        final XmlSequence rhsS = (rhs != null) ? rhs.execute(focus, context) : ItemSequence.EMPTY;
         
        // Optimise the most common case
        if (lhsS instanceof XsDouble && rhsS instanceof XsDouble) {
            // Fast path: when both results are XsDouble values, the type dispatch and exception
            // wrapping below are skipped; for example 3.0 and 4.0 go straight to compareDoubles.
            return comparator.compareDoubles(((XsDouble)lhsS).castAsDouble(), ((XsDouble)rhsS).castAsDouble());
        }
        
        boolean result;
        try {
            // Cast and parse failures raised by the subclass are rethrown as ExprException so
            // callers only handle that one checked type; an ExprException thrown directly passes
            // through unchanged.
            result = compareSequences(lhsS, rhsS, context);
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        } catch (XmlAtomicValueParseException e) {
            throw new ExprException(e);
        }
        return result;
    }    

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Both operands are evaluated again on every call; the result is one of the two shared
        // XsBoolean constants.
        return effectiveBooleanValue(focus,context) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Same evaluation as execute, so calling both runs the operands twice.
        return effectiveBooleanValue(focus,context) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        // String form is the literal "true" or "false" from a fresh evaluation.
        return effectiveBooleanValue(focus,context) ? "true" : "false";
    }
    
    /**
     * @param lhsSequence
     * @param rhsSequence
     * @return result
     * @throws XmlAtomicValueCastException
     * @throws XmlAtomicValueParseException
     * @throws ExprException
     */
    protected abstract boolean compareSequences(XmlSequence lhsSequence, XmlSequence rhsSequence, ExprContext context)
        throws XmlAtomicValueCastException, XmlAtomicValueParseException, ExprException;

    /**
     * Compares one pair of items. Each side must be an XmlAtomicValue or an XmlTreeNode. Any other
     * item kind on either side throws a RuntimeException with no message.
     */
    protected boolean compareItems(XmlItem lhsItem, XmlItem rhsItem, ExprContext context)
             throws XmlAtomicValueCastException, ExprException {

        boolean result;
        
        
        if (lhsItem instanceof XmlAtomicValue) {
            XmlAtomicValue lhsA = (XmlAtomicValue) lhsItem;
            if (rhsItem instanceof XmlAtomicValue) {
                result = compareAtomicValues(lhsA, (XmlAtomicValue) rhsItem, context);
            } else if (rhsItem instanceof XmlTreeNode) {
                result = compareValueWithNode(lhsA, (XmlTreeNode) rhsItem, context);
            } else {
                throw new RuntimeException();
            }
        } else if (lhsItem instanceof XmlTreeNode){
            XmlTreeNode lhsN = (XmlTreeNode) lhsItem;
            if (rhsItem instanceof XmlAtomicValue) {
                result = compareNodeWithValue(lhsN, (XmlAtomicValue) rhsItem, context);
            } else if (rhsItem instanceof XmlTreeNode) {
                XmlTreeNode rhsN = (XmlTreeNode) rhsItem;
                // For two nodes, both are reduced to their string values using the context's load
                // configuration and legacy-mode flag, and the pair goes to compareStrings with no
                // type-based dispatch.
                String lhsStringValue = XmlTreeNodeSupport.getStringValue(lhsN, context.getLoadConfig(), context.isLegacyMode());
                String rhsStringValue = XmlTreeNodeSupport.getStringValue(rhsN, context.getLoadConfig(), context.isLegacyMode());
                
                result = comparator.compareStrings(lhsStringValue, rhsStringValue);
            } else {
                throw new RuntimeException();
            }
        } else {
            // error
            throw new RuntimeException();
        }
        return result;
    }

    /**
     * @param lhsA an item aspect
     * @param rhsA another item aspect
     * @return result of item comparison
     * @throws XmlAtomicValueCastException
     * @throws ExprException 
     */
    private boolean compareAtomicValues(
        XmlAtomicValue lhsA,
        XmlAtomicValue rhsA,
        ExprContext context
    ) throws XmlAtomicValueCastException, ExprException {


        // The left type is tested first by identity against DOUBLE, STRING or UNKNOWN, and
        // BOOLEAN, and then by isA against the NUMBER, STRING and BOOLEAN families. Untyped values
        // are handled as strings. Any number subtype is read with castAsDouble; for example an
        // integer 5 is compared as 5.0 through compareDoubleWithValue.
        XmlUberType lhsT = lhsA.getUberType();
        if (UT.DOUBLE == lhsT) {
            return compareDoubleWithValue(lhsA.castAsDouble(), lhsA, rhsA, context);
        } else if (
            UT.STRING == lhsT ||
            UT.UNKNOWN == lhsT
        ) {
            return compareStringWithValue(lhsA.castAsString(), lhsA, rhsA, context);
        } else if (UT.BOOLEAN == lhsT) {
            return compareBooleanWithValue(lhsA.castAsBoolean(), rhsA);
        } else if (lhsT.isA(UT.NUMBER)) {
            return compareDoubleWithValue(lhsA.castAsDouble(), lhsA, rhsA, context);
        } else if (lhsT.isA(UT.STRING)) {
            return compareStringWithValue(lhsA.castAsString(), lhsA, rhsA, context);
        } else if (lhsT.isA(UT.BOOLEAN)) {
            return compareBooleanWithValue(lhsA.castAsBoolean(), rhsA);
        } else {
            // lhs is a user defined type: a string or untyped rhs is cast to the lhs type first
            XmlUberType lhsTT = rhsA.getUberType();
            if (lhsTT.isA(UT.STRING) || lhsTT == UT.UNKNOWN) {
            	try {
            		// A cast failure is rethrown as ExprException rather than left as the declared
            		// XmlAtomicValueCastException.
            		rhsA = rhsA.castAs(lhsT, context);
            	} catch (XmlAtomicValueCastException e) {
            		throw new ExprException(e);
            	}
            }
            return comparator.compareAtomicValues(lhsT, lhsA, lhsTT, rhsA, context);
        }
    }

    /**
     * @param lhsDouble a double
     * @param lhsA the item aspect the double came from
     * @param rhsA another item aspect
     * @return result of item comparison
     * @throws XmlAtomicValueCastException
     */
    private boolean compareDoubleWithValue(
        double lhsDouble, XmlAtomicValue lhsA, XmlAtomicValue rhsA, ExprContext context
    ) throws XmlAtomicValueCastException, ExprException {
        
        // The left side is already a double, and the right side's type selects the comparator
        // method. The checks run in the same order as compareAtomicValues: exact types first, then
        // the type families.
        XmlUberType rhsType = rhsA.getUberType();
        if (UT.DOUBLE == rhsType) {
            return comparator.compareDoubles(lhsDouble, rhsA.castAsDouble());
        } else if (
            UT.STRING == rhsType ||
            UT.UNKNOWN == rhsType
        ) {
            // String or untyped right sides go to compareDoubleToString, which leaves any
            // conversion of the string to the comparator.
            return comparator.compareDoubleToString(lhsDouble, rhsA.castAsString());
        } else if (UT.BOOLEAN == rhsType) {
            return comparator.compareDoubleToBoolean(lhsDouble, rhsA.castAsBoolean());
        } else if (rhsType.isA(UT.NUMBER)) {
            return comparator.compareDoubles(lhsDouble, rhsA.castAsDouble());
        } else if (rhsType.isA(UT.STRING)) {
            return comparator.compareDoubleToString(lhsDouble, rhsA.castAsString());
        } else if (rhsType.isA(UT.BOOLEAN)) {
            return comparator.compareDoubleToBoolean(lhsDouble, rhsA.castAsBoolean());
        } else {
            // user defined
            return comparator.compareAtomicValues(UT.DOUBLE, lhsA, rhsType, rhsA, context);
        }
    }

    /**
     * @param lhsString a string
     * @param lhsA the item aspect the string came from
     * @param rhsA another item aspect
     * @return result of item comparison
     * @throws XmlAtomicValueCastException
     * @throws ExprException 
     */
    private boolean compareStringWithValue(
        String lhsString, XmlAtomicValue lhsA, XmlAtomicValue rhsA, ExprContext context
    ) throws XmlAtomicValueCastException, ExprException {
        // Mirrors compareDoubleWithValue with a string on the left, choosing the comparator method
        // by the right side's type.
        XmlUberType rhsType = rhsA.getUberType();
        if (UT.DOUBLE == rhsType) {
            return comparator.compareStringToDouble(lhsString, rhsA.castAsDouble());
        } else if (
            UT.STRING == rhsType ||
            UT.UNKNOWN == rhsType
        ) {
            return comparator.compareStrings(lhsString, rhsA.castAsString());
        } else if (UT.BOOLEAN == rhsType) {
            return comparator.compareStringToBoolean(lhsString, rhsA.castAsBoolean());
        } else if (rhsType.isA(UT.NUMBER)) {
            return comparator.compareStringToDouble(lhsString, rhsA.castAsDouble());
        } else if (rhsType.isA(UT.STRING)) {
            return comparator.compareStrings(lhsString, rhsA.castAsString());
        } else if (rhsType.isA(UT.BOOLEAN)) {
            return comparator.compareStringToBoolean(lhsString, rhsA.castAsBoolean());
        } else {
        	XmlAtomicValue lhsTyped;
        	try {
        		// For a right type outside the three families, the left value is cast to the
        		// right's type first. The comparator still gets UT.STRING as the left type, even
        		// though lhsTyped now holds the cast value.
        		lhsTyped = lhsA.castAs(rhsType, context);
        	} catch (XmlAtomicValueCastException e) {
        		throw new ExprException(e);
        	}
            return comparator.compareAtomicValues(UT.STRING, lhsTyped, rhsType, rhsA, context);
        }
    }

    /**
     * @param lhsBoolean a boolean
     * @param rhsA another item aspect
     * @return result of item comparison
     * @throws XmlAtomicValueCastException
     */
    protected boolean compareBooleanWithValue(boolean lhsBoolean, XmlAtomicValue rhsA) throws XmlAtomicValueCastException {
        // With a boolean on the left, a right type outside the double, string, untyped and boolean
        // families returns false without error, whatever the operator.
        XmlUberType rhsType = rhsA.getUberType();
        if (UT.DOUBLE == rhsType) {
            return comparator.compareBooleanToDouble(lhsBoolean, rhsA.castAsDouble());
        } else if (
            UT.STRING == rhsType ||
            UT.UNKNOWN == rhsType
        ) {
            return comparator.compareBooleanToString(lhsBoolean, rhsA.castAsString());
        } else if (UT.BOOLEAN == rhsType) {
            return comparator.compareBooleans(lhsBoolean, rhsA.castAsBoolean());
        } else if (rhsType.isA(UT.NUMBER)) {
            return comparator.compareBooleanToDouble(lhsBoolean, rhsA.castAsDouble());
        } else if (rhsType.isA(UT.STRING)) {
            return comparator.compareBooleanToString(lhsBoolean, rhsA.castAsString());
        } else if (rhsType.isA(UT.BOOLEAN)) {
            return comparator.compareBooleans(lhsBoolean, rhsA.castAsBoolean());
        } else {
            return false;
        }
    }

    /**
     * @param lhsA an item aspect
     * @param rhs boolean
     * @return result of item comparison
     * @throws XmlAtomicValueCastException
     */
    protected boolean compareValueWithBoolean(XmlAtomicValue lhsA, boolean rhs) throws XmlAtomicValueCastException {
        // Reverse of compareBooleanWithValue, with the boolean fixed on the right and the left
        // side's type choosing the comparator method; left types outside the three families return
        // false.
        XmlUberType lhsType = lhsA.getUberType();
        if (UT.DOUBLE == lhsType) {
            return comparator.compareDoubleToBoolean(lhsA.castAsDouble(), rhs);
        } else if (
            UT.STRING == lhsType ||
            UT.UNKNOWN == lhsType
        ) {
            return comparator.compareStringToBoolean(lhsA.castAsString(), rhs);
        } else if (UT.BOOLEAN == lhsType) {
            return comparator.compareBooleans(lhsA.castAsBoolean(), rhs);
        } else if (lhsType.isA(UT.NUMBER)) {
            return comparator.compareDoubleToBoolean(lhsA.castAsDouble(), rhs);
        } else if (lhsType.isA(UT.STRING)) {
            return comparator.compareStringToBoolean(lhsA.castAsString(), rhs);
        } else if (lhsType.isA(UT.BOOLEAN)) {
            return comparator.compareBooleans(lhsA.castAsBoolean(), rhs);
        } else {
            return false;
        }
    }

    /**
     * @param lhsA an item aspect
     * @param rhsN another node
     * @return result of item comparison
     * @throws XmlAtomicValueCastException
     */
    private boolean compareValueWithNode(XmlAtomicValue lhsA, XmlTreeNode rhsN, ExprContext context) throws XmlAtomicValueCastException {
        // Atomic value against node: the atomic side is converted by its type, and the node and
        // the context go to the comparator's in-context method. Types outside the three families
        // return false.
        XmlUberType lhsType = lhsA.getUberType();
        if (UT.DOUBLE == lhsType) {
            return comparator.compareDoubleToNodeInContext(lhsA.castAsDouble(), rhsN, context);
        } else if (
            UT.STRING == lhsType ||
            UT.UNKNOWN == lhsType
        ) {
            return comparator.compareStringToNodeInContext(lhsA.castAsString(), rhsN, context);
        } else if (UT.BOOLEAN == lhsType) {
            return comparator.compareBooleanToNodeInContext(lhsA.castAsBoolean(), rhsN, context);
        } else if (lhsType.isA(UT.NUMBER)) {
            return comparator.compareDoubleToNodeInContext(lhsA.castAsDouble(), rhsN, context);
        } else if (lhsType.isA(UT.STRING)) {
            return comparator.compareStringToNodeInContext(lhsA.castAsString(), rhsN, context);
        } else if (lhsType.isA(UT.BOOLEAN)) {
            return comparator.compareBooleanToNodeInContext(lhsA.castAsBoolean(), rhsN, context);
        } else {
            return false;
        }
    }

    /**
     * @param lhsN a node
     * @param rhsA another item aspect
     * @return result of item comparison
     * @throws XmlAtomicValueCastException
     */
    private boolean compareNodeWithValue(XmlTreeNode lhsN, XmlAtomicValue rhsA, ExprContext context) throws XmlAtomicValueCastException {
        // Node against atomic value, mirroring compareValueWithNode with the node on the left;
        // unmatched right types return false.
        XmlUberType rhsType = rhsA.getUberType();
        if (UT.DOUBLE == rhsType) {
            return comparator.compareNodeToDoubleInContext(lhsN, rhsA.castAsDouble(), context);
        } else if (
            UT.STRING == rhsType ||
            UT.UNKNOWN == rhsType
        ) {
            return comparator.compareNodeToStringInContext(lhsN, rhsA.castAsString(), context);
        } else if (UT.BOOLEAN == rhsType) {
            return comparator.compareNodeToBooleanInContext(lhsN, rhsA.castAsBoolean(), context);
        } else if (rhsType.isA(UT.NUMBER)) {
            return comparator.compareNodeToDoubleInContext(lhsN, rhsA.castAsDouble(), context);
        } else if (rhsType.isA(UT.STRING)) {
            return comparator.compareNodeToStringInContext(lhsN, rhsA.castAsString(), context);
        } else if (rhsType.isA(UT.BOOLEAN)) {
            return comparator.compareNodeToBooleanInContext(lhsN, rhsA.castAsBoolean(), context);
        } else {
            return false;
        }
    }

    /**
     * Supplies every relation this class evaluates; final, and set only in the constructor.
     */
    protected final ComparisonOp comparator;

}
