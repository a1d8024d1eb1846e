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

/*
 * Package: com.tibco.xml.xpath.expr
 *
 * Class:	GeneralComparisonExpr
 *
 */
abstract class GeneralComparisonExpr extends BinaryOperatorExpr  {

	// ______________________________________________________________________
	// Method

	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Get the sequences of the operands.
		XmlSequence lhsSeq = (lhs != null) ? lhs.execute(focus, context) : ItemSequence.EMPTY;
		// A missing operand is treated as the empty sequence rather than failing.
		XmlSequence rhsSeq = (rhs != null) ? rhs.execute(focus, context) : ItemSequence.EMPTY;
		
		// Special case for numbers
		if (lhsSeq instanceof XsDouble && rhsSeq instanceof XsDouble)
		    return comparison.compareNumbers(((XsDouble)lhsSeq).castAsDouble(), ((XsDouble)rhsSeq).castAsDouble());
		
		// Reached whenever the operands are not both a single XsDouble; in that case the numeric
		// shortcut above bypasses compareSequences entirely.
		try {
			return compareSequences(lhsSeq, rhsSeq, context);
		}
		catch (XmlAtomicValueCastException e) {
			// Cast and parse failures during comparison surface as ExprException.
			throw new ExprException(e);	// Type error.
		}
		catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);	// Type error.
		}
	}

	/**
	 * The result is always one of the two shared XsBoolean constants.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return effectiveBooleanValue(focus, context) ?
				XsBoolean.TRUE :
				XsBoolean.FALSE;
	}

	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		return effectiveBooleanValue(focus, context) ?
				XsBoolean.TRUE :
				XsBoolean.FALSE;
	}

	/**
	 * Returns the literal "true" or "false", matching the boolean result above.
	 */
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		return effectiveBooleanValue(focus, context) ? "true" : "false";
	}

	// ______________________________________________________________________
	// Template method, to be overridden

	/**
	 * Compare two sequences.
	 * @param lhsSeq The left hand side sequence.
	 * @param rhsSeq The right hand side sequence.
	 */
	protected abstract boolean compareSequences(
		XmlSequence lhsSeq,
		XmlSequence rhsSeq,
		ExprContext context) throws XmlAtomicValueCastException, XmlAtomicValueParseException, ExprException;

	/**
	 * Compare two items.
	 * @param lhs the left item from the lhs sequence.
	 * @param rhs the right item from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	protected boolean compareItems(XmlItem lhs, XmlItem rhs, ExprContext context) throws XmlAtomicValueCastException, ExprException {
		// Only atomic values and tree nodes are handled; any other item kind on either side throws
		// a bare RuntimeException.
		if (lhs instanceof XmlAtomicValue) {
			XmlAtomicValue lhsValue = (XmlAtomicValue) lhs;
			if (rhs instanceof XmlAtomicValue) {
				return compareAtomics(lhsValue, (XmlAtomicValue) rhs, context);
			}
			else if (rhs instanceof XmlTreeNode) {
				return compareAtomicWithNode(lhsValue, (XmlTreeNode) rhs, context);
			}
			else {
				throw new RuntimeException();
			}
		}
		else if (lhs instanceof XmlTreeNode) {
			XmlTreeNode lhsNode = (XmlTreeNode) lhs;
			if (rhs instanceof XmlAtomicValue) {
				return compareNodeWithAtomic(lhsNode, (XmlAtomicValue) rhs, context);
			}
			else if (rhs instanceof XmlTreeNode) {
				XmlTreeNode rhsNode = (XmlTreeNode) rhs;
				// Two nodes compare by string value, read with the context's load config and
				// legacy flag; their typed values are not consulted.
				String	lhsStr = XmlTreeNodeSupport.getStringValue(lhsNode, context.getLoadConfig(), context.isLegacyMode());
				String	rhsStr = XmlTreeNodeSupport.getStringValue(rhsNode, context.getLoadConfig(), context.isLegacyMode());
				return comparison.compareStrings(lhsStr, rhsStr);
			}
			else {
				throw new RuntimeException();
			}
		}
		else {
			throw new RuntimeException();
		}
	}

	// ______________________________________________________________________
	// Utility methods

	/**
	 * Compare two atomic values.
	 * @param lhs the left item from the lhs sequence.
	 * @param rhs the right item from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	private boolean compareAtomics(
		XmlAtomicValue lhs,
		XmlAtomicValue rhs,
		ExprContext context) throws XmlAtomicValueCastException, ExprException
	{
		// Exact uber types are tested first by identity, then subtypes through isA. UNKNOWN takes
		// the string path, so untyped content compares as a string.
		XmlUberType lhsType = lhs.getUberType();
		if (UT.DOUBLE == lhsType) {
			return compareDoubleWithAtomics(lhs.castAsDouble(), lhs, rhs, context);
		}
		else if ((UT.STRING == lhsType) || (UT.UNKNOWN == lhsType)) {
			return compareStringWithAtomics(lhs.castAsString(), lhs, rhs, context);
		}
		else if (UT.BOOLEAN == lhsType) {
			return compareBooleanWithAtomic(lhs.castAsBoolean(), rhs);
		}
		else if (lhsType.isA(UT.NUMBER)) {
			return compareDoubleWithAtomics(lhs.castAsDouble(), lhs, rhs, context);
		}
		else if (lhsType.isA(UT.STRING)) {
			return compareStringWithAtomics(lhs.castAsString(), lhs, rhs, context);
		}
		else if (lhsType.isA(UT.BOOLEAN)) {
			return compareBooleanWithAtomic(lhs.castAsBoolean(), rhs);
		}
		// This point is reached only for left types outside number, string and boolean. A
		// string-like or unknown right side is cast to the left type first, and a failed cast
		// becomes ExprException.
		XmlUberType	rhsType = rhs.getUberType();
		if (rhsType.isA(UT.STRING) || rhsType == UT.UNKNOWN) {
			try {
				rhs = rhs.castAs(lhsType, context);
			}
			catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
		}

		// rhsType is the type read before any cast above, even when rhs now holds the cast value.
		return comparison.compareAtomic(lhsType, lhs, rhsType, rhs, context);
	}

	/**
	 * Compare a double with an atomic value.
	 * @param lhs the left item from the lhs sequence.
	 * @param rhs the right item from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	private boolean compareDoubleWithAtomics(
		double lhsDouble,
		XmlAtomicValue lhs,
		XmlAtomicValue rhs,
		ExprContext context) throws XmlAtomicValueCastException, ExprException
	{
		// Same order as compareAtomics: exact type by identity first, then subtype through isA.
		XmlUberType rhsType = rhs.getUberType();
		if (UT.DOUBLE == rhsType) {
			return comparison.compareNumbers(lhsDouble, rhs.castAsDouble());
		}
		else if ((UT.STRING == rhsType) || (UT.UNKNOWN == rhsType)) {
			return comparison.compareNumberToString(lhsDouble, rhs.castAsString());
		}
		else if (UT.BOOLEAN == rhsType) {
			return comparison.compareNumberToBoolean(lhsDouble, rhs.castAsBoolean());
		}
		else if (rhsType.isA(UT.NUMBER)) {
			return comparison.compareNumbers(lhsDouble, rhs.castAsDouble());
		}
		else if (rhsType.isA(UT.STRING)) {
			return comparison.compareNumberToString(lhsDouble, rhs.castAsString());
		}
		else if (rhsType.isA(UT.BOOLEAN)) {
			return comparison.compareNumberToBoolean(lhsDouble, rhs.castAsBoolean());
		}

		// The left side is passed as UT.DOUBLE even when it reached here as some other number
		// subtype.
		return comparison.compareAtomic(UT.DOUBLE, lhs, rhsType, rhs, context);
	}

	/**
	 * Compare a string with an atomic value.
	 * @param lhsAtom the left item from the lhs sequence.
	 * @param rhsAtom the right item from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	private boolean compareStringWithAtomics(
		String lhsString,
		XmlAtomicValue lhsAtom,
		XmlAtomicValue rhsAtom,
		ExprContext context) throws XmlAtomicValueCastException, ExprException
	{
		XmlUberType rhsType = rhsAtom.getUberType();
		if (UT.DOUBLE == rhsType) {
			return comparison.compareStringToNumber(lhsString, rhsAtom.castAsDouble());
		}
		else if ((UT.STRING == rhsType) || (UT.UNKNOWN == rhsType)) {
			return comparison.compareStrings(lhsString, rhsAtom.castAsString());
		}
		else if (UT.BOOLEAN == rhsType) {
			return comparison.compareStringToBoolean(lhsString, rhsAtom.castAsBoolean());
		}
		else if (rhsType.isA(UT.NUMBER)) {
			return comparison.compareStringToNumber(lhsString, rhsAtom.castAsDouble());
		}
		else if (rhsType.isA(UT.STRING)) {
			return comparison.compareStrings(lhsString, rhsAtom.castAsString());
		}
		else if (rhsType.isA(UT.BOOLEAN)) {
			return comparison.compareStringToBoolean(lhsString, rhsAtom.castAsBoolean());
		}

		// For other right types, the left string is cast to the right type so compareAtomic sees
		// two comparable atoms.
		XmlAtomicValue lhs;
		try {
			lhs = lhsAtom.castAs(rhsType, context);
		}
		catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}

		// UT.STRING is still passed as the left type although lhs now holds the value cast to
		// rhsType.
		return comparison.compareAtomic(UT.STRING, lhs, rhsType, rhsAtom, context);
	}

	/**
	 * Compare a boolean with an atomic value.
	 * @param lhs the left item from the lhs sequence.
	 * @param rhsAtom the right item from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	protected boolean compareBooleanWithAtomic(boolean lhs, XmlAtomicValue rhsAtom) throws XmlAtomicValueCastException {
		XmlUberType rhsType = rhsAtom.getUberType();
		if (UT.DOUBLE == rhsType) {
			return comparison.compareBooleanToNumber(lhs, rhsAtom.castAsDouble());
		}
		else if ((UT.STRING == rhsType) || (UT.UNKNOWN == rhsType)) {
			return comparison.compareBooleanToString(lhs, rhsAtom.castAsString());
		}
		else if (UT.BOOLEAN == rhsType) {
			return comparison.compareBooleans(lhs, rhsAtom.castAsBoolean());
		}
		else if (rhsType.isA(UT.NUMBER)) {
			return comparison.compareBooleanToNumber(lhs, rhsAtom.castAsDouble());
		}
		else if (rhsType.isA(UT.STRING)) {
			return comparison.compareBooleanToString(lhs, rhsAtom.castAsString());
		}
		else if (rhsType.isA(UT.BOOLEAN)) {
			return comparison.compareBooleans(lhs, rhsAtom.castAsBoolean());
		}
		// A boolean against any other atomic kind yields false rather than an error.
		return false;
	}

	/**
	 * Compare a boolean with an atomic value.
	 * @param lhsAtom the left item from the lhs sequence.
	 * @param rhs the right item from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	protected boolean compareAtomicWithBoolean(XmlAtomicValue lhsAtom, boolean rhs) throws XmlAtomicValueCastException {
		// Mirror of compareBooleanWithAtomic, with the boolean on the right.
		XmlUberType lhsType = lhsAtom.getUberType();
		if (UT.DOUBLE == lhsType) {
			return comparison.compareNumberToBoolean(lhsAtom.castAsDouble(), rhs);
		}
		else if ((UT.STRING == lhsType) || (UT.UNKNOWN == lhsType)) {
			return comparison.compareStringToBoolean(lhsAtom.castAsString(), rhs);
		}
		else if (UT.BOOLEAN == lhsType) {
			return comparison.compareBooleans(lhsAtom.castAsBoolean(), rhs);
		}
		else if (lhsType.isA(UT.NUMBER)) {
			return comparison.compareNumberToBoolean(lhsAtom.castAsDouble(), rhs);
		}
		else if (lhsType.isA(UT.STRING)) {
			return comparison.compareStringToBoolean(lhsAtom.castAsString(),rhs);
		}
		else if (lhsType.isA(UT.BOOLEAN)) {
			return comparison.compareBooleans(lhsAtom.castAsBoolean(), rhs);
		}
		// Unhandled left types yield false rather than an error.
		return false;
	}

	/**
	 * Compare an atomic value with a node.
	 * @param lhsAtom the left item from the lhs sequence.
	 * @param rhsNode the right node from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	private boolean compareAtomicWithNode(XmlAtomicValue lhsAtom, XmlTreeNode rhsNode, ExprContext context) throws XmlAtomicValueCastException {
		// Dispatches on the left type in the same order, handing the node to the context-aware
		// comparisons.
		XmlUberType lhsType = lhsAtom.getUberType();
		if (UT.DOUBLE == lhsType) {
			return comparison.compareNumberToNodeInContext(lhsAtom.castAsDouble(), rhsNode, context);
		}
		else if ((UT.STRING == lhsType) || (UT.UNKNOWN == lhsType)) {
			return comparison.compareStringToNodeInContext(lhsAtom.castAsString(), rhsNode, context);
		}
		else if (UT.BOOLEAN == lhsType) {
			return comparison.compareBooleanToNodeInContext(lhsAtom.castAsBoolean(), rhsNode, context);
		}
		else if (lhsType.isA(UT.NUMBER)) {
			return comparison.compareNumberToNodeInContext(lhsAtom.castAsDouble(), rhsNode, context);
		}
		else if (lhsType.isA(UT.STRING)) {
			return comparison.compareStringToNodeInContext(lhsAtom.castAsString(), rhsNode, context);
		}
		else if (lhsType.isA(UT.BOOLEAN)) {
			return comparison.compareBooleanToNodeInContext(lhsAtom.castAsBoolean(), rhsNode, context);
		}
		// Atomic kinds outside number, string and boolean never match a node.
		return false;
	}

	/**
	 * Compare a node with an atomic value.
	 * @param lhsNode the left node from the lhs sequence.
	 * @param rhsAtom the right item from the rhs sequence.
	 * @return true if the two items match the comparison
	 */
	private boolean compareNodeWithAtomic(XmlTreeNode lhsNode, XmlAtomicValue rhsAtom, ExprContext context) throws XmlAtomicValueCastException {
		XmlUberType rhsType = rhsAtom.getUberType();
		if (UT.DOUBLE == rhsType) {
			return comparison.compareNodeToNumberInContext(lhsNode, rhsAtom.castAsDouble(), context);
		}
		else if ((UT.STRING == rhsType) || (UT.UNKNOWN == rhsType)) {
			return comparison.compareNodeToStringInContext(lhsNode, rhsAtom.castAsString(), context);
		}
		else if (UT.BOOLEAN == rhsType) {
			return comparison.compareNodeToBooleanInContext(lhsNode, rhsAtom.castAsBoolean(), context);
		}
		else if (rhsType.isA(UT.NUMBER)) {
			return comparison.compareNodeToNumberInContext(lhsNode, rhsAtom.castAsDouble(), context);
		}
		else if (rhsType.isA(UT.STRING)) {
			return comparison.compareNodeToStringInContext(lhsNode, rhsAtom.castAsString(), context);
		}
		else if (rhsType.isA(UT.BOOLEAN)) {
			return comparison.compareNodeToBooleanInContext(lhsNode, rhsAtom.castAsBoolean(), context);
		}
		// Atomic kinds outside number, string and boolean never match a node.
		return false;
	}

	// ______________________________________________________________________
	// Constructor / Destructor
	
	/**
	 * Constructor.
	 * @param lhs the left hand expression.
	 * @param rhs the right hand expression.
	 */
	public GeneralComparisonExpr(Expr lhs, Expr rhs, ComparisonOperator comparison) {
		super(lhs, rhs);
		// This single operator decides the semantics of every branch above.
		this.comparison = comparison;
	}

	// ______________________________________________________________________
	// Data members

	/** States how the lhs and rhs operands are to be compared. */
	protected final ComparisonOperator comparison;

}
