/*
 * Computes effective boolean values: a number is true unless zero or NaN, a string is true when
 * non-empty, and a sequence is judged by its first item alone, with an atom sent to the string,
 * boolean or number rule by its type.
 */
package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.error.InvalidArgumentTypeException;

/**
 * <p>
 * Calculates Effective Boolean values
 */
public class EffectiveBoolean {
	
	public static boolean toBoolean(double d){
		// Both 0.0 and -0.0 compare equal to zero here, so either gives false; NaN needs its own
		// test because it equals nothing.
		if(d == 0.0d) return false;
		if(Double.isNaN(d)) return false;
		return true;
		
	}
	
	public static boolean toBoolean(String s){
		return s.length() > 0;
	}
	
	public static boolean effectiveBooleanValue(XmlSequence sequence) throws ExprException{
		if(sequence.size() == 0) {
			return false;
		}
		// Only the first item is read, so any later items have no effect on the result.
		XmlItem item= sequence.getItem(0);
		if(item instanceof XmlTreeNode){
			return true;
		}
		if(item instanceof XmlAtomicValue){
			XmlAtomicValue atomicValue = (XmlAtomicValue) item;
			XmlUberType uberType = atomicValue.getUberType();
			// Untyped atoms are tested as strings, so an untyped "0" gives true while a numeric 0
			// gives false.
			if(UT.UNKNOWN == uberType){
				return toBoolean(atomicValue.castAsString());
			}
			if(uberType.isA(UT.BOOLEAN)){
				try {
					return atomicValue.castAsBoolean();
				} catch (XmlAtomicValueCastException e) {
					throw new RuntimeException();
				}
			}
			if(uberType.isA(UT.STRING)){
				return toBoolean(atomicValue.castAsString());
			}
			if(uberType.isA(UT.NUMBER)){
				try{	
					return toBoolean(atomicValue.castAsDouble());
				} catch (XmlAtomicValueCastException e){
					throw new RuntimeException();
				}
					
			}
			throw new InvalidArgumentTypeException(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions","boolean"), atomicValue);

		}
		throw new IllegalArgumentException();
		
	}
	
}
