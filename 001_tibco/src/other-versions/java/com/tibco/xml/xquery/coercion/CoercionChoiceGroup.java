/*
 * A single coercion that stands for several alternative coercions on one variable, built by
 * CoercionSet.groupChoices from a sequence type combining those alternatives and the list of
 * coercions it replaces. coerce ignores the kind-based resolution of the base class and restricts
 * the variable straight to the stored sequence type. findMismatches walks that sequence type as a
 * chain of first and second child components and checks each alternative against the element the
 * variable currently holds, collecting the results in one ErrorList.
 */
package com.tibco.xml.xquery.coercion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.XQueryNode;
import com.tibco.xml.xquery.error.XPath100110Error;
import com.tibco.xml.xquery.expr.DefaultErrorList;
import com.tibco.xml.xquery.expr.ErrorList;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.TextSpan;
import com.tibco.xml.xquery.expr.variable.VariableTypeInfo;
import com.tibco.xml.xquery.expr.variable.VariableTypes;

public final class CoercionChoiceGroup extends Coercion {

	/**
	 * The combined type of all alternatives; the setter lets it be replaced after construction,
	 * and coerce reads the current value each time.
	 */
	private SmSequenceType sequenceType;

	/**
	 * The coercions that were merged into this group, in the order groupChoices added them.
	 */
	private CoercionList choices;

	public SmSequenceType getSequenceType() {
		return sequenceType;
	}

	public void setSequenceType(SmSequenceType sequenceType) {
		this.sequenceType = sequenceType;
	}

	public CoercionList getChoices () {
		return this.choices;
	}

	public void setChoices (CoercionList choices) {
		this.choices = choices;
	}

	/**
	* Creates a CoercionChoiceGroup with a sequence type equal to the choice union.
	*/
	public CoercionChoiceGroup (
		TextSpan variable,
		ExpandedName name,
		SmSequenceType sequenceType,
		SmCardinality cardinality,
		CoercionList choices) {
		// The kind is fixed to ATTRIBUTE; because coerce is overridden here, the kind only shows
		// up through getKind and toString.
		super (variable, name, ATTRIBUTE, cardinality);
		setSequenceType (sequenceType);
		setChoices (choices);
	}

	/**
	 * The inherited one-argument coerce calls coerce(context, false), which dispatches to this
	 * override, so both entry points restrict to the group's sequence type.
	 */
	public ExprContext2 coerce (ExprContext2 context, boolean direct) {

		// Get the current type of the variable

		TextSpan variable = getVariable ();
		VariableTypeInfo original =
			VariableTypes.lookup (variable, context);
		SmSequenceType sequenceType = original.sequenceType;

		// An error sequence is left untouched, as in the base class.
		if (SequenceTypes.isErrorSequence(sequenceType)) {
			return context;
		}

		ExpandedName name = getName();
		if ((name!=null)&&(name.getLocalName().length() != 0)) {

			// If the name is not an empty string, restrict the type consistent
			// with the group's sequence type and the cardinality, wrapped in a
			// document if direct.

			SmSequenceType type = SequenceTypes.stripWrappers(
				getSequenceType());
				
			if (direct) {
				// wrap each node in a document
				type = SequenceTypeFactory.documentType (type);
			}
			return variable.restrictType (context, type, getCardinality ());
		}
		else {
			return context;
		}
	}

	/**
	 * Unlike findMismatch, this returns every result gathered rather than the first, and the list
	 * may contain null entries for passing checks.
	 */
	public ErrorList findMismatches (ExprContext2 context, XQueryNode similar) {
		ErrorList errors = new DefaultErrorList();
		if (similar == null) {
			throw new NullPointerException ();
		}
		SmElement expected = null;

		VariableTypeInfo originalElement = VariableTypes.lookup (getVariable (), context);
		SmSequenceType sequenceType = originalElement.sequenceType;
		// The variable's current term must be an element to compare against; any other term gives
		// an empty list. This test comes before the recorded-errors check, so a non-element term
		// returns empty even when errors were recorded.
		SmParticleTerm term = sequenceType.prime().getParticleTerm();
		if (term instanceof SmElement) {
			expected = (SmElement)term;
		} else {
			return errors;
		}

		if (originalElement.errors.size() > 0) {
			// Only the first recorded error is copied into the result.
			errors.add (originalElement.errors.toArray ()[0]);
			return errors;
		}

		ExpandedName name = getName();
		if ((name==null)||(name.getLocalName().length () == 0)) {
			return errors;
		}

		SmSequenceType type = getSequenceType ();

		// The walk starts from the two children of the combined type. For a type shaped (A, (B,
		// C)) it checks A with secondary (B, C), then B with secondary C, then C with no
		// secondary, and stops.
		return collectMismatches (expected, similar, type.getFirstChildComponent(), type.getSecondChildComponent(), errors);

	}

	/**
	 * Appends to errors and returns the same list. A passing check adds a null entry, so the list
	 * can hold nulls alongside errors. When the second component has no second child of its own,
	 * it is compared as the last alternative and recursion ends.
	 */
	private ErrorList collectMismatches (SmElement expected, XQueryNode similar, SmSequenceType prime, SmSequenceType secondary, ErrorList errors) {
		// A particle term means the alternative declares an element. Otherwise the element
		// override type is compared, and failing that the simple type.
		if (prime.getParticleTerm () != null) {
			SmElement declaredElement = (SmElement)prime.getParticleTerm ();
			if (! SmSupport.substitutesFor (declaredElement, expected)) {
				// The error carries no variable span, since it describes one alternative rather
				// than the variable itself.
				errors.add (new XPath100110Error (declaredElement.getExpandedName (), null));
			} else {
				errors.add ((ExprException2)null);
			}
			if (declaredElement instanceof SmWildcard) {
				if (! SmSupport.matches ((SmWildcard)declaredElement, expected.getNamespace ())) {
					errors.add (new XPath100110Error (declaredElement.getExpandedName (), null));
				} else {
					errors.add ((ExprException2)null);
				}
			}
		} else if (prime.getElementOverrideType () != null) {
			SmType elementOverrideType = prime.getElementOverrideType ();
			SmType expectedType = expected.getType ();
			// A null type on the expected element skips the comparison.
			if ((expectedType != null) && (! SmSupport.isEqualOrDerived (elementOverrideType, expectedType))) {
				errors.add (new XPath100110Error (elementOverrideType.getExpandedName (), null));
			}
		} else if (prime.getSimpleType () != null) {
			SmType declaredType = prime.getSimpleType ();
			SmType expectedType = expected.getType ();
			if ((expectedType != null) && (! SmSupport.isEqualOrDerived (declaredType, expectedType))) {
				errors.add (new XPath100110Error (declaredType.getExpandedName (), null));
			}
		}
		// A null secondary marks the last alternative, which has already been compared above.
		if (secondary == null) {
			return errors;
		}
		SmSequenceType nextPrime = secondary.getFirstChildComponent ();
		SmSequenceType nextSecondary = secondary.getSecondChildComponent ();
		if (nextSecondary != null) {
			return collectMismatches (expected, similar, nextPrime, nextSecondary, errors);
		}
		// Otherwise the secondary is a leaf and is compared as the last alternative.
		return collectMismatches (expected, similar, secondary, null, errors);
	}

	public String toString () {
		StringBuffer buffer = new StringBuffer ();
		buffer.append ("CoercionChoiceGroup: ");
		buffer.append (getVariable ());
		buffer.append (" type ");
		buffer.append (getKind ());
		buffer.append (" name ");
		buffer.append (getName ());
		return buffer.toString ();
	}
}
