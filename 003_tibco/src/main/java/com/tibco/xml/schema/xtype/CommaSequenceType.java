/*
 * Models a sequence of two content types, first followed by second, using the first, second and
 * context fields inherited from BinarySequenceType. Formatting, namespace registration,
 * abstractness, cardinality, choice merging and context copying all recurse into both parts.
 * Matching tries the first part before the second and rebuilds what is left through wrapRemainder
 * and joinSequences. joinSequences drops a void side instead of building a node around it. Type
 * code 10 is how equalsType and getCommonShortestRemainder recognise another comma sequence.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * Represents the list of two content types
 */
class CommaSequenceType
        extends BinarySequenceType {

    public CommaSequenceType(SmSequenceTypeContext context,
            SmSequenceType first,
            SmSequenceType second) {
        super(context, first, second);
    }

    
    /**
     * Each part is formatted on its own, and a part with type code 11 or 12 is put in parentheses
     * before both are joined with ", ", giving for example "x, (y)".
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver prefixResolver) {
        int code1 = first.getTypeCode();
        String first2 = first.formatAsSequenceType(prefixResolver);
        if (code1 == 11
                || code1 == 12) {
            first2 = "(" + first2 + ")";
        }
        int code2 = second.getTypeCode();
        String second2 = second.formatAsSequenceType(prefixResolver);
        if (code2 == 11
                || code2 == 12) {
            second2 = "(" + second2 + ")";
        }
        return first2 + ", " + second2;
    }

    public void registerAllNamespaces(NamespaceContextRegistry context) {
        first.registerAllNamespaces(context);
        second.registerAllNamespaces(context);
    }

    public ExpandedName getName() {
        return null;
    }

    /**
     * Goes through joinSequences, so a void subtype yields the other subtype rather than a comma
     * node.
     */
    public SmSequenceType combine(SmSequenceTypeContext context2, 
            SmSequenceType subType1, 
            SmSequenceType subType2) {
        return joinSequences(context2, subType1, subType2);
    }


    /**
     * Returns a (matched, skipped, remainder) triple, or null when neither part matches. An exact
     * match of the whole sequence is checked first. When the first part matches, the second part
     * is not tried and instead trails the first part's leftover.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType it2, boolean cardinalityRulesStrictlyApply) {
        if (this.equalsType(it2)) {
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
        SmSequenceTypeRemainder afterFirst = first.getRemainingAfterType(it2, cardinalityRulesStrictlyApply);
        if (afterFirst == null) {
            SmSequenceTypeRemainder afterSecond = second.getRemainingAfterType(it2, cardinalityRulesStrictlyApply);
            if (afterSecond == null) {
                return null;
            }
            // The unmatched first part is reported as skipped, ahead of whatever the second part
            // itself skipped.
            SmSequenceType theSkipped = SmSequenceTypeFactory.createSimplifiedSequence(first, afterSecond.getSkipped());
            return new SmSequenceTypeRemainder(afterSecond.getMatched(), theSkipped, afterSecond.getRemainder());
        }
        return wrapRemainder(afterFirst);
    }

    /**
     * When the first part cannot be skipped (null), the result is whatever the second part's skip
     * returns, which may also be null.
     */
    public SmSequenceTypeRemainder skip() {
        SmSequenceTypeRemainder afterSkip = first.skip();
        if (afterSkip == null) {
            return second.skip();
        }
        return wrapRemainder(afterSkip);
    }

    /**
     * Appends the second component after the remainder of the given match.
     */
    private SmSequenceTypeRemainder wrapRemainder(
            SmSequenceTypeRemainder remainderAfter) {
        // A void leftover would only produce a comma node with a void side, so the second part
        // alone becomes the remainder.
        if (SmSequenceTypeSupport.isVoid(remainderAfter.getRemainder())) {
            return new SmSequenceTypeRemainder(
                    remainderAfter.getMatched(), remainderAfter.getSkipped(), this.second);
        }
        return new SmSequenceTypeRemainder(
                remainderAfter.getMatched(), remainderAfter.getSkipped(),
                joinSequences(this.context, remainderAfter.getRemainder(), second));

    }

    /**
     * Either void side yields the other, so joining VOID with T gives T, and two voids give the
     * second void.
     */
    private static SmSequenceType joinSequences(SmSequenceTypeContext context2, SmSequenceType firstType, SmSequenceType secondType) {
        if (SmSequenceTypeSupport.isVoid(firstType)) {
            return secondType;
        } else if (SmSequenceTypeSupport.isVoid(secondType)) {
            return firstType;
        }
        return new CommaSequenceType(context2, firstType, secondType);
    }

    /**
     * Finds the shortest shared tail: an equal type gives this, a void type is returned as is, and
     * an other equal to the second part gives that part. A comma type is handled by asking its
     * second part against this; anything else gives VOID.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        if (other.equalsType(this)) {
            return this;
        }
        if (SmSequenceTypeSupport.isVoid(other)) {
            // matches only 0 content
            return other;
        }
        if (second.equalsType(other)) {
            return second;
        }
        if (other.getTypeCode() == 10) {
            return other.getSecondChildComponent().getCommonShortestRemainder(this);
        }
        return SMDT.VOID;
    }

    public final boolean isAbstractType(boolean applySubstitutionGroups) {
        if (first.isAbstractType(applySubstitutionGroups) || second.isAbstractType(applySubstitutionGroups)) {
            return true;
        }
        return false;
    }

    /**
     * The choice of the two parts' primes.
     */
    public final SmSequenceType prime() {
        SmSequenceType firstPrime = first.prime();
        SmSequenceType secondPrime = second.prime();
        return ChoiceSequenceType.choiceOf(context, firstPrime, secondPrime);
    }

    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        return SMDT.NONE;
    }

    /**
     * Only the first part feeds the hash, so comma types that differ only in their second part
     * share a hash and equalsType tells them apart.
     */
    public int hashCode() {
        return first.hashCode() + 68;
    }


    /**
     * Besides identity, requires type code 10 and pairwise equalsType of both child components.
     */
    public boolean equalsType(SmSequenceType sequenceType) {
        if (sequenceType == this) {
            return true;
        }
        if (sequenceType.getTypeCode() != 10) {
            return false;
        }
        if (this.first.equalsType(sequenceType.getFirstChildComponent())
                && this.second.equalsType(sequenceType.getSecondChildComponent())) {
            return true;
        }
        return false;
    }


    /**
     * Adds the second part's cardinality to the first's with addTo.
     */
    public SmCardinality quantifier() {
        return first.quantifier().addTo(second.quantifier());
    }

    /**
     * Rebuilt through joinSequences, so a part that merges to void drops out.
     */
    public SmSequenceType mergeDuplicateChoices() {
        return CommaSequenceType.joinSequences(context,
                first.mergeDuplicateChoices(),
                second.mergeDuplicateChoices());
    }

    public int getTypeCode() {
        return 10;
    }
    
    /**
     * The new context is passed down to both parts as well as to the new node.
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        return new CommaSequenceType(context,
                first.createWithContext(context),
                second.createWithContext(context));
    }

}
