/*
 * Represents a sequence "a, b" of two components held by CombinedSequenceType. Matching and
 * skipping try the first component and then the second. Whatever is left of the first is rejoined
 * ahead of the whole second component through wrapRemainder. The static join drops empty sides,
 * and it is used wherever a sequence is rebuilt, including by SequenceTypeFactory. Equality
 * compares components pairwise in order, and the prime of a sequence is the choice of the two
 * components' primes.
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

/**
 * Two sequence types one after the other, printed with ","; type code 10.
 */
class JoinSequenceType extends CombinedSequenceType {

	public ExpandedName getName() {
		return null;
	}

	/**
	 * Abstract if either component is abstract.
	 */
	public final boolean isAbstractType(boolean elementOverridesType) {
		return firstComponent.isAbstractType(elementOverridesType) || secondComponent.isAbstractType(elementOverridesType);
	}

	public SmSequenceType combine(SmSequenceTypeContext context, SmSequenceType component1, SmSequenceType component2) {
		return join(context, component1, component2);
	}

	/**
	 * Choices and interleaves are bracketed; a nested sequence prints flat.
	 */
	public String formatAsSequenceType(NamespaceToPrefixResolver names) {
		String s1 = firstComponent.formatAsSequenceType(names);
		int typeCode1 = firstComponent.getTypeCode();
		// A first component formatted as X with code 11 or 12 prints as "(X), " followed by the
		// second component.
		if (typeCode1 == 11 || typeCode1 == 12) {
			s1 = "(" + s1 + ")";
		}
		String s2 = secondComponent.formatAsSequenceType(names);
		int typeCode2 = secondComponent.getTypeCode();
		if (typeCode2 == 11 || typeCode2 == 12) {
			s2 = "(" + s2 + ")";
		}
		return s1 + ", " + s2;
	}

	public void registerAllNamespaces(NamespaceContextRegistry names) {
		firstComponent.registerAllNamespaces(names);
		secondComponent.registerAllNamespaces(names);
	}

	/**
	 * An equal type is matched whole. Otherwise the first component is tried; when it cannot
	 * match, the second is, and the first component is recorded as skipped ahead of whatever the
	 * second skipped.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean eitherWay) {
		if (equalsType(type)) {
			return new SmSequenceTypeRemainder(this, StandardSequenceTypes.emptySequenceType, StandardSequenceTypes.emptySequenceType);
		}
		// The first component is tried before the second, so the earliest match is taken.
		SmSequenceTypeRemainder afterFirst = firstComponent.getRemainingAfterType(type, eitherWay);
		if (afterFirst == null) {
			SmSequenceTypeRemainder afterSecond = secondComponent.getRemainingAfterType(type, eitherWay);
			if (afterSecond == null) {
				return null;
			}
			// For this = (a, b) matched against b: a gives null, b matches with nothing skipped or
			// remaining, so the result is matched b, skipped a, remainder empty.
			SmSequenceType skipped = join(context, firstComponent, afterSecond.getSkipped());
			return new SmSequenceTypeRemainder(afterSecond.getMatched(), skipped, afterSecond.getRemainder());
		}
		// The first component matched, and its leftover is followed by the whole second component.
		return wrapRemainder(afterFirst);
	}

	/**
	 * When the first component cannot be skipped, skipping moves on to the second.
	 */
	public SmSequenceTypeRemainder skip() {
		SmSequenceTypeRemainder afterSkip = firstComponent.skip();
		if (afterSkip == null) {
			// The first component is not included in what is returned here.
			return secondComponent.skip();
		}
		return wrapRemainder(afterSkip);
	}

	/**
	 * The second component follows whatever is left of the first.
	 */
	private SmSequenceTypeRemainder wrapRemainder(SmSequenceTypeRemainder remainder) {
		// For (a*, b), skipping a* leaves some r, and the remainder becomes (r, b). If r is empty,
		// join gives just b.
		return new SmSequenceTypeRemainder(remainder.getMatched(), remainder.getSkipped(),
				join(context, remainder.getRemainder(), secondComponent));
	}

	/**
	 * An empty side is the identity, so no sequence built here has an empty component.
	 */
	static SmSequenceType join(SmSequenceTypeContext context, SmSequenceType left, SmSequenceType right) {
		if (SequenceTypes.isEmptySequence(left)) {
			return right;
		}
		if (SequenceTypes.isEmptySequence(right)) {
			return left;
		}
		return new JoinSequenceType(context, left, right);
	}

	/**
	 * An equal type gives this whole type and the empty sequence gives itself. A type equal to the
	 * second component gives that component; for another sequence the question goes to its
	 * second component, checked against this. Anything else has only the empty remainder in
	 * common.
	 */
	public SmSequenceType getCommonShortestRemainder(SmSequenceType type) {
		if (type.equalsType(this)) {
			return this;
		}
		if (SequenceTypes.isEmptySequence(type)) {
			return type;
		}
		// Only the second component is compared; a type equal to the first component falls through
		// to the cases below.
		if (secondComponent.equalsType(type)) {
			return secondComponent;
		}
		if (type.getTypeCode() == TYPE_CODE_SEQUENCE) {
			// Recurses into the other sequence's second component, with this as the argument, so a
			// chain of sequences is walked down its right side.
			return type.getSecondChildComponent().getCommonShortestRemainder(this);
		}
		return StandardSequenceTypes.emptySequenceType;
	}

	/**
	 * The prime of a sequence is the choice of the two component primes.
	 */
	public final SmSequenceType prime() {
		return ChoiceSequenceType.choiceOf(context, firstComponent.prime(), secondComponent.prime());
	}

	public SmSequenceType commonPrimeWith(SmSequenceType type) {
		// Always NoneSequenceType.INSTANCE, whatever the argument.
		return NoneSequenceType.INSTANCE;
	}

	/**
	 * Components are compared pairwise in order.
	 */
	public boolean equalsType(SmSequenceType type) {
		if (type == this) {
			return true;
		}
		if (type.getTypeCode() != TYPE_CODE_SEQUENCE) {
			return false;
		}
		return firstComponent.equalsType(type.getFirstChildComponent()) && secondComponent.equalsType(type.getSecondChildComponent());
	}

	public int hashCode() {
		// Built from the first component only. Types equal under equalsType have equal first
		// components, so they get the same hash.
		return 67 + firstComponent.hashCode();
	}

	public SmCardinality quantifier() {
		return firstComponent.quantifier().addTo(secondComponent.quantifier());
	}

	public SmSequenceType mergeDuplicateChoices() {
		// Rebuilding with join drops any side that became empty after merging.
		return join(context, firstComponent.mergeDuplicateChoices(), secondComponent.mergeDuplicateChoices());
	}

	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		return new JoinSequenceType(context, firstComponent.createWithContext(context), secondComponent.createWithContext(context));
	}

	public int getTypeCode() {
		return 10;
	}

	public JoinSequenceType(SmSequenceTypeContext context, SmSequenceType firstPart, SmSequenceType secondPart) {
		super(context, firstPart, secondPart);
	}
}
