/*
 * Models a child sequence type repeated within a cardinality range, together with an accountedFor
 * flag that is shown as a trailing '#' when formatted. Axis steps, node tests and most assertions
 * are applied to the child and then rewrapped through create, which returns a void child as is and
 * multiplies nested repetitions into one. getRemainingAfterType passes the child's match result to
 * remainderWithCardinality, directly or by way of remainderWithFlag. That method reports the whole
 * repetition as matched and appends a copy of the child with the left-over cardinality to the
 * remainder. Both constructors require a non-null child and cardinality.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * A child sequence type repeated with a cardinality.
 */
class RepeatedSequenceType extends AbstractSequenceType implements SmSequenceTypeRepeats {
    private final SmSequenceType child;
    private final SmCardinality cardinality;
    /**
     * This flag is set for remainders whose cardinality has a minimum of 0. It takes part in
     * formatting, equalsType and getCommonShortestRemainder, but not in hashCode.
     */
    private final boolean accountedFor;

  /**
   * New repetitions start with the flag false; only createAccountedFor and the rebuild in simplify
   * can set it.
   */
  public RepeatedSequenceType(SmSequenceTypeContext context, SmSequenceType component, SmCardinality occurrence) {
        this(context, component, occurrence, false);
    }

    /**
     * A null child or cardinality raises NullPointerException before the flag is set, so no
     * instance is built with either one missing.
     */
    private RepeatedSequenceType(SmSequenceTypeContext context,
            SmSequenceType childComponent, SmCardinality cardinalityRange, boolean isAccountedFor) {
        super(context);
        this.child = childComponent;
        this.cardinality = cardinalityRange;
        if (child == null) {
            throw new NullPointerException();
        }
        if (cardinality == null) {
            throw new NullPointerException();
        }
        this.accountedFor = isAccountedFor;
    }

    /**
     * The suffix is the cardinality's text, plus '#' when accountedFor. Children with codes 10, 11
     * or 12 are put in parentheses, except a code-11 child for which
     * ChoiceSequenceType.formatItemOrNode returns non-null; that child is rendered bare.
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver fmt) {
        int code = child.getTypeCode();
        String sfx = cardinality.toString();
        if (accountedFor) {
            sfx = sfx + "#";
        }
        if ((code == 10) ||
                (code == 11) ||
                (code == 12)) {
            // Wrap in parens for readability, unless the child already wraps itself in parens.
            if ((code == 11) &&
                    ChoiceSequenceType.formatItemOrNode(child) != null ) {
                return child.formatAsSequenceType(fmt) + sfx;
            }
            return "(" + child.formatAsSequenceType(fmt) + ")" + sfx;
        }
        return child.formatAsSequenceType(fmt) + sfx;
    }

    public SmSequenceType getFirstChildComponent() {
        return child;
    }

    /**
     * A repetition holds a single child, so there is no second component.
     */
    public SmSequenceType getSecondChildComponent() {
        return null;
    }


    public SmCardinality getCardinality() {
        return cardinality;
    }


    @Override
    public boolean getIsAccountedFor() {
        return accountedFor;
    }

    public void registerAllNamespaces(NamespaceContextRegistry ctx) {
        child.registerAllNamespaces(ctx);
    }

    public boolean isNillable() {
        return child.isNillable();
    }

    public boolean isNillabilityKnown() {
        return child.isNillabilityKnown();
    }

    public int getTypeCode() {
        return 13;
    }

    public boolean isInstanceFinal() {
        return false;
    }

    public boolean isAbstractType(boolean includeEnclosedParticle) {
        return false;
    }

    ////////////////////////////
    // Axes
    ////////////////////////////

    public SmSequenceType itemTest() {
        return create(context, child.itemTest(), cardinality);
    }

    public SmSequenceType nodeTest() {
        return create(context, child.nodeTest(), cardinality);
    }

    public SmSequenceType selfAxis() {
        return create(context, child.selfAxis(), cardinality);
    }

    /**
     * The sibling axes drop the source from the context through createWithoutSource before the
     * child's sibling type is rewrapped.
     */
    public SmSequenceType followingSiblingAxis() {
        return create(context.createWithoutSource(), child.followingSiblingAxis(), cardinality);
    }

    public SmSequenceType precedingSiblingAxis() {
        return create(context.createWithoutSource(), child.precedingSiblingAxis(), cardinality);
    }

    public SmSequenceType parentAxis() {
        // With a parent in the context, that parent is returned directly,
        // made optional when this repetition may be empty.
        if (context.getParent() != null) {
            if (quantifier().getMinOccurs() == 0) {
                return SmSequenceTypeSupport.createWithItemOptional(context.getParent());
            } else {
                return context.getParent();
            }
        }
        // Without a parent, the child's parent type is repeated under the inherited
        // ancestorContext.
        return create(ancestorContext, child.parentAxis(), cardinality);
    }

