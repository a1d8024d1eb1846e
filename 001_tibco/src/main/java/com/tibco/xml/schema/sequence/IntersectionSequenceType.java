/*
 * Represents the intersection of two sequence types, formatted as "A & B" with type code 12.
 * Matching tries the first component before the second. A leftover from the first is
 * re-intersected with the second, and a leftover from the second with the first. makeIntersection
 * drops any side that is the empty sequence, so it never builds an intersection with an empty
 * part. Equality, namespace registration, context copying and duplicate merging recurse into both
 * components, and the prime is the choice of the two components' primes.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.sequence2.SequenceTypes;

class IntersectionSequenceType extends CombinedSequenceType {
	

	public ExpandedName getName() {
		return null;
	}

	public final boolean isAbstractType(boolean elementOverridesType) {
		// The intersection is abstract when either part is abstract.
		return firstComponent.isAbstractType(elementOverridesType) || secondComponent.isAbstractType(elementOverridesType);
	}

	
	public SmSequenceType combine(SmSequenceTypeContext context, SmSequenceType component1, SmSequenceType component2) {
		return makeIntersection(context, component1, component2);
	}
	public String formatAsSequenceType(NamespaceToPrefixResolver names) {
		final int typeCode1 = firstComponent.getTypeCode();
		String s1 = firstComponent.formatAsSequenceType(names);
		// Codes 11 and 10 are bracketed, while a nested intersection (code 12) is left bare. So an
		// intersection whose first part is a & b prints as a & b & c.
		if (typeCode1 == 11 || typeCode1 == 10) {
			s1 = "("+s1+")";
		}
		final int typeCode2 = secondComponent.getTypeCode();
		String s2 = secondComponent.formatAsSequenceType(names);
		if (typeCode2 == 11 || typeCode2 == 10) {
			s2 = "("+s2+")";
		}
		return s1+" & "+s2;
	}
	public void registerAllNamespaces(NamespaceContextRegistry names) {
		firstComponent.registerAllNamespaces(names);
		secondComponent.registerAllNamespaces(names);
	}
	
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean eitherWay) {
		// An equal type is consumed whole, leaving empty sequences as the skipped part and the
		// remainder.
		if (equalsType(type)) {
			return new SmSequenceTypeRemainder(this, StandardSequenceTypes.emptySequenceType, StandardSequenceTypes.emptySequenceType);
		}
		SmSequenceTypeRemainder remainder1 = firstComponent.getRemainingAfterType(type, eitherWay);
		// The second component is tried only when the first cannot match, and its result keeps the
		// first component in the remainder.
		if (remainder1 == null) {
			SmSequenceTypeRemainder remainder2 = secondComponent.getRemainingAfterType(type, eitherWay);
			if (remainder2 == null) {
				return null;
			}
			return wrapLeftRemainder(remainder2);
		}
		return wrapRightRemainder(remainder1);
	}
	/**
	 * If the first component cannot be skipped, the second is skipped and the first component
	 * stays in the remainder.
	 */
	public SmSequenceTypeRemainder skip() {
		SmSequenceTypeRemainder remainder1 = firstComponent.skip();
		if (remainder1 == null) {
			SmSequenceTypeRemainder remainder2 = secondComponent.skip();
			if (remainder2 == null) {
				return null;
			}
			return new SmSequenceTypeRemainder(remainder2.getMatched(), remainder2.getSkipped(),
					makeIntersection(context, firstComponent, remainder2.getRemainder()));
		}
		if (SequenceTypes.isEmptySequence(remainder1.getMatched())) {
			firstComponent.skip();
		}
		return wrapRightRemainder(remainder1);
	}
	private SmSequenceTypeRemainder wrapRightRemainder(SmSequenceTypeRemainder remainder) {
		// When the first component is used up, the remainder is just the second component.
		// Otherwise a leftover L becomes L & second.
		if (SequenceTypes.isEmptySequence(remainder.getRemainder())) {
			return new SmSequenceTypeRemainder(
					remainder.getMatched(),
					remainder.getSkipped(), 
					(secondComponent));
		}
		SmSequenceType and = makeIntersection(context, remainder.getRemainder(), secondComponent);
		return new SmSequenceTypeRemainder(remainder.getMatched(), remainder.getSkipped(), and);
	}
	private SmSequenceTypeRemainder wrapLeftRemainder(SmSequenceTypeRemainder remainder) {
		// A match coming from the second component alone must consume something, so an empty match
		// throws.
		if (SequenceTypes.isEmptySequence(remainder.getMatched())) {
			throw new RuntimeException("Invariant");
		}
		if (SequenceTypes.isEmptySequence(remainder.getRemainder())) {
			return new SmSequenceTypeRemainder(
					remainder.getMatched(),
					remainder.getSkipped(), 
					(firstComponent));
		}
		SmSequenceType and = makeIntersection(context, firstComponent, remainder.getRemainder());
		return new SmSequenceTypeRemainder(remainder.getMatched(), remainder.getSkipped(), and);
	}

	private static SmSequenceType makeIntersection(
			SmSequenceTypeContext context, SmSequenceType left, SmSequenceType right) {
		// An empty side vanishes: an empty left with right B returns B itself rather than a new
		// intersection.
		if (SequenceTypes.isEmptySequence(left)) {
			return right;
		}
		if (SequenceTypes.isEmptySequence(right)) {
			return left;
		}
		return new IntersectionSequenceType(context, left, right);
	}
	public SmSequenceType getCommonShortestRemainder(SmSequenceType type) {
		// This intersection counts as the shared remainder when the other type equals it, or when
		// its second component shares a remainder with the other type.
		if (type.equalsType(this)) {
			return this;
		}
		if (secondComponent.getCommonShortestRemainder(type) != null) {
			return this;
		}
		
		final int typeCode = type.getTypeCode();
		// For a code-10 type the search moves to that type's second child, which is compared
		// against this intersection. Its answer, possibly null, is returned as is.
		if (typeCode == 10) {
			final SmSequenceType secondChildComponent = type.getSecondChildComponent();
			final SmSequenceType distributedShortestRemainder = secondChildComponent.getCommonShortestRemainder(this);
			return distributedShortestRemainder;
		}
		return null;
	}
	final public SmSequenceType prime() {
		SmSequenceType prime1 = firstComponent.prime();
		SmSequenceType prime2 = secondComponent.prime();
		// The prime of A & B is choiceOf applied to the prime of A and the prime of B.
		return ChoiceSequenceType.choiceOf(context, prime1, prime2);
	}

	public SmSequenceType commonPrimeWith(SmSequenceType type) {
		// Always the empty sequence, whatever the other type is.
		return StandardSequenceTypes.emptySequenceType;
	}
	public boolean equalsType(SmSequenceType type) {
		if (type == this) {
			return true;
		}
		// Components are compared by position, so A & B equals B & A only when A and B equal each
		// other.
		if (type.getTypeCode() != 12) {
			return false;
		}
		return firstComponent.equalsType(type.getFirstChildComponent()) && secondComponent.equalsType(type.getSecondChildComponent());
	}
	
	public int hashCode() {
		// The hash uses only the first component. Equal intersections therefore hash alike, as
		// long as equal components do.
		return 68 + firstComponent.hashCode();
	}
	
	public SmCardinality quantifier() {
		// The cardinality is the first part's quantifier added to the second's through addTo.
		return firstComponent.quantifier().addTo(secondComponent.quantifier());
	}
	public SmSequenceType mergeDuplicateChoices() {
		// The result is rebuilt through makeIntersection, so a part that merges down to the empty
		// sequence disappears.
		return makeIntersection(context, firstComponent.mergeDuplicateChoices(),secondComponent.mergeDuplicateChoices());
	}

	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		// Unlike makeIntersection, this builds a new instance directly and keeps both parts even
		// when one is empty.
		return new IntersectionSequenceType(context, firstComponent.createWithContext(context), secondComponent.createWithContext(context));
	}
	public int getTypeCode() {
		return 12;
	}
	
	public IntersectionSequenceType(SmSequenceTypeContext context, SmSequenceType firstPart, SmSequenceType secondPart) {
		super(context, firstPart, secondPart);
	}
}
