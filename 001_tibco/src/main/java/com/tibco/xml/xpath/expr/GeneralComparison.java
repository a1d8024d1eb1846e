/*
 * Evaluates an XPath general comparison between two sequences and returns true when the comparison
 * holds for at least one pairing. compareSequences first looks for a one-item operand that is a
 * boolean atom or a fragment node, testing the left side before the right, and routes it to a
 * boolean or node helper. Everything else falls to compareItemPairs, which tries every left/right
 * item pair. The actual test is delegated to the comparison operator held by
 * GeneralComparisonExpr, so one class serves each relational operator.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.conversion.DoubleConversion;
import com.tibco.xml.xquery.conversion.StringConversion;

class GeneralComparison extends GeneralComparisonExpr {

	protected boolean compareSequences(XmlSequence leftSeq,
			XmlSequence rightSeq, ExprContext runtimeContext)
			throws XmlAtomicValueCastException, XmlAtomicValueParseException, 
					ExprException {

		final int leftSize = leftSeq.size();
		final int rightSize = rightSeq.size();
		// Only a one-item left operand gets special handling; a one-item non-boolean atom or a
		// non-fragment node falls through to the right-side checks.
		if (1 == leftSize) {
			XmlItem left = leftSeq.getItem(0);
			if (left.isAtomSet()) {
				XmlTypedValue typedValue = left.getTypedValue();
				XmlAtomicValue atomicValue = typedValue.getAtom(0);
				XmlUberType type = atomicValue.getUberType();
				if (UT.BOOLEAN == type) {
					return compareBooleanToSequence(atomicValue.castAsBoolean(),
							rightSeq);
				}
				// Catches types derived from boolean but excludes the string, unknown and double
				// kinds, so those go on to pairwise comparison.
				if (UT.STRING != type &&
						UT.UNKNOWN != type &&
						UT.DOUBLE != type &&
						type.isA(UT.BOOLEAN)) {
					return compareBooleanToSequence(atomicValue.castAsBoolean(),
							rightSeq);
				}
			}
			else {
				// Any item that is not an atom set is treated as a tree node, and only fragment
				// nodes take the node path.
				XmlTreeNode node = (XmlTreeNode)left;
				XmlNodeKind nodeKind = node.getNodeKind();
				if (nodeKind == XmlNodeKind.FRAGMENT) {
					return compareNodeToSequence(node, rightSeq, runtimeContext);
				}
			}
		}
		// Mirrors the left-side checks and is reached only when the left side did not already
		// decide the result.
		if (1 == rightSize) {
			XmlItem right = rightSeq.getItem(0);
			if (right.isAtomSet()) {
				XmlTypedValue typedValueR = right.getTypedValue();
				XmlAtomicValue atomicValueR = typedValueR.getAtom(0);
				final XmlUberType typeR = atomicValueR.getUberType();
				if (UT.BOOLEAN == typeR) {
					return compareSequenceToBoolean(leftSeq, atomicValueR
							.castAsBoolean());
				}
				if (UT.STRING != typeR &&
						UT.UNKNOWN != typeR &&
						UT.DOUBLE != typeR &&
						typeR.isA(UT.BOOLEAN)) {
					return compareSequenceToBoolean(leftSeq, atomicValueR
							.castAsBoolean());					
				}
			}
			else {
				XmlTreeNode node = (XmlTreeNode)right;
				XmlNodeKind nodeKind = node.getNodeKind();
				if (nodeKind == XmlNodeKind.FRAGMENT) {
					return compareSequenceToNode(leftSeq, node,
							runtimeContext);					
				}
			}
		}
		// Neither operand was a one-item boolean or fragment. For example, (1, 2) = (2, 3) tries
		// 1/2, then 1/3, then 2/2, and stops with true at the third pair.
		return compareItemPairs(leftSeq, rightSeq, runtimeContext);
	}

	/**
	 * Existential test: nested loops try each left item against each right item and return on the
	 * first match. If either side is empty the inner body never runs and the result is false.
	 */
	protected boolean compareItemPairs(XmlSequence left, XmlSequence right,
			ExprContext runtimeContext) throws XmlAtomicValueCastException, ExprException {
		final int leftSize = left.size();
		final int rightSize = right.size();
		for (int ii = 0; ii < leftSize; ii++) {
			for (int jj = 0; jj < rightSize; jj++) {
				XmlItem leftItem = left.getItem(ii);
				XmlItem rightItem = right.getItem(jj);
				if (compareItems(leftItem, rightItem, runtimeContext)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean compareBooleanToSequence(boolean operand,
			XmlSequence operandSeq) throws XmlAtomicValueCastException {

		// Empty, node-set and multi-atom operands are mapped by the operator from the boolean
		// alone; only a single atom is compared value to value through compareBooleanWithAtomic.
		final int size = operandSeq.size();
		if (0 == size) {
			return comparison.compareSingleBoolean(operand);
		}
		if (operandSeq.isNodeSet()) {
			return this.comparison.mapBooleanLeft(operand);
		}
		if (1 == size) {
			final XmlItem operandR = operandSeq.getItem(0);
			final XmlAtomicValue atomicValue = operandR.getTypedValue().getAtom(0);
			return compareBooleanWithAtomic(operand, atomicValue);
		}
		return comparison.mapBooleanLeft(operand);

	}

	protected boolean compareSequenceToBoolean(XmlSequence operandSeq,
			boolean operand) throws XmlAtomicValueCastException {

		// Empty sequences use mapBooleanRight, while node sets and multi-atom sequences use
		// constantResult, so the right boolean decides without the items being read.
		final int size = operandSeq.size();
		if (0 == size) {
			return comparison.mapBooleanRight(operand);
		}
		if (operandSeq.isNodeSet()) {
			return comparison.constantResult(operand);
		}
		if (1 == size) {
			final XmlItem operandL = operandSeq.getItem(0);
			final XmlAtomicValue atomicValue = operandL.getTypedValue().getAtom(0);
			return compareAtomicWithBoolean(atomicValue, operand);
		}
		return comparison.constantResult(operand);
	}

	private boolean compareNodeToSequence(XmlTreeNode node, XmlSequence right,
			ExprContext runtimeContext) throws XmlAtomicValueCastException, ExprException {

		// An empty right side can never match, so the result is false without consulting the
		// operator.
		int rightSize = right.size();
		if (0 == rightSize) {
			return false;
		}
		if (right.isNodeSet()) {
			return compareItemPairs(node, right, runtimeContext);
		}
		if (1 == rightSize) {
			XmlItem rightItem = right.getItem(0);
			final XmlTypedValue typedValueR = rightItem.getTypedValue();
			final XmlAtomicValue atomicValueR = typedValueR.getAtom(0);
			final XmlUberType typeR = atomicValueR.getUberType();
			// Exact kinds are tested before subtypes: double converts the node to a number, string
			// or unknown compares its string value, and boolean compares node to boolean. For
			// example, a fragment with text 5 against the double 5.0 goes through DoubleConversion
			// and compareNumbers.
			if (UT.DOUBLE == typeR) {
				return comparison.compareNumbers(DoubleConversion.toDouble(node,
						runtimeContext.getLoadConfig(),
						runtimeContext.isLegacyMode()),
						atomicValueR.castAsDouble());
			}
			if (UT.STRING == typeR ||
					UT.UNKNOWN == typeR) {
				return comparison.compareStrings(StringConversion.toStringValue(node,
						runtimeContext),
						atomicValueR.castAsString());				
			}
			if (UT.BOOLEAN == typeR) {
				return comparison.compareNodeToBoolean(node,
						atomicValueR.castAsBoolean());
			}
			// Derived types are then matched in the order number, string, boolean; an atom of any
			// other type makes the comparison false.
			if (typeR.isA(UT.NUMBER)) {
				return comparison.compareNumbers(DoubleConversion.toDouble(node,
						runtimeContext.getLoadConfig(),
						runtimeContext.isLegacyMode()),
						atomicValueR.castAsDouble());
			}
			if (typeR.isA(UT.STRING)) {
				return comparison.compareStrings(StringConversion.toStringValue(node,
						runtimeContext),
						atomicValueR.castAsString());				
			}
			if (typeR.isA(UT.BOOLEAN)) {
				return comparison.compareNodeToBoolean(node,
						atomicValueR.castAsBoolean());
			}
			return false;
		}
		// With two or more atoms on the right, the node is compared against each of them pairwise.
		return compareItemPairs(node, right, runtimeContext);
	}

	private boolean compareSequenceToNode(XmlSequence left, XmlTreeNode node,
			ExprContext runtimeContext) throws XmlAtomicValueCastException, ExprException {

		// Same dispatch as compareNodeToSequence with the operands swapped, so each operator call
		// receives the sequence value first and the node value second.
		final int leftSize = left.size();
		if (0 == leftSize) {
			return false;
		}
		if (left.isNodeSet()) {
			return compareItemPairs(left, node, runtimeContext);
		}
		if (1 == leftSize) {
			final XmlItem leftItem = left.getItem(0);
			final XmlTypedValue typedValueL = leftItem.getTypedValue();
			final XmlAtomicValue atomicValueL = typedValueL.getAtom(0);
			final XmlUberType typeL = atomicValueL.getUberType();
			if (UT.DOUBLE == typeL) {
				return comparison.compareNumbers(atomicValueL.castAsDouble(),
						DoubleConversion.toDouble(node,
								runtimeContext.getLoadConfig(),
								runtimeContext.isLegacyMode()));
			}
			if (UT.STRING == typeL ||
					UT.UNKNOWN == typeL) {
				return comparison.compareStrings(atomicValueL.castAsString(),
						StringConversion.toStringValue(node,
								runtimeContext));
			}
			if (UT.BOOLEAN == typeL) {
				return comparison.compareBooleanToNode (atomicValueL.castAsBoolean(),
						node);
			}
			if (typeL.isA (UT.NUMBER)) {
				return comparison.compareNumbers (atomicValueL.castAsDouble(),
						DoubleConversion.toDouble(node,
								runtimeContext.getLoadConfig(),
								runtimeContext.isLegacyMode()));
			}
			if (typeL.isA (UT.STRING)) {
				return comparison.compareStrings (atomicValueL.castAsString(),
						StringConversion.toStringValue(node,
								runtimeContext));
			}
			if (typeL.isA (UT.BOOLEAN)) {
				return comparison.compareBooleanToNode (atomicValueL.castAsBoolean(),
						node);
			}
			return false;
		}
		return compareItemPairs (left, node, runtimeContext);
	}

	public String getOperator() {
		return "TODO:" + getClass().getName();
	}

	public GeneralComparison(Expr lhs, Expr rhs,
			ComparisonOperator comparison) {
		super(lhs, rhs, comparison);
	}
}
