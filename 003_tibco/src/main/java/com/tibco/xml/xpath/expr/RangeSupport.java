package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.impl.AtomizeFn;

import java.math.BigInteger;

/**
 * Static helpers for the 'to' range operator.
 */
public class RangeSupport {
	
	/**
	 * Range expression: both operands are atomized and the first atom of each is
	 * rounded down to an integer. The result is the sequence of integers from the
	 * first value to the second, counting down if the first is greater than the second.
	 * A value that cannot be converted raises an error.
	 */
	public static XmlTypedValue evaluate(XmlSequence left, XmlSequence right, ExprContext context) throws ExprException {
		XmlNodeTest nodeTest = context.getLoadConfig();
		boolean legacyMode = context.isLegacyMode();

		/*
		 * Get left.floor() and right.floor()
		 */
		XmlTypedValue from = AtomizeFn.evaluate(left, nodeTest, legacyMode);
		XmlTypedValue to = AtomizeFn.evaluate(right, nodeTest, legacyMode);
		if (from.isEmpty() || to.isEmpty()) {
			// An empty operand gives an empty range.
			return new AtomSequence();
		}
		XmlAtomicValue val = from.getAtom(0);
		// Only the first atom of each operand is used and any further atoms are ignored. For
		// example, 2.7 floors to 2.0 and -1.5 floors to -2.0.
		XsDouble xsFrom = RangeSupport.floorToDouble(val);
		val = to.getAtom(0);
		XsDouble xsTo = RangeSupport.floorToDouble(val);
		
		try {
			// A value that castAsInt rejects, such as a NaN or infinity kept by floorToDouble, is
			// rethrown as an ExprException.
			return RangeSupport.evaluate(xsFrom.castAsInt(), xsTo.castAsInt());
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}
	
	/**
	 * Create an integer sequence from _from_ to _to_.
	 *
	 * There are 3 cases:
	 * 1. if _from_ _to_ are equal we create a 1-tuple sequence.
	 * 2. if _from_ is less than _to_ we create a forward tuple sequence.
	 * 3. if _from_ is greater than _to_ we create a reverse tuple sequence.
	 */
	public static XmlTypedValue evaluate(int from, int to) {
		AtomSequence sequence = new AtomSequence();

		// Forward and reverse
		if (from > to) {
			// Counting down includes both ends, so 5 to 3 gives 5, 4, 3.
			for (int i = from; i >= to; i--) {
				sequence.append(new XsInteger(BigInteger.valueOf(i)));
			}
			return sequence;
		} else {
			if (from < to) {
				// Counting up includes both ends, so 3 to 5 gives 3, 4, 5.
				for (int i = from; i <= to; i++) {
                    sequence.append(new XsInteger(BigInteger.valueOf(i)));
				}
				return sequence;
			}
		}

		// Equal
		sequence.append(new XsInteger(BigInteger.valueOf(from)));
		// Equal bounds give a single integer, so 4 to 4 gives 4.
		return sequence;
	}
	
	/* 
	 * Converts the value to a double rounded down; NaN and infinite values are kept as they are.
	 */
	private static XsDouble floorToDouble(XmlAtomicValue value) throws ExprException {
		try {
			double num = value.castAsDouble();
			// NaN and infinity are returned without flooring; converting them to an int is left to
			// the caller.
			if (Double.isNaN(num)) {
				return XsDouble.NaN;
			}
			if (Double.isInfinite(num)) {
				return XsDouble.makeDouble(num);
			}
			// Floor rounds toward negative infinity, so -0.5 becomes -1.0, not 0.
			return XsDouble.makeDouble(Math.floor(num));
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}
}
