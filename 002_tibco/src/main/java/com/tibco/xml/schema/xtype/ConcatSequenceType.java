/*
 * Models one sequence type followed by another, held as the first and second components inherited
 * from BinarySequenceType. Matching works left to right. getRemainingAfterType and skip try the
 * first component and turn to the second only when the first returns null. withRemainder then
 * appends the untouched second component to whatever the first left over. The private concatenate
 * helper returns the other half instead of building a pair when one half is void; combine,
 * withRemainder and mergeDuplicateChoices all build their results through it.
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
 * Represents a pair of SequenceTypes
 * concatenated to one another.
 *
 */
class ConcatSequenceType extends BinarySequenceType {
    public ConcatSequenceType(SmSequenceTypeContext context,
            SmSequenceType firstComponent, SmSequenceType secondComponent) {
        super(context, firstComponent, secondComponent);
    }

    /**
     * A component whose type code is 11 or 12 is put in parentheses. For example, a first
     * component rendering as x with code 11 and a second rendering as y with code 9 give "(x), y".
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver fmt) {
        int fc = first.getTypeCode();
        String fs = first.formatAsSequenceType(fmt);
        if (fc == 11 || fc == 12) {
            fs = "(" + fs + ")";
        }
        int sc = second.getTypeCode();
        String ss = second.formatAsSequenceType(fmt);
        if (sc == 11 || sc == 12) {
            ss = "(" + ss + ")";
        }
        return fs + ", " + ss;
    }


    public void registerAllNamespaces(NamespaceContextRegistry ctx) {
        first.registerAllNamespaces(ctx);
        second.registerAllNamespaces(ctx);
    }

    public ExpandedName getName() {
        return null;
    }

    /**
     * Going through concatenate means a void half makes the result the other half itself rather
     * than a new pair.
     */
    @Override
    public SmSequenceType combine (SmSequenceTypeContext newContext, SmSequenceType f, SmSequenceType s) {
        return concatenate(newContext, f, s);
    }

    /**
     * An exact match consumes the whole pair, leaving void skipped and remainder parts. Otherwise
     * the first component is tried. If it cannot match, the second is tried, and the first
     * component becomes skipped content. Null means neither component matches.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType targetType, boolean xsd11) {
        if (this.equalsType(targetType)) {
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
        SmSequenceTypeRemainder firstRemainder = first.getRemainingAfterType(targetType, xsd11);
        if (firstRemainder == null) {
            SmSequenceTypeRemainder secondRemainderWithSkipped = second.getRemainingAfterType(targetType, xsd11);
            if (secondRemainderWithSkipped == null) {
                return null;
            }
            // The first component is placed ahead of the second's own skipped part, keeping the
            // order in which they occur.
            SmSequenceType newRemainder = SmSequenceTypeFactory.createSimplifiedSequence(first, secondRemainderWithSkipped.getSkipped());
            return new SmSequenceTypeRemainder(secondRemainderWithSkipped.getMatched(), newRemainder, secondRemainderWithSkipped.getRemainder());
        }
        return withRemainder(firstRemainder);
    }

    /**
     * When the first component cannot be skipped, the second component's skip result is returned
     * as is, and the first component does not appear in it.
     */
    public SmSequenceTypeRemainder skip() {
        SmSequenceTypeRemainder firstRemainderWithSkip = first.skip();
        if (firstRemainderWithSkip == null) {
            return second.skip();
        }
        return withRemainder(firstRemainderWithSkip);
    }

    /**
     * The matched and skipped parts pass through unchanged. A void first remainder leaves just the
     * second component as the remainder; otherwise the remainder is the first's remainder followed
     * by the second.
     */
    private SmSequenceTypeRemainder withRemainder(SmSequenceTypeRemainder firstRemainderWithSkip) {
        if (SmSequenceTypeSupport.isVoid(firstRemainderWithSkip.getRemainder())) {
            return new SmSequenceTypeRemainder(firstRemainderWithSkip.getMatched(), firstRemainderWithSkip.getSkipped(), second);
        }
        SmSequenceType newRemainder = concatenate(context, firstRemainderWithSkip.getRemainder(), second);
        return new SmSequenceTypeRemainder(firstRemainderWithSkip.getMatched(), firstRemainderWithSkip.getSkipped(), newRemainder);
    }

    public int getTypeCode() {
        return 10;
    }

    /**
     * For example, concatenate(ctx, VOID, t) returns t itself, so a pair built here never has a
     * void side.
     */
    private static SmSequenceType concatenate(SmSequenceTypeContext context, SmSequenceType firstHalf, SmSequenceType secondHalf) {
        if (SmSequenceTypeSupport.isVoid(firstHalf)) {
            return secondHalf;
        }
        if (SmSequenceTypeSupport.isVoid(secondHalf)) {
            return firstHalf;
        }
        return new ConcatSequenceType(context, firstHalf, secondHalf);
    }

    /**
     * If the target is itself a pair (code 10), the search recurses: its second component is asked
     * against this. Any target not handled by the checks above yields VOID.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType targetTest)
    {
        if (targetTest.equalsType(this)) {
            return this;
        }
        if (SmSequenceTypeSupport.isVoid(targetTest)) {
            return targetTest;
        }
        if (second.equalsType(targetTest)) {
            return second;
        }
        if (targetTest.getTypeCode() == 10) {
            return targetTest.getSecondChildComponent().getCommonShortestRemainder(this);
        }
        return SMDT.VOID;
    }

    public final boolean isAbstractType(boolean includeEnclosedParticle) {
        return first.isAbstractType(includeEnclosedParticle) || second.isAbstractType(includeEnclosedParticle);
    }

    public final SmSequenceType prime() {
        return ChoiceSequenceType.choiceOf(context, first.prime(), second.prime());
    }

    public SmSequenceType commonPrimeWith(SmSequenceType otherType) {
        return SMDT.NONE;
    }

    @Override
    public int hashCode() {
        // Only the first component and a fixed offset feed the hash; the second component does not
        // affect it.
        return first.hashCode() + 0x44;
    }

    /**
     * Components are compared in order, so "a, b" does not equal "b, a".
     */
    public boolean equalsType(SmSequenceType other) {
        if (other == this) {
            return true;
        }
        if (other.getTypeCode() != 10) {
            return false;
        }
        if (first.equalsType(other.getFirstChildComponent())) {
            if (second.equalsType(other.getSecondChildComponent())) {
                return true;
            }
        }
        return false;
    }

    public SmCardinality quantifier() {
        SmCardinality firstCard = first.quantifier();
        SmCardinality secondCard = second.quantifier();
        SmCardinality result = firstCard.addTo(secondCard);
        return result;
    }

    public SmSequenceType mergeDuplicateChoices() {
        return concatenate(context, first.mergeDuplicateChoices(), second.mergeDuplicateChoices());
    }

    /**
     * Both halves are rebuilt under context2 and paired directly, without the void check that
     * concatenate applies.
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext context2) {
        SmSequenceType firstComponent = first.createWithContext(context2);
        SmSequenceType secondComponent = second.createWithContext(context2);
        return new ConcatSequenceType(context2, firstComponent, secondComponent);
    }

}
