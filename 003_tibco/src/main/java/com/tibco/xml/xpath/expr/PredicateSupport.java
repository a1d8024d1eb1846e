package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.impl.BooleanFn;

/**
 * Static helpers for applying predicates to sequences.
 */
public final class PredicateSupport {

	/**
	 * C.f 2.4 Predicates (Filters)
	 * 
	 * @param list
	 * @param predicates
	 * @param context
	 * @return a sequence that has been filtered by the predicates.
	 */
	public static XmlSequence filter(XmlSequence list, Expr[] predicates,
			ExprContext context) throws ExprException {
		XmlSequence current = list;
		// Predicates run in order, each on the previous one's output, so positions restart at 1.
		// For example, [2][1] on (a, b, c) gives b.
		for (int len = predicates.length, i = 0; i < len; i++) {
			Expr pred = predicates[i];
			// A lone match stays as the item itself, which serves as a one-item sequence. A list
			// is built only once a second match appears.
			XmlItem singleMatch = null;
			XmlSequence multipleMatches = null;
			// A fresh focus for each predicate, sized to the current, already filtered sequence.
			DefaultExprFocus focus = new DefaultExprFocus();
			focus.size = current.size();
			for (int index = 0; index < focus.size; index++) {
				focus.item = current.getItem(index);
				// Context positions are 1-based.
				focus.position = index + 1;
				XmlSequence value = pred.execute(focus, context);
				if (predicateTruthValueInLegacyMode(value, focus)) {
					if (singleMatch == null) {
						singleMatch = focus.item;
					} else {
						if (multipleMatches == null) {
							multipleMatches = new ItemSequence();
							((ItemSequence) multipleMatches).add(singleMatch);
							((ItemSequence) multipleMatches).add(focus.item);
						} else {
							((ItemSequence) multipleMatches).add(focus.item);
						}
					}
				}
			}
			if (multipleMatches != null) {
				current = multipleMatches;
			} else if (singleMatch != null) {
				current = singleMatch;
			} else {
				// With no matches, the shared empty sequence is used and any later predicate runs
				// over nothing.
				current = ItemSequence.EMPTY;
			}
		}
		return current;

	}

	public static boolean predicateTruthValueInLegacyMode(XmlSequence value,
			ExprFocus focus) throws ExprException {
		int size = value.size();
		if (size == 0) {
			// An empty predicate value is false.
			return false;
		}
		if (1 == size) {
			XmlItem item = value.getItem(0);
			if (item instanceof XmlAtomicValue) {
				XmlAtomicValue atomicValue = (XmlAtomicValue) item;
				XmlUberType type = atomicValue.getUberType();
				// If the value is a xs:double, then the predicate is true if
				// the value is equal to the context position.
				if (UT.DOUBLE == type) {
					try {
						// A numeric value selects by position: 2.0 matches only the second item,
						// and 2.5 matches none.
						return atomicValue.castAsDouble() == focus
								.getContextPosition();
					} catch (XmlAtomicValueCastException e) {
						throw new ExprException(e);
					}
				}
				// A boolean value is the truth value of the predicate.
				if (UT.BOOLEAN == type) {
					try {
						return atomicValue.castAsBoolean();
					} catch (XmlAtomicValueCastException e) {
						// cant get here
						throw new RuntimeException();
					}
				}
				if (UT.INT == type) {
					try {
						return atomicValue.castAsInt() == focus.getContextPosition();
					} catch (XmlAtomicValueCastException e) {
						throw new ExprException(e);
					}
				}
				// Other numeric types also compare as doubles against the position.
				if (type.isA(UT.NUMBER)) {
					try {
						return atomicValue.castAsDouble() == focus
								.getContextPosition();
					} catch (XmlAtomicValueCastException e) {
						throw new ExprException(e);
					}
				}
				if (type.isA(UT.BOOLEAN)) {
					try {
						return atomicValue.castAsBoolean() ;
					} catch (XmlAtomicValueCastException e) {
						// cant get here
						throw new RuntimeException();
					}
				}
				// Atoms that are neither numeric nor boolean, such as strings, give their boolean
				// value.
				return BooleanFn.evaluate(value);
			}
			// If the value is a node or anything else, then the predicate is
			// true.
			return true;
		}
		// With several items, the result is true only for a node set; several atoms give false.
		return value.isNodeSet();
	}

}
