/*
 * Implements the shared number-versus-node comparison for value comparison operators and leaves
 * every other pairing to the subclasses. Both node methods read the node's typed value through the
 * context's load configuration. If that value is one atom whose type is double or derives from
 * double, the atom is cast to double and passed to compareNumbers, with the operands kept in
 * source order. Any other node, including one with an empty or multi-atom typed value, is compared
 * by its string value through the matching number/string method.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Abstract class implementing the comparison rules defined in value comparison. A node compared with a number is compared
 * numerically when its typed value is a single double, otherwise its string value is used.
 */
abstract class AbstractValueComparison
implements ComparisonOperator {

	public abstract boolean compareNumbers(double left, double right);

	public abstract boolean compareStrings(String left, String right);

	public abstract boolean compareBooleans(boolean left, boolean right);
				
	public abstract boolean compareNumberToString(double left, String right);

	public abstract boolean compareStringToNumber(String left, double right);

	public abstract boolean compareBooleanToString(boolean left, String right);
	
	public abstract boolean compareStringToBoolean(String left, boolean right);

	public abstract boolean compareNumberToBoolean(double left, boolean right);
	
	public abstract boolean compareBooleanToNumber(boolean left, double right);
	
	public abstract boolean compareSingleBoolean(boolean single);
	
	public abstract boolean constantResult(boolean result);
	
	public abstract boolean mapBooleanLeft(boolean value);
	
	public abstract boolean mapBooleanRight(boolean value);
		
	public abstract boolean compareNodeToBoolean(XmlTreeNode left, boolean right);
	
	public abstract boolean compareBooleanToNode(boolean left, XmlTreeNode right);

	public abstract boolean compareNodeToBooleanInContext(XmlTreeNode left,  boolean right, ExprContext context);

	public abstract boolean compareBooleanToNodeInContext(boolean left, XmlTreeNode right, ExprContext context);
	
	public abstract boolean compareNodeToStringInContext(XmlTreeNode left, String right, ExprContext context);
	
	public abstract boolean compareStringToNodeInContext(String left, XmlTreeNode right, ExprContext context);	
	
	/**
	 * Example: for left 3.0 and a node whose typed value is the single double 3.0, the result is
	 * compareNumbers(3.0, 3.0). A node holding "3" with a string type reaches
	 * compareNumberToString(3.0, "3") instead.
	 */
	public boolean compareNumberToNodeInContext(double left, XmlTreeNode right, ExprContext context) {
        XmlNodeTest loadConfig = context.getLoadConfig();
        XmlTypedValue right_value = XmlTreeNodeSupport.getTypedValue(right, loadConfig);
		
        // Only a single atom can be used as a number, so an empty or multi-item typed value goes
        // straight to the string comparison below.
        if (right_value.isSingleton()) {
		    XmlAtomicValue rightValue = right_value.getAtom(0);
			XmlUberType rightType = rightValue.getUberType();
		 
		    // The exact double type is checked by identity first, and the broader isA test follows
		    // for derived types.
		    if (UT.DOUBLE == rightType)
		    {
		        double value;
				try {
					// A failed cast is rethrown unchecked and keeps only the cast exception's
					// message.
					value = rightValue.castAsDouble();
				} catch (XmlAtomicValueCastException e) {
					// Should never happen
					throw new RuntimeException(e.getMessage());
				}

				return compareNumbers(left, value);
		    }
		    
		    // UNKNOWN is ruled out before isA, so an untyped atom falls through to the string
		    // comparison.
		    if (UT.UNKNOWN != rightType && rightType.isA(UT.DOUBLE))
		    { 
		        double value;
				try {
					value = rightValue.castAsDouble();
				} catch (XmlAtomicValueCastException e) {
					// Should never happen
					throw new RuntimeException(e.getMessage());
				}

				return compareNumbers(left, value);
		    }
		}
				
		// In all other cases the node value is treated as a string.    
        String string_right = XmlTreeNodeSupport.getStringValue(right, loadConfig, context.isLegacyMode());
        		
		return compareNumberToString(left, string_right);
	}
	
	/**
	 * This is the node-on-the-left form of compareNumberToNodeInContext. The node stays the left
	 * operand, so an operator that is not symmetric, such as less-than, still sees the operands
	 * the right way round.
	 */
	public boolean compareNodeToNumberInContext(XmlTreeNode left, double right, ExprContext context) {
	    XmlNodeTest loadConfig = context.getLoadConfig();
        XmlTypedValue left_value = XmlTreeNodeSupport.getTypedValue(left, loadConfig);
		
        if (left_value.isSingleton()) {
		    XmlAtomicValue leftValue = left_value.getAtom(0);
			XmlUberType leftType = leftValue.getUberType();
		 
		    if (UT.DOUBLE == leftType)
		    {
		        double value;
				try {
					value = leftValue.castAsDouble();
				} catch (XmlAtomicValueCastException e) {
					// Should never happen
					throw new RuntimeException(e.getMessage());
				}

				return compareNumbers(value, right);
		    }
		    
		    if (UT.UNKNOWN != leftType && leftType.isA(UT.DOUBLE))
		    { 
		        double value;
				try {
					value = leftValue.castAsDouble();
				} catch (XmlAtomicValueCastException e) {
					// Should never happen
					throw new RuntimeException(e.getMessage());
				}

				return compareNumbers(value, right);
		    }
		}
				
		// In all other cases the node value is treated as a string.    
        String string_left = XmlTreeNodeSupport.getStringValue(left, loadConfig, context.isLegacyMode());
        		
		return compareStringToNumber(string_left, right);
	}
	
	/**
	 * Subclasses compare two atomic values together with their types here, and may fail with
	 * ExprException.
	 */
	public abstract boolean compareAtomic(XmlUberType leftType, XmlAtomicValue left, XmlUberType rightType, XmlAtomicValue right, ExprContext context) throws ExprException;
}
