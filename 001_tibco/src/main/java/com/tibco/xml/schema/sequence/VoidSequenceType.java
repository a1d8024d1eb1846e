/*
 * Models the void sequence type, type code 2, as a fixed point. Axis steps, item and node tests,
 * simplification, context changes and every assert method return the same instance, while name,
 * text, comment and processing-instruction tests yield anyItemType. It has no name, children,
 * particle term or simple type, its constant value is the empty item sequence, and remainder
 * queries give null. The constructor uses DEFAULT_CONTEXT, which createWithContext never replaces.
 */
package com.tibco.xml.schema.sequence;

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
import com.tibco.xml.schema.sequence2.SequenceTypes;

/**
 * The void sequence type; every operation on it yields itself or nothing.
 */
final class VoidSequenceType extends AbstractSequenceType implements SequenceTypeTag {

	public SmSequenceType getDocumentType() { return this; }

	public SmParticleTerm getParticleTerm() { return null; }

	public SmType getNullType() { return null; }

	public SmSequenceType itemTest() { return this; }

	public SmSequenceType nodeTest() { return this; }

	public boolean isNillable() { return false; }

	public boolean isNillabilityKnown() { return true; }

	public SmSequenceType selfAxis() { return this; }

	public SmSequenceType childAxis() { return this; }

	public SmSequenceType descendantAxis() { return this; }

	public SmSequenceType attributeAxis() { return this; }

	public SmSequenceType parentAxis() { return this; }

	public SmSequenceType followingSiblingAxis() { return this; }

	public SmSequenceType precedingSiblingAxis() { return this; }

	public SmSequenceType getElementInContext(ExpandedName nameDocELement) { return null; }

	public SmSequenceType getAttributeInContext(ExpandedName nameExpr) { return null; }

	/**
	 * Renders as "*" in a node step and as void() in sequence type notation.
	 */
	public String getNodeStepElement(NamespaceResolver nsResolver) { return "*"; }

	public String formatAsSequenceType(NamespaceToPrefixResolver namespaceResolver) { return "void()"; }

	public void registerAllNamespaces(NamespaceContextRegistry namespaceContext) {}


	public boolean isInstanceFinal() { return false; }

	public boolean isAbstractType(boolean x) { return false; }

	public SmSequenceType getFirstChildComponent() { return null; }

	public SmSequenceType getSecondChildComponent() { return null; }

	public SmType getElementOverrideType() { return null; }

	public ExpandedName getName() { return null; }

	/**
	 * No occurrence is recorded, while quantifier reports SmCardinality.NONE.
	 */
	public SmCardinality getOccurrence() { return null; }

	public XmlSequence getConstantValue() { return ItemSequence.EMPTY; }

	// type code of the void type
	public int getTypeCode() { return 2; }

	public SmSequenceType nameTest(ExpandedName nameTest) { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType textTest() { return StandardSequenceTypes.anyItemType; }
	public SmSequenceType commentTest() { return StandardSequenceTypes.anyItemType; }
	public SmSequenceType processingInstructionTest(ExpandedName target, String p) { return StandardSequenceTypes.anyItemType; }


	/**
	 * No type can be consumed from void, and skip also gives null.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType otherNonNonType, boolean forSubstitutionGroup) {
		return null;
	}

	public SmSequenceType getTypeOrAnyType(SmSequenceType totalRemain) { return this; }

	public SmSequenceTypeRemainder skip() {
		return null;
	}


	/**
	 * The typed and string values of void are void itself.
	 */
	public SmSequenceType typedValue(boolean optimizable) { return this; }

	public SmSequenceType stringValue() { return this; }

	/**
	 * Any type with code 2 counts as equal, which matches the constant hashCode below.
	 */
	public boolean equalsType(SmSequenceType t) {
		return t.getTypeCode() == 2;
	}



	/**
	 * Equal types give this, codes 16 and 1 give null, and code 15 gives its first child
	 * component. Any other code gives the other type unchanged; e.g. a text node type (code 6)
	 * comes back as itself.
	 */
	public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
		if (equalsType(other)) return this;
		final int t = other.getTypeCode();
		if (t != 16 && t != 1) {
			if (t == 15) return other.getFirstChildComponent();
			return other;
		}
		return null;
	}



	public SmType getSimpleType() { return null; }

	public SmSequenceType prime() { return this; }

	/**
	 * Only an empty-sequence other keeps void as the common prime; anything else yields
	 * emptySequenceType.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType other) {
		if(SequenceTypes.isEmptySequence(other)) {
			return this;
		}
		return StandardSequenceTypes.emptySequenceType;
	}

	public SmSequenceType mergeDuplicateChoices() {
		return this;
	}

	public SmCardinality quantifier() { return SmCardinality.NONE; }

	public int hashCode() { return -1; }

	public SmSequenceType getSubstitutionGroup() { return this; }

	/**
	 * Returns this instance, so the context set by the constructor is kept.
	 */
	public SmSequenceType createWithContext(SmSequenceTypeContext context) { return this; }

	public SmSequenceType simplify(boolean collapse) { return this; }
	public SmSequenceType assertAttributeAxis(SmSequenceType attributeType) { return this; }
	public SmSequenceType assertChildAxis(SmSequenceType childType) { return this; }
	public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType rootNameType) { return this; }
	public SmSequenceType assertTypedValue(SmSequenceType rootTypedValue) { return this; }
	public SmSequenceType assertType(SmType rootType) { return this; }

	public VoidSequenceType() {
		super(DEFAULT_CONTEXT);
	}
}