    /**
     * The child and attribute axes wrap their results in a new context built from this
     * repetition's document type and this instance.
     */
    public SmSequenceType childAxis() {
        SmSequenceTypeContext repeatedChildContext =
                new SmSequenceTypeContext(getDocumentType(), this);
        return create(repeatedChildContext, child.childAxis(), cardinality);
    }

    public SmSequenceType descendantAxis() {
        return create(ancestorContext, child.descendantAxis(), cardinality);
    }

    public SmSequenceType attributeAxis() {
        SmSequenceTypeContext repeatedChildContext =
                new SmSequenceTypeContext(getDocumentType(), this);
        return create(repeatedChildContext, child.attributeAxis(), cardinality);
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    /**
     * The document type is rewrapped with a null context.
     */
    public SmSequenceType getDocumentType() {
        return create(null, child.getDocumentType(), cardinality);
    }

    public SmType getElementOverrideType() {
        return null;
    }

    public ExpandedName getName() {
        return null;
    }

    public SmCardinality getOccurrence() {
        return cardinality;
    }

    public XmlSequence getConstantValue() {
        return null;
    }

    ///////////////
    // Type tests
    ///////////////

    public SmSequenceType nameTest(ExpandedName name) {
        SmSequenceType tests = child.nameTest(name);
        return create(context, tests, cardinality);
    }

    public SmSequenceType textTest() {
        SmSequenceType tests = child.textTest();
        return create(context, tests, cardinality);
    }

    public SmSequenceType commentTest() {
        SmSequenceType tests = child.commentTest();
        return create(context, tests, cardinality);
    }

    public SmSequenceType processingInstructionTest(ExpandedName elemName, String literal) {
        SmSequenceType tests = child.processingInstructionTest(elemName, literal);
        return create(context, tests, cardinality);
    }


    ///////////////
    // Matching
    ///////////////

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType targetType, boolean xsd11) {
        // When the target is itself a repetition (code 13), the child is matched against the
        // target's child and the target's cardinality is subtracted from this one. Under xsd11,
        // equal cardinalities give NONE directly instead of going through subtract. Any other
        // target counts as one occurrence of the child.
        if (targetType.getTypeCode() == 13) {
            SmCardinality newCard;
            if (xsd11) {
                if (cardinality.equals(targetType.getOccurrence())) {
                    newCard = SmCardinality.NONE;
                } else {
                    newCard = cardinality.subtract(targetType.getOccurrence());
                }
            } else {
                newCard = cardinality.subtract(targetType.getOccurrence());
            }

            return remainderWithCardinality(child.getRemainingAfterType(targetType.getFirstChildComponent(), xsd11), newCard);
        }
        return remainderWithFlag(child.getRemainingAfterType(targetType, xsd11), false);
    }

    public SmSequenceTypeRemainder skip() {
        // A single occurrence makes the wrapper transparent, so the child's own skip result is
        // used.
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return child.skip();
        } else {
            // Optional or multiple repetition: the whole repetition is matched.
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
    }

