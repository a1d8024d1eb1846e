/*
 * Represents the void sequence type, which absorbs every operation. Axes, item and node tests,
 * narrowing, simplification, context changes and assertions return this same object, and name,
 * text, comment and processing-instruction tests return SMDT.VOID. Navigation that starts from
 * void therefore stays void. Lookups of particle term, declared type, name, occurrence, child
 * components and remainders return null, while the constant value is the empty item sequence.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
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
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

final class VoidSequenceType extends ContextSequenceType implements SmSequenceTypeVoid {
	public VoidSequenceType() {
		// The context is fixed at DEFAULT_CONTEXT, because createWithContext returns this and
		// never applies another context.
		super(DEFAULT_CONTEXT);
	}

	public SmSequenceType getDocumentType() {
		return this;
	}

	public SmParticleTerm getParticleTerm() {
		return null;
	}

	public SmType getDeclaredType() {
		return null;
	}

	public SmSequenceType itemTest() {
		return this;
	}

	public SmSequenceType nodeTest() {
		return this;
	}

	public boolean isNillable() {
		return false;
	}

	public boolean isNillabilityKnown() {
		return true;
	}

	public SmSequenceType selfAxis() {
		return this;
	}

	public SmSequenceType childAxis() {
		return this;
	}

	public SmSequenceType descendantAxis() {
		return this;
	}

	public SmSequenceType attributeAxis() {
		return this;
	}

	public SmSequenceType parentAxis() {
		return this;
	}

	public SmSequenceType followingSiblingAxis() {
		return this;
	}

	public SmSequenceType precedingSiblingAxis() {
		return this;
	}

	/**
	 * Null, not void, is returned for element and attribute lookups, so callers must check for
	 * null.
	 */
	public SmSequenceType getElementInContext(ExpandedName elementName) {
		return null;
	}

	public SmSequenceType getAttributeInContext(ExpandedName attributeName) {
		return null;
	}

	public String getNodeStepElement(NamespaceResolver nsResolver) {
		return "*";
	}

	public String formatAsSequenceType(NamespaceToPrefixResolver context) {
		return "void()";
	}

	public void registerAllNamespaces(NamespaceContextRegistry nsMap) {
		// no items
	}

	public boolean isInstanceFinal() {
		return false;
	}

	public boolean isAbstractType(boolean typeKnown) {
		return false;
	}

	public SmSequenceType getFirstChildComponent() {
		return null;
	}

	public SmSequenceType getSecondChildComponent() {
		return null;
	}

	public SmType getElementOverrideType() {
		return null;
	}

	public ExpandedName getName() {
		return null;
	}

	public SmCardinality getOccurrence() {
		return null;
	}

	public XmlSequence getConstantValue() {
		return ItemSequence.EMPTY;
	}

	/**
	 * Code 2 is the only value that equalsType checks, so any type reporting 2 is treated as void.
	 */
	public int getTypeCode() {
		return 2;
	}

	public SmSequenceType nameTest(ExpandedName name) {
		return SMDT.VOID;
	}

	public SmSequenceType textTest() {
		return SMDT.VOID;
	}

	public SmSequenceType commentTest() {
		return SMDT.VOID;
	}

	public SmSequenceType processingInstructionTest(ExpandedName name, String target) {
		return SMDT.VOID;
	}

	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean toEndOfRepeat) {
		return null;
	}

	public SmSequenceType narrowTo(SmSequenceType narrowTo) {
		return this;
	}

	public SmSequenceTypeRemainder skip() {
		return null;
	}

	public SmSequenceType typedValue(boolean isIndeterminateOne) {
		return this;
	}

	public SmSequenceType stringValue() {
		return this;
	}

	public boolean equalsType(SmSequenceType other) {
		// Only the type code is compared, so any type with code 2 counts as equal whatever its
		// class. A null other throws NullPointerException.
		if (other.getTypeCode() != 2) {
			return false;
		}
		return true;
	}

	/**
	 * Void compared with void yields this; otherwise the result depends on the other type's code.
	 */
	public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
		if (equalsType(other)) {
			return this;
		}
		// Codes 16 and 1 give null, code 15 gives the other type's first child component, and any
		// other code returns other unchanged; for example, a type with code 15 yields
		// other.getFirstChildComponent().
		switch (other.getTypeCode()) {
			case 16:
			case 1:
				return null;

			case 15:
				return other.getFirstChildComponent();
		}
		return other;
	}

	public SmType getSimpleType() {
		return null;
	}

	public SmSequenceType prime() {
		return this;
	}

	/**
	 * Void has a common prime only with another void type; with any other type the result is
	 * SMDT.NONE, not null.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType other) {
		if (SmSequenceTypeSupport.isVoid(other)) {
			return this;
		}
		return SMDT.NONE;
	}

	public SmSequenceType mergeDuplicateChoices() {
		return this;
	}

	public SmCardinality quantifier() {
		return SmCardinality.NONE;
	}

	/**
	 * All instances share the same constant hash code.
	 */
	public int hashCode() {
		return -1;
	}

	public SmSequenceType getSubstitutionGroup() {
		return this;
	}

	/**
	 * Ignores the supplied context, so the default context is kept.
	 */
	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		return this;
	}

	public SmSequenceType simplify(boolean snipNS) {
		return this;
	}

	/**
	 * Each assert method returns this without looking at tcContext or the other arguments.
	 */
	public SmSequenceType assertAttributeAxis(SmSequenceType tcContext) {
		return this;
	}
	public SmSequenceType assertChildAxis(SmSequenceType tcContext) {
		return this;
	}
	public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType tcContext) {
		return this;
	}
	public SmSequenceType assertTypedValue(SmSequenceType tcContext) {
		return this;
	}
	public SmSequenceType assertType(SmType instanceType) {
		return this;
	}

}
