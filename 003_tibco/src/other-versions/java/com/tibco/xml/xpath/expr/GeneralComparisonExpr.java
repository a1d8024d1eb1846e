package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.impl.CoerceToDouble;
import com.tibco.xml.xquery.impl.CoerceToString;

/**
 * Class that implements general comparison expressions like [=,!=] .
 * 
 * 
 * @xslt.class
 *             short='Performs a general comparison'
 */
/* package */class GeneralComparisonExpr extends ComparisonExpr {
	/**
	 * @param lhs
	 * @param rhs
	 * @param comparator
	 */
	public GeneralComparisonExpr(Expr lhs, Expr rhs, ComparisonOp comparator) {
		super(lhs, rhs, comparator);
	}

	/**
	 * C.f. 3.5 Comparison expressions: General comparisons
	 * 
	 * @param lhs
	 * @param rhs
	 * @param context
	 * @return True if the sequences compare in a general sense.
	 */
	@Override
	protected boolean generalCompare(XmlSequence lhs, XmlSequence rhs,
			ExprContext context) throws XmlAtomicValueCastException, XmlAtomicValueParseException,
			ExprException {
		// Size checks only pick a shortcut; whatever the sizes, the fallback below compares every
		// pair.
		final int lhsSize = lhs.size();
		final int rhsSize = rhs.size();
		// A single left item that is a boolean atom or a fragment node is compared against the
		// whole right sequence instead of item by item.
		if (1 == lhsSize) {
			XmlItem item = lhs.getItem(0);
			if (item.isAtomSet()) {
				XmlAtomicValue atomic = item.getTypedValue().getAtom(0);
				XmlUberType ut = atomic.getUberType();
				if (UT.BOOLEAN == ut) {
					return compareBooleanWithSequence(atomic.castAsBoolean(),
							rhs);
				} else if (UT.STRING != ut && UT.UNKNOWN != ut
						&& UT.DOUBLE != ut && ut.isA(UT.BOOLEAN)) {
					// Types that are a kind of boolean take the boolean path. STRING, UNKNOWN and
					// DOUBLE are excluded by name before the isA test.
					return compareBooleanWithSequence(atomic.castAsBoolean(),
							rhs);
				}
			} else {
				// It's a tree node
				XmlTreeNode node = (XmlTreeNode) item;
				// Only fragment nodes take the node path; other node kinds fall through to the
				// right-hand check and then to the pairwise loop.
				if (node.getNodeKind() == XmlNodeKind.FRAGMENT) {
					return compareNodeWithSequence(node, rhs, context);
				}
			}
		}
		// The left side is tested first, so when both sides are single booleans or fragments the
		// left one picks the path.
		if (1 == rhsSize) {
			XmlItem item = rhs.getItem(0);
			if (item.isAtomSet()) {
				XmlAtomicValue atomic = item.getTypedValue().getAtom(0);
				XmlUberType ut = atomic.getUberType();
				if (UT.BOOLEAN == ut) {
					return compareSequenceWithBoolean(lhs, atomic
							.castAsBoolean());
				} else if (UT.STRING != ut && UT.UNKNOWN != ut
						&& UT.DOUBLE != ut && ut.isA(UT.BOOLEAN)) {
					return compareSequenceWithBoolean(lhs, atomic
							.castAsBoolean());
				}
			} else {
				// it's a tree node
				XmlTreeNode node = (XmlTreeNode) item;
				if (node.getNodeKind() == XmlNodeKind.FRAGMENT) {
					return compareSequenceWithNode(lhs, node, context);
				}
			}
		}
		// Otherwise compare every pair of items.
		return anyPairMatches(lhs, rhs, context);
	}

	/**
	 * C.f. 3.5 Comparison expressions: General comparisons
	 * 
	 * @param lhs
	 * @param rhs
	 * @param context
	 * @return True if any pair matches in the comparison.
	 */
	protected boolean anyPairMatches(XmlSequence lhs, XmlSequence rhs,
			ExprContext context) throws XmlAtomicValueCastException,
			ExprException {
		final int lhsSize = lhs.size();
		final int rhsSize = rhs.size();
		// True on the first pair that compares true; an empty sequence on either side gives false.
		for (int li = 0; li < lhsSize; li++) {
			for (int ri = 0; ri < rhsSize; ri++) {
				if (compareItems(lhs.getItem(li), rhs.getItem(ri), context))
					return true;
			}
		}
		return false;
	}

	/**
	 * Compare a boolean with a sequence.
	 * 
	 * @param value
	 * @param sequence
	 * @return True if the comparison succeeded.
	 */
	private boolean compareBooleanWithSequence(boolean value,
			XmlSequence sequence) throws XmlAtomicValueCastException {
		// Only a single atom is compared directly. An empty sequence goes to rightOnlyResult,
		// while a node set or several atoms go to rightEmptyResult.
		final int size = sequence.size();
		if (size == 0) {
			return comparator.rightOnlyResult(value);
		} else if (sequence.isNodeSet()) {
			// We know that at least one item in the sequence is a tree node
			return comparator.rightEmptyResult(value);
		} else if (1 == size) {
			// Only the first atom of the item's typed value takes part.
			return compareBooleanToAtom(value, sequence.getItem(0)
					.getTypedValue().getAtom(0));
		} else {
			return comparator.rightEmptyResult(value);
		}
	}

	/**
	 * Compare a sequence with a boolean.
	 * 
	 * @param sequence
	 * @param value
	 * @return True if the comparison succeeded.
	 */
	protected boolean compareSequenceWithBoolean(XmlSequence sequence,
			boolean value) throws XmlAtomicValueCastException {
		// Mirror of compareBooleanWithSequence, with the boolean on the right; keep the two in
		// step.
		final int size = sequence.size();
		if (size == 0) {
			return comparator.leftOnlyResult(value);
		} else if (sequence.isNodeSet()) {
			// We know that at least one item in the sequence is a tree node
			return comparator.leftEmptyResult(value);
		} else if (1 == size) {
			return compareAtomToBoolean(sequence.getItem(0).getTypedValue()
					.getAtom(0), value);
		} else {
			return comparator.leftEmptyResult(value);
		}
	}

	/**
	 * Compare a node with a sequence.
	 * 
	 * @param node
	 * @param sequence
	 * @return True if the comparison succeeded.
	 */
	private boolean compareNodeWithSequence(XmlTreeNode node,
			XmlSequence sequence, ExprContext context)
			throws XmlAtomicValueCastException, ExprException {
		final int size = sequence.size();
		if (size == 0) {
			// An empty sequence never matches a node, for any operator.
			return false;
		} else if (sequence.isNodeSet()) {
			return compareNodeToItems(node, sequence, context);
		} else if (1 == size) {
			XmlAtomicValue atomic = sequence.getItem(0).getTypedValue().getAtom(
					0);
			XmlUberType ut = atomic.getUberType();
			// Exact types are tried first, then derived types in the order number, string,
			// boolean. An atom of any other type compares false.
			if (UT.DOUBLE == ut) {
				return comparator
						.compareDoubles(CoerceToDouble.evaluate(node, context
								.getLoadConfig(), context.isLegacyMode()),
								atomic.castAsDouble());
			} else if (UT.STRING == ut || UT.UNKNOWN == ut) {
				return comparator.compareStrings(CoerceToString.evaluate(node,
						context), atomic.castAsString());
			} else if (UT.BOOLEAN == ut) {
				return comparator.compareNodeToBoolean(node, atomic
						.castAsBoolean());
			} else if (ut.isA(UT.NUMBER)) {
				return comparator
						.compareDoubles(CoerceToDouble.evaluate(node, context
								.getLoadConfig(), context.isLegacyMode()),
								atomic.castAsDouble());
			} else if (ut.isA(UT.STRING)) {
				return comparator.compareStrings(CoerceToString.evaluate(node,
						context), atomic.castAsString());
			} else if (ut.isA(UT.BOOLEAN)) {
				return comparator.compareNodeToBoolean(node, atomic
						.castAsBoolean());
			} else {
				return false;
			}
		} else {
			// Several atoms take the same path as a node set.
			return compareNodeToItems(node, sequence, context);
		}
	}

	/**
	 * Compare a sequence with a node.
	 * 
	 * @param sequence
	 * @param node
	 * @return True if the comparison succeeded.
	 */
	private boolean compareSequenceWithNode(XmlSequence sequence,
			XmlTreeNode node, ExprContext context)
			throws XmlAtomicValueCastException, ExprException {
		// Mirror of compareNodeWithSequence. Operand order is kept in every call so that
		// order-sensitive operators stay correct.
		final int size = sequence.size();
		if (size == 0) {
			return false;
		} else if (sequence.isNodeSet()) {
			return compareItemsWithNode(sequence, node, context);
		} else if (1 == size) {
			XmlAtomicValue atomic = sequence.getItem(0).getTypedValue().getAtom(
					0);
			XmlUberType ut = atomic.getUberType();
			if (UT.DOUBLE == ut) {
				return comparator
						.compareDoubles(atomic.castAsDouble(), CoerceToDouble
								.evaluate(node, context.getLoadConfig(),
										context.isLegacyMode()));
			} else if (UT.STRING == ut || UT.UNKNOWN == ut) {
				return comparator.compareStrings(atomic.castAsString(),
						CoerceToString.evaluate(node, context));
			} else if (UT.BOOLEAN == ut) {
				return comparator.compareBooleanToNode(atomic.castAsBoolean(),
						node);
			} else if (ut.isA(UT.NUMBER)) {
				return comparator
						.compareDoubles(atomic.castAsDouble(), CoerceToDouble
								.evaluate(node, context.getLoadConfig(),
										context.isLegacyMode()));
			} else if (ut.isA(UT.STRING)) {
				return comparator.compareStrings(atomic.castAsString(),
						CoerceToString.evaluate(node, context));
			} else if (ut.isA(UT.BOOLEAN)) {
				return comparator.compareBooleanToNode(atomic.castAsBoolean(),
						node);
			} else {
				return false;
			}
		} else {
			return compareItemsWithNode(sequence, node, context);
		}
	}

	@Override
	public String getOperatorName() {
		return "TODO:" + this.getClass().getName();
	}
}
