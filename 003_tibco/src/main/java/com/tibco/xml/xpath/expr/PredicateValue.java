package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.impl.BooleanFn;

/**
 * Predicate calculation helper methods.
 * 
 */
final class PredicateValue {
	/**
	 * Evaluates an XmlSequence and returns an atomic value (one of XsBoolean or XsDouble). 
	 * <p/>
	 * An empty sequence gives false. A single boolean or numeric atomic value is returned
	 * as an XsBoolean or XsDouble; any other single atomic value gives its boolean value. Any other
	 * sequence gives its boolean value.
	 * 
	 * @throws ExprException
	 * @return either an <tt>XsBoolean</tt> or an <tt>XsDouble</tt>
	 */
	public static XmlAtomicValue evaluate(XmlSequence value) throws ExprException {
		int length = value.size();
		// An empty sequence is false.
		if (length == 0) {
			return XsBoolean.FALSE;
		}

		if (1 == length) {
			XmlItem first = value.getItem(0);
			if (first instanceof XmlAtomicValue) {
				XmlAtomicValue a = (XmlAtomicValue) first;
				XmlUberType ut = a.getUberType();
				// This is a fast path for the exact boolean type. Subtypes of boolean fall through
				// to the isA test below.
				if (UT.BOOLEAN == ut) { // Optimization for boolean value
					try {
						return XsBoolean.create(a.castAsBoolean());
					} catch (XmlAtomicValueCastException e) {
						throw new RuntimeException();
					}
				}
				if (UT.DOUBLE == ut) { // Optimization for numeric value
					// An XsDouble is returned as it is, while other double-typed values are
					// converted.
					if (a instanceof XsDouble) {
						return (XsDouble) a;
					}
					try {
						return XsDouble.makeDouble(a.castAsDouble());
					} catch (XmlAtomicValueCastException e) {
						throw new ExprException(e);
					}
				}
				// Subtypes of boolean and of number are converted to XsBoolean and XsDouble.
				if (ut.isA(UT.BOOLEAN)) {
					try {
						return XsBoolean.create(a.castAsBoolean());
					} catch (XmlAtomicValueCastException e) {
						throw new RuntimeException();
					}
				}
				if (ut.isA(UT.NUMBER)) {
					try {
						return XsDouble.makeDouble(a.castAsDouble());
					} catch (XmlAtomicValueCastException e) {
						throw new ExprException(e);
					}
				}
				// A single atom that is neither boolean nor numeric, such as a string, gives its
				// boolean value.
				return XsBoolean.create(BooleanFn.evaluate(first));
			}
			// A single item that is not atomic, such as a node, gives its boolean value.
			return XsBoolean.create(BooleanFn.evaluate(first));
		}
		// Two or more items give the boolean value of the whole sequence.
		return XsBoolean.create(BooleanFn.evaluate(value));
	}
}
