/*
 * Wraps an item type with a cardinality and carries that cardinality through the type algebra.
 * Most tests, axes and value conversions ask the item type first and then rewrap its answer with
 * wrap. wrap returns empty sequences bare and multiplies nested cardinalities into one wrapper.
 * Matching goes through getRemainingAfterType and the two adjustRemainder helpers, which turn the
 * leftover cardinality into a repeating remainder joined after whatever the item itself left. The
 * accountedFor flag becomes true only through the four-argument wrap that adjustRemainder calls,
 * and it changes equality, formatting with a trailing # and the choice in
 * getCommonShortestRemainder.
 */
package com.tibco.xml.schema.sequence;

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
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * A SequenceType carrying cardinality
 */
class CardinalitySequenceType extends AbstractSequenceType implements QuantifiedSequenceType {

	public void registerAllNamespaces(NamespaceContextRegistry namespaceContext) {
		itemType.registerAllNamespaces(namespaceContext);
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

	public boolean isAbstractType(boolean lax) {
		return false;
	}

	public SmSequenceType itemTest() {
		return CardinalitySequenceType.wrap(context, itemType.itemTest(), cardinality);
	}
	public SmSequenceType nodeTest() {
		return CardinalitySequenceType.wrap(context, itemType.nodeTest(), cardinality);
	}
	public SmSequenceType selfAxis() {
		return CardinalitySequenceType.wrap(context, itemType.selfAxis(), cardinality);
	}
	
	public SmSequenceType followingSiblingAxis() {
		return CardinalitySequenceType.wrap(context.createWithoutSource(), itemType.followingSiblingAxis(), cardinality);
	}
	public SmSequenceType precedingSiblingAxis() {
		return CardinalitySequenceType.wrap(context.createWithoutSource(), itemType.precedingSiblingAxis(), cardinality);
	}
	/**
	 * With a parent in the context, that parent is returned directly, made optional when
	 * quantifier(), the item's quantifier multiplied by this cardinality, has minOccurs 0. Without
	 * a parent, the item's parent axis is rewrapped in the default context.
	 */
	public SmSequenceType parentAxis() {
		if (context.getParent() != null) {
			if (quantifier().getMinOccurs() == 0) {
				return SequenceTypes.makeOptional(context.getParent());
			}
			return context.getParent();
		}
		return CardinalitySequenceType.wrap(AbstractSequenceType.DEFAULT_CONTEXT, itemType.parentAxis(), cardinality);
	}
	/**
	 * The child and attribute axes get a fresh context built from the document type and this
	 * wrapper. The sibling axes only drop the source from the current context, and descendantAxis
	 * uses the default context.
	 */
	public SmSequenceType childAxis() {
		return CardinalitySequenceType.wrap(
				new SmSequenceTypeContext(getDocumentType(), this), itemType.childAxis(), cardinality);
	}
	public SmSequenceType descendantAxis() {
		return CardinalitySequenceType.wrap(AbstractSequenceType.DEFAULT_CONTEXT, itemType.descendantAxis(), cardinality);
	}
	public SmSequenceType attributeAxis() {
		return CardinalitySequenceType.wrap(
				new SmSequenceTypeContext(getDocumentType(), this),
				itemType.attributeAxis(), cardinality);
	}
	public SmParticleTerm getParticleTerm() {
		return null;
	}
	public SmSequenceType getDocumentType() {
		return CardinalitySequenceType.wrap(null, itemType.getDocumentType(), cardinality);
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
		SmSequenceType newItemType = itemType.nameTest(name);
		return CardinalitySequenceType.wrap(context, newItemType, cardinality);
	}
	public SmSequenceType textTest() {
		SmSequenceType newItemType = itemType.textTest();
		return CardinalitySequenceType.wrap(context, newItemType, cardinality);
	}
	public SmSequenceType commentTest() {
		SmSequenceType newItemType = itemType.commentTest();
		return CardinalitySequenceType.wrap(context, newItemType, cardinality);
	}
	public SmSequenceType processingInstructionTest(ExpandedName name,
			String dVal) {
		SmSequenceType newItemType = itemType.processingInstructionTest(name, dVal);
		return CardinalitySequenceType.wrap(context, newItemType, cardinality);
	}
	/**
	 * When the other type is also a cardinality wrapper, its occurrences are subtracted from this
	 * cardinality and the item is matched against the other's inner item. In exact mode, equal
	 * cardinalities give NONE instead of a subtraction. Any other type is matched against the item
	 * as one occurrence.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType stype, boolean exactly) {
		int typeCode = stype.getTypeCode();
		if (typeCode == 13) {
			SmCardinality newCardinality;
			if (exactly) {
				if (cardinality.equals(stype.getOccurrence())) {
					newCardinality = SmCardinality.NONE;
				}
				else {
					newCardinality = cardinality.subtract(stype.getOccurrence());
				}
			}
			else {
				newCardinality = cardinality.subtract(stype.getOccurrence());
			}
			return adjustRemainder(itemType.getRemainingAfterType(stype.getFirstChildComponent(), exactly), newCardinality);
		}
		else {
			return adjustRemainder(itemType.getRemainingAfterType(stype, exactly), false);
		}
	}
	/**
	 * An exactly-one wrapper skips exactly as its item does. Any other cardinality is skipped
	 * whole, with anyItemType as both skipped and remainder.
	 */
	public SmSequenceTypeRemainder skip() {
		if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
			return itemType.skip();
		}
		else {
			return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
		}
	}
	/**
	 * An exactly-one wrapper unwraps to the item's typed value. Otherwise the item's result is
	 * rewrapped with the same cardinality, unless it is the empty sequence, which is returned
	 * bare.
	 */
	public SmSequenceType typedValue(boolean ignoreDerivationRestrictions) {
		if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
			return itemType.typedValue(ignoreDerivationRestrictions);
		}
		SmSequenceType newType = itemType.typedValue(ignoreDerivationRestrictions);
		if (SequenceTypes.isEmptySequence(newType)) {
			return newType;
		}
		else {
			return new CardinalitySequenceType(context, newType, cardinality);
		}
	}
	public SmSequenceType encodedValue() {
		if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
			return itemType.encodedValue();
		}
		SmSequenceType newType = itemType.encodedValue();
		if (SequenceTypes.isEmptySequence(newType)) {
			return newType;
		}
		else {
			return new CardinalitySequenceType(context, newType, cardinality);
		}
	}

	/**
	 * Only an exactly-one wrapper delegates to the item. Any other cardinality asks
	 * SequenceTypeFactory.typedValueType for a string type over the item type, and this
	 * cardinality is not passed to that call.
	 */
	public SmSequenceType stringValue() {
		if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
			return itemType.stringValue();
		}
		else {
			return SequenceTypeFactory.typedValueType(XSDL.STRING, itemType, null);
		}
	}

	/**
	 * Wraps a type with a cardinality; empty sequences are returned as they are
	 * and nested cardinalities are folded together.
	 */
	public static SmSequenceType wrap(SmSequenceTypeContext context, SmSequenceType wrappedType, SmCardinality cardinality) {
		if (SequenceTypes.isEmptySequence(wrappedType)) {
			return wrappedType;
		}
		// E.g. wrapping a wrapper of cardinality c1 with c2 recurses on its inner item with
		// c2.multiplyBy(c1), so what wrap returns is never a wrapper directly around another
		// wrapper.
		if (wrappedType.getTypeCode() == 13) {
			cardinality = cardinality.multiplyBy(wrappedType.getOccurrence());
			return CardinalitySequenceType.wrap(context, wrappedType.getFirstChildComponent(), cardinality);
		}
		return new CardinalitySequenceType(context, wrappedType, cardinality);
	}

	/**
	 * Folds the same way as the three-argument wrap, but the innermost wrapper is built with the
	 * given flag.
	 */
	public static SmSequenceType wrap(SmSequenceTypeContext context, SmSequenceType wrappedType, SmCardinality cardinality, boolean isAccountedFor) {
		if (SequenceTypes.isEmptySequence(wrappedType)) {
			return wrappedType;
		}
		if (wrappedType.getTypeCode() == 13) {
			cardinality = cardinality.multiplyBy(wrappedType.getOccurrence());
			return CardinalitySequenceType.wrap(context, wrappedType.getFirstChildComponent(), cardinality, isAccountedFor);
		}
		return new CardinalitySequenceType(context, wrappedType, cardinality, isAccountedFor);
	}

	/**
	 * Rebuild the remainder to account for changes in cardinality
	 */
	private SmSequenceTypeRemainder adjustRemainder(SmSequenceTypeRemainder itemRemainder, boolean required) {
		// Null means the item did not match and is passed on unchanged. getRemainingAfterType
		// passes false, so the leftover is this cardinality minus EXACTLY_ONE for the one item
		// just consumed; true would leave NONE.
		if (itemRemainder == null) {
			return null;
		}

		return adjustRemainder(itemRemainder, 
				required ? SmCardinality.NONE : cardinality.subtract(SmCardinality.EXACTLY_ONE));
	}
	
	/**
	 * Rebuild the remainder to account for changes in cardinality
	 */
	private SmSequenceTypeRemainder adjustRemainder(SmSequenceTypeRemainder orig, SmCardinality adjustedRemaining) {
		if (orig == null) {
			return null;
		}
		SmSequenceType outer = this;
		
		if (adjustedRemaining.getMaxOccurs() == 0) {
			// no more occurrences: no remaining
			return new SmSequenceTypeRemainder(this, orig.getSkipped(), orig.getRemainder());
		}
		// The leftover occurrences become the item type wrapped with the leftover cardinality,
		// flagged as accounted for when that leftover may be empty.
		boolean isOptional = adjustedRemaining.getMinOccurs() == 0;
		SmSequenceType repeatingRemainder = CardinalitySequenceType.wrap(context, itemType, adjustedRemaining, isOptional);
		
		SmSequenceType finalRemainder;
		if (SequenceTypes.isEmptySequence(orig.getRemainder())) {
			finalRemainder = repeatingRemainder;
		}
		else {
			// The rest of the partly matched item comes first and the further repeats follow it;
			// an empty item remainder is dropped, so the repeats stand alone.
			finalRemainder = SequenceTypeFactory.joinTypes(orig.getRemainder(), repeatingRemainder);	
		}

		return new SmSequenceTypeRemainder(outer, orig.getSkipped(), finalRemainder);
	}

	public SmSequenceType simplify(boolean needValue) {
		SmSequenceType simple = itemType.simplify(needValue);
		// internal simplification may result in:
		// - a cardinality item: in which case we adjust our cardinality and return the wrapped
		// - empty sequence: in which case we return anyItemType
		// - adjusted: in which case we return the adjusted CardinalitySequenceType
		// - same: in which case we return 'this'
		if (simple.getTypeCode() == 13) {
			SmCardinality newCardin = simple.getOccurrence();
			return new CardinalitySequenceType(
					context, 
					simple.getFirstChildComponent(), 
					cardinality.multiplyBy(newCardin));
		}
		else if (SequenceTypes.isEmptySequence(simple)) {
			return StandardSequenceTypes.anyItemType;
		}
		else if (simple == itemType) {
			return this;
		}
		return new CardinalitySequenceType(context, simple, cardinality, accountedFor);
	}
	public SmType getSimpleType() {
		return null;
	}
	public boolean isMixed() {
		return itemType.isMixed();
	}

	/**
	 * Prefers this when other equals it. Between wrappers with equal item types, it takes the one
	 * without the accountedFor flag, then the one with the smaller maxOccurs, and this on a tie.
	 * An empty other gives this, and anything else null.
	 */
	public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
		if (other.equalsType(this)) {
			return this;
		}
		else if (other.getTypeCode() == 13 && 
				itemType.equalsType(other.getFirstChildComponent())) {
			if (accountedFor && ! other.getIsAccountedFor()) {
				return other;
			}
			else if (! accountedFor && other.getIsAccountedFor()) {
				return this;
			}
			else if (this.cardinality.getMaxOccurs() > other.getOccurrence().getMaxOccurs()) {
				return other;
			}
			else if (this.cardinality.getMaxOccurs() < other.getOccurrence().getMaxOccurs()) {
				return this;
			}
			else {
				return this;
			}
		}
		else if (SequenceTypes.isEmptySequence(other)) {
			return this;
		}
		return null;
	}
	public String getNodeStepElement(NamespaceResolver parentNamespaceContext) {
		return itemType.getNodeStepElement(parentNamespaceContext);
	}
	/**
	 * prime and commonPrimeWith ignore the cardinality and answer for the item alone.
	 */
	public SmSequenceType prime() {
		return itemType.prime();
	}
	public SmSequenceType commonPrimeWith(SmSequenceType otherPrime) {
		return itemType.commonPrimeWith(otherPrime);
	}
	/**
	 * The result is the product of the item's own quantifier and this cardinality, so a wrapper
	 * around an already quantified item reports both; parentAxis reads its minOccurs.
	 */
	public SmCardinality quantifier() {
		return itemType.quantifier().multiplyBy(cardinality);
	}
	/**
	 * Identity is a shortcut. Otherwise both must be wrappers with equal items, equal
	 * cardinalities and the same accountedFor flag, so a flagged remainder never equals an
	 * otherwise identical unflagged wrapper.
	 */
	public boolean equalsType(SmSequenceType stype) {
		if (stype == this) {
			return true;
		}
		else if (stype.getTypeCode() != 13) {
			return false;
		}
		return itemType.equalsType(stype.getFirstChildComponent()) && 
				cardinality.equals(stype.getOccurrence()) &&
				(accountedFor == stype.getIsAccountedFor());
	}
	public SmSequenceType mergeDuplicateChoices() {
		SmSequenceType newItem = itemType.mergeDuplicateChoices();
		return CardinalitySequenceType.wrap(context, newItem, cardinality);
	}
	public SmSequenceType getElementInContext(ExpandedName name) {
		return itemType.getElementInContext(name);
	}
	public SmSequenceType getAttributeInContext(ExpandedName name) {
		return itemType.getAttributeInContext(name);
	}
	public SmSequenceType getSubstitutionGroup() {
		return CardinalitySequenceType.wrap(context, itemType.getSubstitutionGroup(), cardinality);
	}
	/**
	 * Rebases the item into the new context and rewraps it through the public constructor, so the
	 * result's accountedFor flag is false.
	 */
	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		SmSequenceType newRebased = itemType.createWithContext(context);
		return new CardinalitySequenceType(context, newRebased, cardinality);
	}
	public int hashCode() {
		return itemType.hashCode() + cardinality.hashCode();
	}

	/**
	 * The suffix is the cardinality's own text, plus # when accountedFor is set. Item types with
	 * code 10 or 12, and code 11 unless ChoiceSequenceType.formatBuiltinType gives a name for it,
	 * are put in parentheses so the suffix applies to the whole item.
	 */
	public String formatAsSequenceType(NamespaceToPrefixResolver namespaceContext) {
		int typeCode = itemType.getTypeCode();
		String str = cardinality.toString();
		if (accountedFor) {
			str = str + "#";
		}
		if (typeCode == 10 || typeCode == 11 || 
				typeCode == 12) {
			if (typeCode != 11 || 
					ChoiceSequenceType.formatBuiltinType(itemType) == null) {
				return "(" + itemType.formatAsSequenceType(namespaceContext) + ")"  + str;
			}
		}
		
		return itemType.formatAsSequenceType(namespaceContext) + str;
	}
	public SmSequenceType getFirstChildComponent() {
		return itemType;
	}
	public SmSequenceType getSecondChildComponent() {
		return null;
	}
	public SmCardinality cardinality() {
		return cardinality;
	}
	
	public SmSequenceType assertAttributeAxis(SmSequenceType attrAxisType) {
		SmSequenceType newItemType = itemType.assertAttributeAxis(attrAxisType);
		return newItemType == attrAxisType ? this : CardinalitySequenceType.wrap(getContext(), newItemType, cardinality);
	}
	public SmSequenceType assertChildAxis(SmSequenceType childAxisType) {
		SmSequenceType newItemType = itemType.assertChildAxis(childAxisType);
		return newItemType == childAxisType ? this : CardinalitySequenceType.wrap(getContext(), newItemType, cardinality);
	}
	/**
	 * Returns this when the item type comes back unchanged, so no new wrapper is built.
	 */
	public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType nameSequenceType) {
		SmSequenceType newItemType = itemType.assertNameTest(name, nameSequenceType);
		return newItemType == itemType ? this : CardinalitySequenceType.wrap(getContext(), newItemType, cardinality);
	}
	public SmSequenceType assertTypedValue(SmSequenceType newTypeSequence) {
		return CardinalitySequenceType.wrap(getContext(), itemType.assertTypedValue(newTypeSequence), cardinality);
	}
	public SmSequenceType assertType(SmType newType) {
		return CardinalitySequenceType.wrap(getContext(), itemType.assertType(newType), cardinality);
	}
	
	public CardinalitySequenceType(SmSequenceTypeContext context, SmSequenceType itemType, SmCardinality cardinality) {
		this(context, itemType, cardinality, false);
	}
	/**
	 * Null for itemType or cardinality throws NullPointerException. The public constructor always
	 * passes false for the flag.
	 */
	private CardinalitySequenceType(SmSequenceTypeContext context, SmSequenceType itemType, SmCardinality cardinality, boolean isAccountedFor) {
		super(context);
		this.itemType = itemType;
		this.cardinality = cardinality;
		if (this.itemType == null) {
			throw new NullPointerException();
		}
		if (this.cardinality == null) {
			throw new NullPointerException();
		}
		this.accountedFor = isAccountedFor;
	}
	
	public boolean getIsAccountedFor() {
		return accountedFor;
	}

	/**
	 * True only for leftover wrappers made by adjustRemainder that may be empty, and for what
	 * simplify builds from them.
	 */
	private final boolean accountedFor;
	private final SmSequenceType itemType;
	private final SmCardinality cardinality;
	
}
