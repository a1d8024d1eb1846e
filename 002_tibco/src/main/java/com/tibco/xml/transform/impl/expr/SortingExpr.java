/*
 * Base class for expressions that sort their output. getSortKeys turns each sort spec from the
 * subclass into an ExprSortKey by evaluating the spec's parts against the current focus and
 * context. toItemArray and toSequence convert between sequences and the array form taken and
 * returned by XmlSequenceSorter. A subclass calls getSortKeys, sorts the array, and rebuilds a
 * sequence from the result.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xpath.expr.ExprSortKey;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/***
 * A common class for those expressions which sort output.
 *
 */
abstract class SortingExpr extends BufferedSequenceExpr implements SortSpecProvider {

	/**
	 * Shared result when there are no specs, so the zero-spec case allocates nothing.
	 */
	private static final ExprSortKey[] EMPTY_KEYS = new ExprSortKey[0];

	/**
	 * The data type words "text" and "number" are matched as names with no namespace.
	 */
	private static final ExpandedName TEXT_NAME = ExpandedName.makeName("text");
	private static final ExpandedName NUMBER_NAME = ExpandedName.makeName("number");


	/**
	 * Builds one key per spec, in spec order. Evaluation failures are rethrown as RuntimeException
	 * carrying only the message, and bad order or case-order words raise IllegalArgumentException.
	 */
	public ExprSortKey[] getSortKeys(ExprFocus focus, ExprContext context) {
		final ExprGroup[] specs = getSortSpecs();
		final int n = specs.length;
		if (n > 0) {
			final ExprSortKey[] keys = new ExprSortKey[n];
			for (int i = 0;  i < n;  i++) {
				final ExprGroup spec = specs[i];

				final Expr startExpr = spec.getStartExpr();
				final ExpandedName dataType;
				{
					// The else part gives the data type; it must evaluate to exactly one atom,
					// otherwise this throws.
					final Expr elseExpr = spec.getElseExpr();
					if (elseExpr != null) {
						try {
							final XmlTypedValue v = elseExpr.typedValue(focus, context);
							final int l = v.size();
							if (l == 0) {
								throw new RuntimeException();
							} else if (1 != l) {
								throw new RuntimeException();
							}
							final XmlAtomicValue av = v.getAtom(0);
							try {
								// "text" maps to the string type and "number" to double; any other
								// QName is used as the type name directly, and no type at all
								// defaults to string.
								final ExpandedName qn = av.castAsQName(context);
								if (qn.equals(TEXT_NAME)) {
									dataType = XsString.NAME;
								} else if (qn.equals(NUMBER_NAME)) {
									dataType = XsDouble.NAME;
								} else {
									dataType = qn;
								}
							} catch (XmlAtomicValueCastException ee) {
								throw new ExprException(ee);
							}
						} catch (ExprException ee) {
							throw new RuntimeException(ee.getMessage());
						}
					} else {
						dataType = XsString.NAME;
					}
				}

				final boolean ascending;
				{
					final Expr endExpr = spec.getEndExpr();
					// The end part gives the order, which must be exactly "ascending" or
					// "descending"; it defaults to ascending.
					if (endExpr != null) {
						try {
							String v = endExpr.stringValue(focus, context);
							if (v == null) {
								throw new RuntimeException();
							}
							if (v.equals("ascending")) {
								ascending = true;
							} else if (v.equals("descending")) {
								ascending = false;
							} else {
								throw new IllegalArgumentException("order: " + v);
							}
						} catch (ExprException ee) {
							throw new RuntimeException(ee.getMessage());
						}
					} else {
						ascending = true;
					}
				}

				final String collation;
				{
					// The body part gives the collation string; null is passed to SortKey when
					// there is none.
					final Expr bodyExpr = spec.getBodyExpr();
					if (bodyExpr != null) {
						try {
							collation = bodyExpr.stringValue(focus, context);
							if (collation == null) {
							throw new RuntimeException();
							}
						} catch (ExprException ee) {
							throw new RuntimeException(ee.getMessage());
						}
					} else {
						collation = null;
					}
				}

				final boolean upperCaseFirst;
				{
					// The step part gives the case order: "upper-first" sets it, "lower-first"
					// clears it, and the default is false.
					final Expr stepExpr = spec.getStepExpr();
					if (stepExpr != null) {
						try {
							final String v = stepExpr.stringValue(focus, context);
							if (v == null) {
								throw new RuntimeException();
							}
							if (v.equals("upper-first")) {
								upperCaseFirst = true;
							} else if (v.equals("lower-first")) {
								upperCaseFirst = false;
							} else {
								throw new IllegalArgumentException("case-order: " + v);
							}
						} catch (ExprException ee) {
							throw new RuntimeException(ee.getMessage());
						}
					} else {
						upperCaseFirst = false;
					}
				}

				keys[i] = new SortKey(startExpr, dataType, ascending, collation, upperCaseFirst);
			}
			return keys;
		} else {
			return EMPTY_KEYS;
		}
	}

	/**
	 * Copies the items in order; an empty sequence gives an empty array.
	 */
	protected static XmlItem[] toItemArray(XmlSequence s) {
		final int n = s.size();
		final XmlItem[] a = new XmlItem[n];
		for (int i = 0;  i < n;  i++) {
			a[i] = s.getItem(i);
		}
		return a;
	}

	/**
	 * Each element must be an XmlItem, since the cast fails on anything else; the order of the
	 * array is kept in the new sequence.
	 */
	protected static XmlSequence toSequence(Object[] a) {
		final int n = a.length;
		final ItemSequence s = new ItemSequence();
		for (int i = 0;  i < n;  i++) {
			s.add((XmlItem) a[i]);
		}
		return s;
	}

}
