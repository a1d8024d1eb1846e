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
import com.tibco.xml.xquery.conversion.EffectiveBoolean;

/**
 * Reduces a predicate result to a boolean or a double, so numeric predicates stay distinguishable
 * from boolean ones.
 */
final class PredicateEvaluator {

	public static XmlAtomicValue toPredicateValue(XmlSequence seq) throws ExprException {
		int size = seq.size();
		// An empty result counts as false.
		if (0 == size) {
			return XsBoolean.FALSE;
		}
		if (1 == size) {
			XmlItem result = seq.getItem(0);
			if (result instanceof XmlAtomicValue) {
				XmlAtomicValue item = (XmlAtomicValue)result;
				XmlUberType type = item.getUberType();
				// Exact-type checks for boolean and double run first. Subtypes fall through to the
				// slower isA tests below.
				if (UT.BOOLEAN == type) {
					try {
						return XsBoolean.create(item.castAsBoolean());
					}
					catch (XmlAtomicValueCastException e) {
						//  Will not occur
						throw new RuntimeException();
					}
				}
				if (UT.DOUBLE == type) {
					// A double-typed atom of another class is rebuilt as an XsDouble.
					if (item instanceof XsDouble) {
						return (XsDouble)item;
					}
					try {
						return XsDouble.makeDouble(item.castAsDouble());
					}
					catch (XmlAtomicValueCastException e) {
						// will not happen
						throw new ExprException(e);
					}
				}
				/*
				 * Boolean and numeric subtypes are converted; any other atomic
				 * value, such as a string, gives its boolean value.
				 */
				if (type.isA(UT.BOOLEAN)) {
					try {
						return XsBoolean.create(item.castAsBoolean());
					}
					catch (XmlAtomicValueCastException e) {
						//	will not happen
						throw new RuntimeException();
					}
				}
				if (type.isA(UT.NUMBER)) {
					try {
						return XsDouble.makeDouble(item.castAsDouble());
					}
					catch (XmlAtomicValueCastException e) {
						// will not happen
						throw new ExprException(e);
					}
				}
			}
			// Any other single item, and any sequence of two or more items below, use the
			// effective boolean value.
			return XsBoolean.create(EffectiveBoolean.effectiveBooleanValue(result));
		}
		return XsBoolean.create(EffectiveBoolean.effectiveBooleanValue(seq));
	}

}
