/*
 * Models an item type repeated according to an SmCardinality, plus an accountedFor flag. Axes,
 * node tests and assertions map over the item type and rewrap the result with the same cardinality
 * through create. create returns a void item unchanged and folds a repeated item into one
 * repetition by multiplying cardinalities, so it never nests one repetition directly in another.
 * getRemainingAfterType matches one item against the item type and then lets wrapRemainder or
 * wrapRemainderWith describe the occurrences still left. Those occurrences are a repetition that
 * is flagged accountedFor when it may be empty. Type code 13 is how other types recognise this
 * class and read its item, occurrence and flag back.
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

class RepeatedSequenceType extends AbstractSequenceType implements SmSequenceTypeRepeats {

    /**
     * Never null; the constructor throws NullPointerException otherwise.
     */
    private final SmSequenceType itemType;
    /**
     * Never null; checked the same way as itemType.
     */
    private final SmCardinality cardinality;
    /**
     * Shown as a trailing '#' after the cardinality when formatted.
     */
    private final boolean accountedFor;

    /**
     * Unlike create, this constructor neither folds a repeated item nor unwraps a void one, and
     * the flag starts false.
     */
    public RepeatedSequenceType(
            SmSequenceTypeContext context,
            SmSequenceType itemType,
            SmCardinality cardinality) {
        this(context, itemType, cardinality, false);
    }

    private RepeatedSequenceType(
            SmSequenceTypeContext context,
            SmSequenceType itemType,
            SmCardinality cardinality,
            boolean accountedFor) {
        super(context);
        this.itemType = itemType;
        this.cardinality = cardinality;
        if (this.itemType == null) throw new NullPointerException();
        if (this.cardinality == null) throw new NullPointerException();
        this.accountedFor = accountedFor;
    }

    /**
     * The text is the item followed by the cardinality's own text, with "#" appended when flagged.
     * Items with type code 10, 12 or 13 are bracketed. An item with code 11 is bracketed only when
     * ChoiceSequenceType.abbreviatedTypeName returns null for it.
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver prefixResolver) {
        int typeCode = itemType.getTypeCode();
        String cardString = cardinality.toString();
        if (accountedFor) {
            cardString += "#";
        }
        if (typeCode == 10 || typeCode == 11 || typeCode == 12) {
            if (typeCode != 11
                    || ChoiceSequenceType.abbreviatedTypeName(itemType) == null) {
                // itemType needs brackets
                return "(" + itemType.formatAsSequenceType(prefixResolver) + ")" + cardString;
            }
        }
        return itemType.formatAsSequenceType(prefixResolver)
        + cardString;
    }
    
    public SmSequenceType getFirstChildComponent() {
        return itemType;
    }
    
    /**
     * A repetition has one child component only, so the second is null.
     */
    public SmSequenceType getSecondChildComponent() {
        return null;
    }

    public SmCardinality getCardinality() {
        return cardinality;
    }
    
    public boolean getIsAccountedFor() {
        return accountedFor;
    }

    public void registerAllNamespaces(NamespaceContextRegistry context) {
        itemType.registerAllNamespaces(context);
    }

    public boolean isNillable() {
        return itemType.isNillable();
    }

    public boolean isNillabilityKnown() {
        return itemType.isNillabilityKnown();
    }

    public int getTypeCode() {
        return 13;
    }

    public boolean isInstanceFinal() {
        return false;
    }

    public boolean isAbstractType(boolean applySubstitutionGroups) {
        return false;
    }

    public SmSequenceType itemTest() {
        return create(context, itemType.itemTest(), cardinality);
    }

    public SmSequenceType nodeTest() {
        return create(context, itemType.nodeTest(), cardinality);
    }

    public SmSequenceType selfAxis() {
        return create(context, itemType.selfAxis(), cardinality);
    }

    /**
     * Sibling axes use context.createWithoutSource(); the sibling repetitions keep the cardinality
     * but not the source of this context.
     */
    public SmSequenceType followingSiblingAxis() {
        return create(context.createWithoutSource(), itemType.followingSiblingAxis(), cardinality);
    }

    public SmSequenceType precedingSiblingAxis() {
        return create(context.createWithoutSource(), itemType.precedingSiblingAxis(), cardinality);
    }

    /**
     * With a parent in the context that parent is returned, made item-optional when this
     * repetition's quantifier has a minimum of zero. Without one, the item's parent axis is
     * repeated in DEFAULT_CONTEXT.
     */
    public SmSequenceType parentAxis() {
        if (context.getParent() != null) {
            if (quantifier().getMinOccurs() == 0) {
                return SmSequenceTypeSupport.createWithItemOptional(context.getParent());
            }
            return context.getParent();
        } else {
            return create(DEFAULT_CONTEXT, itemType.parentAxis(), cardinality);
        }
    }

    /**
     * The new context is built from this type's document type and this type itself.
     */
    public SmSequenceType childAxis() {
        // increase the depth
        return create(new SmSequenceTypeContext(getDocumentType(), this), itemType.childAxis(), cardinality);
    }

    /**
     * Descendants are repeated in DEFAULT_CONTEXT, not in this context.
     */
    public SmSequenceType descendantAxis() {
        return create(DEFAULT_CONTEXT, itemType.descendantAxis(), cardinality);
    }

    public SmSequenceType attributeAxis() {
        // increase the depth
        return create(new SmSequenceTypeContext(getDocumentType(), this),
                itemType.attributeAxis(), cardinality);
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    /**
     * Built with a null context.
     */
    public SmSequenceType getDocumentType() {
        return create(null, itemType.getDocumentType(), cardinality);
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

    public SmSequenceType nameTest(ExpandedName name) {
        SmSequenceType nameTest = itemType.nameTest(name);
        return create(context, nameTest, cardinality);
    }

    public SmSequenceType textTest() {
        SmSequenceType textNodeType = itemType.textTest();
        return create(context, textNodeType, cardinality);
    }

    public SmSequenceType commentTest() {
        SmSequenceType commentType = itemType.commentTest();
        return create(context, commentType, cardinality);
    }

    public SmSequenceType processingInstructionTest(ExpandedName name, String contentType) {
        SmSequenceType pi = itemType.processingInstructionTest(name, contentType);
        return create(context, pi, cardinality);
    }

    /**
     * A repeated argument matches item against item, and its occurrences are subtracted from this
     * cardinality to give the cardinality handed to wrapRemainderWith. Under strict rules equal
     * cardinalities give NONE directly; otherwise the two branches subtract alike. Any other
     * argument is matched as a single item.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType itemType2, boolean cardinalityRulesStrictlyApply) {
        if (itemType2.getTypeCode() == 13) {
            SmCardinality skipped;
            if (cardinalityRulesStrictlyApply) {
                if (cardinality.equals(itemType2.getOccurrence())) {
                    skipped = SmCardinality.NONE;
                } else {
                    skipped = cardinality.subtract(itemType2.getOccurrence());
                }
            } else {
                skipped = cardinality.subtract(itemType2.getOccurrence());
            }
            // A null from the item match passes through wrapRemainderWith as null.
            return wrapRemainderWith(this.itemType.getRemainingAfterType(itemType2.getFirstChildComponent(), cardinalityRulesStrictlyApply), skipped);
        }
        // The false flag makes wrapRemainder leave this cardinality minus exactly one as the
        // remaining occurrences.
        return wrapRemainder(this.itemType.getRemainingAfterType(
                itemType2, cardinalityRulesStrictlyApply), false);
    }

    /**
     * A single occurrence skips like its item; any other cardinality is matched whole, with void
     * skipped and remainder parts.
     */
    public SmSequenceTypeRemainder skip() {
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return itemType.skip();
        }
        return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
    }

    /**
     * A single occurrence is unwrapped; otherwise the item's typed value is repeated with the same
     * cardinality unless it is void.
     */
    public SmSequenceType typedValue(boolean strict) {
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return itemType.typedValue(strict);
        } else {
            SmSequenceType typedValue = itemType.typedValue(strict);
            if (SmSequenceTypeSupport.isVoid(typedValue)) {
                return typedValue;
            }
            return new RepeatedSequenceType(context, typedValue, cardinality);
        }
    }

    public SmSequenceType encodedValue() {
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return itemType.encodedValue();
        } else {
            SmSequenceType encodedValue = itemType.encodedValue();
            if (SmSequenceTypeSupport.isVoid(encodedValue)) {
                return encodedValue;
            }
            return new RepeatedSequenceType(context, encodedValue, cardinality);
        }
    }

    /**
     * For anything but exactly one occurrence the string value is an atomic string type built from
     * the item type.
     */
    public SmSequenceType stringValue() {
        if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
            return itemType.stringValue();
        } else {
            return SmSequenceTypeFactory.createAtomic(XSDL.STRING, itemType, null);
        }
    }

    /**
     * Folding recurses until the item is not repeated, so create(ctx, repeat(T, c2), c1) becomes
     * repeat(T, c1.multiplyBy(c2)) with the flag false.
     */
    public static SmSequenceType create(SmSequenceTypeContext context,
            SmSequenceType itemType,
            SmCardinality cardinality) {
        if (SmSequenceTypeSupport.isVoid(itemType)) {
            return itemType;
        }
        if (itemType.getTypeCode() == 13) {
            // A repeated type never wraps another one: fold the cardinalities together.
            SmCardinality cardinality2 = cardinality.multiplyBy(itemType.getOccurrence());
            return create(context, itemType.getFirstChildComponent(), cardinality2);
        }
        return new RepeatedSequenceType(context, itemType, cardinality);
    }

    /**
     * Same folding as the three-argument create, but the given flag is put on the outer result and
     * any flag on the inner repetition is dropped.
     */
    public static SmSequenceType create(SmSequenceTypeContext context,
            SmSequenceType itemType,
            SmCardinality cardinality, boolean accountedFor) {
        if (SmSequenceTypeSupport.isVoid(itemType)) {
            return itemType;
        }
        if (itemType.getTypeCode() == 13) {
            SmCardinality cardinality2 = cardinality.multiplyBy(itemType.getOccurrence());
            return create(context, itemType.getFirstChildComponent(), cardinality2, accountedFor);
        }
        return new RepeatedSequenceType(context, itemType, cardinality, accountedFor);
    }

    /**
     * A null match stays null. Strict rules leave NONE; otherwise one occurrence is taken off, so
     * a count of 1 to 3 leaves whatever cardinality.subtract gives for one fewer.
     */
    private SmSequenceTypeRemainder wrapRemainder(
            SmSequenceTypeRemainder remainderAfter, boolean cardinalityRulesStrictlyApply) {
        if (remainderAfter == null) {
            return null;
        }
        return wrapRemainderWith(remainderAfter, 
                cardinalityRulesStrictlyApply ? SmCardinality.NONE : cardinality.subtract(SmCardinality.EXACTLY_ONE));
    }
    
    /**
     * The cardinality parameter is the count of occurrences still to come, shadowing the field of
     * the same name.
     */
    private SmSequenceTypeRemainder wrapRemainderWith(
            SmSequenceTypeRemainder remainderAfter, SmCardinality cardinality) {
        if (remainderAfter == null) {
            return null;
        }
        // With nothing left to repeat, the item match's own remainder is all that follows.
        if (cardinality.getMaxOccurs() == 0) {
            return new SmSequenceTypeRemainder(this, remainderAfter.getSkipped(), remainderAfter.getRemainder());
        }
        // A leftover that may be empty is flagged accountedFor, which formatting shows as "#".
        boolean optional = cardinality.getMinOccurs() == 0;
        SmSequenceType accountedFor = create(context, itemType, cardinality, optional);
        SmSequenceType remainder = remainderAfter.getRemainder();
        if (!SmSequenceTypeSupport.isVoid(remainder)) {
            // The item's own leftover comes first, followed by the remaining repetitions.
            accountedFor = SmSequenceTypeFactory.createSequence(
                    remainderAfter.getRemainder(),
                    accountedFor);
        }
        // The matched part is always this whole repetition.
        return new SmSequenceTypeRemainder(this, remainderAfter.getSkipped(), accountedFor);
    }

    /**
     * A repeated simplified item is folded by multiplying cardinalities into a new repetition
     * whose flag is false. A void item becomes VOID, an unchanged item returns this, and otherwise
     * the flag is kept.
     */
    public SmSequenceType simplify(boolean cardinalityRulesStrictlyApply) {
        SmSequenceType newItemType = itemType.simplify(cardinalityRulesStrictlyApply);
        if (newItemType.getTypeCode() == 13) {
            // merge the occurrences
            SmCardinality folded = newItemType.getOccurrence();
            return new RepeatedSequenceType(context,
                    newItemType.getFirstChildComponent(),
                    cardinality.multiplyBy(folded));
        }
        if (SmSequenceTypeSupport.isVoid(newItemType)) {
            return SMDT.VOID;
        }
        if (newItemType == itemType) {
            return this;
        }
        return new RepeatedSequenceType(context, newItemType, cardinality, accountedFor);
    }

    public SmType getSimpleType() {
        return null;
    }

    public boolean isMixed() {
        return itemType.isMixed();
    }

    /**
     * For two repetitions of an equal item, an unflagged one is preferred over a flagged one. When
     * the flags match, the smaller maximum wins, and a tie gives this. A void argument gives this,
     * and any other type gives null.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        if (other.equalsType(this)) {
            return this;
        }
        if (other.getTypeCode() == 13 &&
                itemType.equalsType(other.getFirstChildComponent())) {
            if (accountedFor && !other.getIsAccountedFor()) {
                return other;
            }
            if (!accountedFor && other.getIsAccountedFor()) {
                return this;
            }
            if (cardinality.getMaxOccurs() > other.getOccurrence().getMaxOccurs()) {
                return other;
            } else if (cardinality.getMaxOccurs() < other.getOccurrence().getMaxOccurs()) {
                return this;
            } else {
                return this;
            }
        }
        if (SmSequenceTypeSupport.isVoid(other)) {
            // matches only 0 content
            return this;
        }
        return null;
    }

    public String getNodeStepElement(NamespaceResolver resolver) {
        return itemType.getNodeStepElement(resolver);
    }

    /**
     * The cardinality plays no part in the prime.
     */
    public SmSequenceType prime() {
        return itemType.prime();
    }

    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        return itemType.commonPrimeWith(other);
    }

    /**
     * The item's own quantifier multiplied by this cardinality.
     */
    public SmCardinality quantifier() {
        return itemType.quantifier().multiplyBy(cardinality);
    }

    /**
     * Equal only to another code-13 type whose item, cardinality and flag all match.
     */
    public boolean equalsType(SmSequenceType sequenceType) {
        if (sequenceType == this) {
            return true;
        }
        if (sequenceType.getTypeCode() != 13) {
            return false;
        }
        if (itemType.equalsType(sequenceType.getFirstChildComponent())
                && cardinality.equals(sequenceType.getOccurrence())
                && accountedFor == sequenceType.getIsAccountedFor()) {
            return true;
        }
        return false;
    }

    public SmSequenceType mergeDuplicateChoices() {
        return create(context, itemType.mergeDuplicateChoices(), cardinality);
    }

    public SmSequenceType getElementInContext(ExpandedName name) {
        return itemType.getElementInContext(name);
    }
    
    public SmSequenceType getAttributeInContext(ExpandedName name) {
        return itemType.getAttributeInContext(name);
    }

    public SmSequenceType getSubstitutionGroup() {
        return RepeatedSequenceType.create(context, itemType.getSubstitutionGroup(), cardinality);
    }

    /**
     * Uses the constructor, so the copy's flag is false whatever this flag is.
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        return new RepeatedSequenceType(context, itemType.createWithContext(context), cardinality);
    }


    /**
     * The flag is left out of the hash, so types differing only in the flag collide and equalsType
     * separates them.
     */
    public int hashCode() {
        return itemType.hashCode() + cardinality.hashCode();
    }

    /**
     * If the item hands back the very type passed in, this repetition is kept as is; otherwise the
     * result is rewrapped through create.
     */
    public SmSequenceType assertAttributeAxis(SmSequenceType attributeType) {
        SmSequenceType t = itemType.assertAttributeAxis(attributeType);
        if (t == attributeType) {
            return this;
        }
        return RepeatedSequenceType.create(this.getContext(), t, this.cardinality);
    }

    public SmSequenceType assertChildAxis(SmSequenceType childType) {
        SmSequenceType t = itemType.assertChildAxis(childType);
        if (t == childType) {
            return this;
        }
        return RepeatedSequenceType.create(this.getContext(), t, this.cardinality);
    }

    /**
     * Here the identity check is against the item type itself rather than against the argument.
     */
    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType childType) {
        SmSequenceType t = itemType.assertNameTest(name, childType);
        if (t == itemType) {
            return this;
        }
        return RepeatedSequenceType.create(this.getContext(), t, this.cardinality);
    }

    /**
     * Always rewraps through create, which folds or unwraps as create does.
     */
    public SmSequenceType assertTypedValue(SmSequenceType contentType) {
        return RepeatedSequenceType.create(this.getContext(), itemType.assertTypedValue(contentType), this.cardinality);
    }

    public SmSequenceType assertType(SmType type) {
        return RepeatedSequenceType.create(this.getContext(), itemType.assertType(type), this.cardinality);
    }


}
