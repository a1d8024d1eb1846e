/*
 * Describes a text node type whose typed value comes from a simple type given at construction, or
 * XSDL.ANY_SIMPLE_TYPE when none is given. The self and text tests keep this type, and the parent
 * is the context's parent or elementOrAttributeChoice. The other axis, name and node tests yield
 * anyItemType. Equality rests on type code 6 alone, so text types with different simple types
 * compare equal and share one hash value.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.sequence2.SequenceTypes;

class TextNodeType extends AbstractSequenceType2 implements TextNodeMarkerType {

	public SmParticleTerm getParticleTerm() { return null; }

	public String formatAsSequenceType(NamespaceToPrefixResolver resolver) { return "text()"; }

	public void registerAllNamespaces(NamespaceContextRegistry namespaceContext) {}

	public ExpandedName getName() { return null; }

	public SmType getElementOverrideType() { return null; }

	public boolean isNillable() { return false; }

	public boolean isNillabilityKnown() { return true; }

	public String getNodeStepElement(NamespaceResolver nsResolver) { return "text()"; }

	
	/** Return self */
	public SmSequenceType textTest() { return this; }

	public SmSequenceType processingInstructionTest(ExpandedName target, String p) { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType commentTest() { return StandardSequenceTypes.anyItemType; }

	
	
	public SmSequenceType selfAxis() { return this; }

	public SmSequenceType childAxis() { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType descendantAxis() { return StandardSequenceTypes.anyItemType; }




	public SmSequenceType attributeAxis() { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType parentAxis() {
		if (context.getParent() != null) return context.getParent();
		return StandardSequenceTypes.elementOrAttributeChoice;
	}







	public boolean isAbstractType(boolean ignoringSubstitution) { return false; }


	public SmSequenceType nameTest(ExpandedName nodeTest) { return StandardSequenceTypes.anyItemType; }

	public boolean equalsType(SmSequenceType other) {
		int tc = other.getTypeCode();
		switch (tc) {
			case 6: return true;
			default: return false;
		}
	}

	public int hashCode() { return 988; }

	/**
	 * Another text type gives this, any other node type code leaves nothing in common (the empty
	 * sequence), and non-node types are asked the reverse question with this as the argument.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType other) {
		int otherCode = other.getTypeCode();
		if (otherCode == 6) return this;
		if (SequenceTypes.isNodeTypeCode(otherCode)) return StandardSequenceTypes.emptySequenceType;
		return other.commonPrimeWith(this);
	}

	public SmSequenceTypeRemainder skip() {
		return null;
	}

	public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
		if (equalsType(other)) return this;
		return null;
	}

	// type code of a text node
	public int getTypeCode() { return 6; }

	/**
	 * Code 6 consumes this text node; code 14 yields a remainder holding the typed value instead
	 * of this node; other codes give null.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType  otherNonNullType, boolean forSubstitutionGroup) {
		int remainingType = otherNonNullType.getTypeCode();
		if (remainingType == 6) {
			return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
		}
		if (remainingType == 14) {
			return new SmSequenceTypeRemainder(typedValue(true), StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
		}
		return null;
	}

	/**
	 * Built from the simple type on the first call and reused afterwards; stringValue does not use
	 * it and always gives stringType.
	 */
	public SmSequenceType typedValue(boolean optimise) {
		if (typedValueCache == null) {
			typedValueCache = SequenceTypeFactory.simpleType(simpleType);
		}
		return typedValueCache;
	}

	public SmSequenceType stringValue() {
		return StandardSequenceTypes.stringType;
	}

	public SmSequenceType getSubstitutionGroup() {
		return StandardSequenceTypes.anyItemType;
	}

	/**
	 * Keeps the simple type but starts with an empty typed value cache.
	 */
	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		return new TextNodeType(context, simpleType);
	}


	/**
	 * A null simple type falls back to XSDL.ANY_SIMPLE_TYPE, so simpleType is never null after
	 * construction.
	 */
	public TextNodeType(SmSequenceTypeContext context, SmType simpleType) {
		super(context);
		if (simpleType != null) this.simpleType = simpleType;
		else this.simpleType = XSDL.ANY_SIMPLE_TYPE;
	}

	private SmType simpleType;
	private SmSequenceType typedValueCache;




}