    /**
     * For other cardinalities the child's typed value is repeated with the same cardinality,
     * unless it is void. The constructor is used here, so a repeated typed value is not multiplied
     * out the way create would do it.
     */
    public SmSequenceType typedValue(boolean xsd11) {
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return child.typedValue(xsd11);
        } else {
            SmSequenceType newChild = child.typedValue(xsd11);
            if (SmSequenceTypeSupport.isVoid(newChild)) {
                return newChild;
            }
            return new RepeatedSequenceType(context, newChild, cardinality);
        }
    }

    @Override
    public SmSequenceType encodedValue() {
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return child.encodedValue();
        } else {
            SmSequenceType newChild = child.encodedValue();
            if (SmSequenceTypeSupport.isVoid(newChild)) {
                return newChild;
            }
            return new RepeatedSequenceType(context, newChild, cardinality);
        }
    }

    /**
     * For any cardinality other than exactly one, the result is a single atomic type from
     * SmSequenceTypeFactory.createAtomic with XSDL.STRING and the child, not a repetition.
     */
    public SmSequenceType stringValue() {
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return child.stringValue();
        }
        return SmSequenceTypeFactory.createAtomic(XSDL.STRING, child, null);
    }

    /**
     * return a new SmSequenceType with the specified parentage
     * and containing the repeated child sequence type. A void child
     * is returned as is, and nested repetitions are collapsed by
     * multiplying their cardinalities.
     */
    public static SmSequenceType create(SmSequenceTypeContext newContext,
            SmSequenceType childComponent, SmCardinality cardinalityRange) {
        if (SmSequenceTypeSupport.isVoid(childComponent)) {
            return childComponent;
        }

        if (childComponent.getTypeCode() == 13) {
            // multiply up the repeats
            SmCardinality quant = cardinalityRange.multiplyBy(childComponent.getOccurrence());
            SmSequenceType inner = childComponent.getFirstChildComponent();
            // Recursing on the inner child flattens any depth of nesting into one
            // RepeatedSequenceType; the flags of the inner repetitions are not kept.
            return create(newContext, inner, quant);
        }
        return new RepeatedSequenceType(newContext, childComponent, cardinalityRange);
    }

    /**
     * This is the same as create, except that isAccountedFor is applied to the final, flattened
     * instance.
     */
    public static SmSequenceType createAccountedFor(SmSequenceTypeContext newContext,
            SmSequenceType childComponent, SmCardinality cardinalityRange, boolean isAccountedFor) {
        if (SmSequenceTypeSupport.isVoid(childComponent)) {
            return childComponent;
        }

        if (childComponent.getTypeCode() == 13) {
            // multiply up the repeats
            SmCardinality quant = cardinalityRange.multiplyBy(childComponent.getOccurrence());
            SmSequenceType inner = childComponent.getFirstChildComponent();
            return createAccountedFor(newContext, inner, quant, isAccountedFor);
        }
        return new RepeatedSequenceType(newContext, childComponent, cardinalityRange, isAccountedFor);
    }

    /**
     * One matched occurrence leaves this cardinality minus exactly one, or NONE when
     * isAccountedFor is true. The only caller in this class passes false.
     */
    private SmSequenceTypeRemainder remainderWithFlag(SmSequenceTypeRemainder childRemainder, boolean isAccountedFor) {
        if (childRemainder == null) {
            return null;
        }
        SmCardinality remainderCardinality = (isAccountedFor ? SmCardinality.NONE : cardinality.subtract(SmCardinality.EXACTLY_ONE));
        return remainderWithCardinality(childRemainder, remainderCardinality);
    }

    /**
     * This whole repetition is always reported as matched, and the child's skipped part is kept. A
     * left-over cardinality with maximum 0 leaves just the child's remainder. Otherwise a copy of
     * the child with that cardinality follows the child's remainder, or stands alone when that
     * remainder is void.
     */
    private SmSequenceTypeRemainder remainderWithCardinality(SmSequenceTypeRemainder childRemainder, SmCardinality remainderCardinality) {
        if (childRemainder == null) {
            return null;
        }
        // handling {0,0} is particularly important, since this can be the result
        // of subtract operations in getRemainingAfterType.
        RepeatedSequenceType fakedRemainder = this;
        if (remainderCardinality.getMaxOccurs() == 0) {
            return new SmSequenceTypeRemainder(fakedRemainder, childRemainder.getSkipped(), childRemainder.getRemainder());
        }

        // For example, a left-over cardinality with minimum 0 and maximum 3 produces a flagged
        // copy, while one with minimum 1 does not.
        boolean isAccountedFor = remainderCardinality.getMinOccurs() == 0;

        SmSequenceType fakedRemainderType = createAccountedFor(context, child, remainderCardinality, isAccountedFor);
        if (SmSequenceTypeSupport.isVoid(childRemainder.getRemainder())) {
            return new SmSequenceTypeRemainder(fakedRemainder, childRemainder.getSkipped(), fakedRemainderType);
        }
        SmSequenceType newRemainderType = SmSequenceTypeFactory.createSequence(childRemainder.getRemainder(), fakedRemainderType);
        return new SmSequenceTypeRemainder(fakedRemainder, childRemainder.getSkipped(), newRemainderType);
    }

    /**
     * Returning this when the child is unchanged lets callers detect "no change" by identity.
     * Merging a repeated child uses the three-argument constructor, which drops accountedFor; the
     * last branch keeps it.
     */
    public SmSequenceType simplify(boolean xsd11) {
        // special-case for nested repeating
        SmSequenceType simp = child.simplify(xsd11);
        if (simp.getTypeCode() == 13) {
            SmCardinality quant = simp.getOccurrence();
            return new RepeatedSequenceType(context, simp.getFirstChildComponent(), cardinality.multiplyBy(quant));
        } else
            if (SmSequenceTypeSupport.isVoid(simp)) {
            return SMDT.VOID;
        } else
            if (simp == child) {
            return this;
        } else {
            return new RepeatedSequenceType(context, simp, cardinality, accountedFor);
        }
    }

    /////////////////
    // Content model
    /////////////////

    public SmType getSimpleType () { return null; }

    @Override
    public boolean isMixed() {
        return child.isMixed();
    }

    /**
     * This applies only to another repetition whose child is equal. If the flags differ, the side
     * without the flag is returned. If the flags agree, the side with the smaller maxOccurs is
     * returned, and equal maxima give this. For example, this with maximum 5 against a target with
     * maximum 2 gives the target. A void target gives this, and anything else gives null.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType targetTest) {
        if (targetTest.equalsType(this)) {
            return this;
        }
        if (targetTest.getTypeCode() == 13) {
            if (child.equalsType(targetTest.getFirstChildComponent())) {
                if (accountedFor) {
                    if (!targetTest.getIsAccountedFor()) {
                        return targetTest;
                    }
                } else {
                    if (targetTest.getIsAccountedFor()) {
                        return this;
                    }
                }

                if (cardinality.getMaxOccurs() > targetTest.getOccurrence().getMaxOccurs()) {
                    return targetTest;
                }
                if (cardinality.getMaxOccurs() < targetTest.getOccurrence().getMaxOccurs()) {
                    return this;
                }
                return this;
            }
        }
        if (SmSequenceTypeSupport.isVoid(targetTest)) {
            return this;
        }
        return null;
    }

    ///////////////
    // Interleaving
    ///////////////

    public String getNodeStepElement(NamespaceResolver namespaceResolver) {
        return child.getNodeStepElement(namespaceResolver);
    }


    /**
     * Priming ignores the cardinality and takes the child's result as is.
     */
    public SmSequenceType prime() {
        return child.prime();
    }

    public SmSequenceType commonPrimeWith(SmSequenceType otherType) {
        return child.commonPrimeWith(otherType);
    }

    ///////////////
    //
    ///////////////

    public SmCardinality quantifier() {
        // The child's own quantifier is multiplied by this cardinality using
        // SmCardinality.multiplyBy.
        SmCardinality childQuantifier = child.quantifier();
        SmCardinality newQuantifier = childQuantifier.multiplyBy(cardinality);
        return newQuantifier;
    }

    ///////////////
    //
    ///////////////

    public boolean equalsType(SmSequenceType other) {
        // Equality requires an equal child, an equal cardinality and the same accountedFor flag.
        if (other == this) {
            return true;
        }
        if (other.getTypeCode() != 13) {
            return false;
        }
        if (child.equalsType(other.getFirstChildComponent())) {
            if (cardinality.equals(other.getOccurrence())) {
                if (accountedFor == other.getIsAccountedFor()) {
                    return true;
                }
            }
        }
        return false;
    }

    ///////////////
    // Utilities
    ///////////////

    public SmSequenceType mergeDuplicateChoices() {
        SmSequenceType tmp = child.mergeDuplicateChoices();
        return create(context, tmp, cardinality);
    }

    public SmSequenceType getElementInContext(ExpandedName elementName) {
        return child.getElementInContext(elementName);
    }

    public SmSequenceType getAttributeInContext(ExpandedName attributeName) {
        return child.getAttributeInContext(attributeName);
    }

    public SmSequenceType getSubstitutionGroup() {
        SmSequenceType mem = child.getSubstitutionGroup();
        return create(context, mem, cardinality);
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context2) {
        SmSequenceType copy = child.createWithContext(context2);
        return new RepeatedSequenceType(context2, copy, cardinality);
    }

    ///////////////
    // Utilities
    ///////////////

    @Override
    public int hashCode() {
        // The hash adds the child's and the cardinality's hashes; accountedFor does not
        // contribute.
        return child.hashCode() + cardinality.hashCode();
    }

    public SmSequenceType assertAttributeAxis(SmSequenceType specAttrib) {
        // This is returned when the child's assertion hands back specAttrib itself. Otherwise the
        // result is rewrapped with this cardinality, using getContext().
        SmSequenceType tmp = child.assertAttributeAxis(specAttrib);
        if (tmp == specAttrib) {
            return this;
        }
        return create(getContext(), tmp, cardinality);
    }

    public SmSequenceType assertChildAxis(SmSequenceType specChild) {
        SmSequenceType tmp = child.assertChildAxis(specChild);
        if (tmp == specChild) {
            return this;
        }
        return create(getContext(), tmp, cardinality);
    }

    /**
     * Here identity is tested against the child, so an unchanged child keeps this instance.
     */
    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType testType) {
        SmSequenceType tmp = child.assertNameTest(name, testType);
        if (tmp == child) {
            return this;
        }
        return create(getContext(), tmp, cardinality);
    }

    public SmSequenceType assertTypedValue(SmSequenceType specValue) {
        // The result is rewrapped every time, with no identity check, so create may collapse a
        // void cast or multiply out a repeated one.
        SmSequenceType cast = child.assertTypedValue(specValue);
        return create(getContext(), cast, cardinality);
    }

    public SmSequenceType assertType(SmType simpleType) {
        SmSequenceType cast = child.assertType(simpleType);
        return create(getContext(), cast, cardinality);
    }

}
