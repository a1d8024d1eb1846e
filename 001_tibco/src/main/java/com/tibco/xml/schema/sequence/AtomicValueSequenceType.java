/*
 * Models a single atomic value of a schema simple type, optionally with a known constant value and
 * a separate encoded type. Such an item has no children, attributes or name, so every axis and
 * node test widens to anyItemType and most structural getters return null. Matching and the
 * common-prime rule look only at the type code, and equality also needs the very same simple type
 * object. stringValue and encodedValue are linked: a string view records the type it came from,
 * and encodedValue hands that type back.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.schema.flavor.XSDL;

class AtomicValueSequenceType extends AbstractSequenceType implements SequenceTypeMarker3 {
	public SmParticleTerm getParticleTerm() {
		return null;
	}
	public SmSequenceType itemTest() {
		return this;
	}
	public SmSequenceType nodeTest() {
		return StandardSequenceTypes.anyItemType;
	}
	public boolean isNillable() {
		return false;
	}
	
	public boolean isNillabilityKnown() {
		return true;
	}

	public SmType getElementOverrideType() {
		return null;
	}
	public int getTypeCode() {
		return 14;
	}
	public SmCardinality quantifier() {
		return SmCardinality.EXACTLY_ONE;
	}
	public String getNodeStepElement(NamespaceResolver parentNamespaceContext) {
		return null;
	}
	public XmlSequence getConstantValue() {
		return atomicValue;
	}

	public SmSequenceType getElementInContext(ExpandedName name) {
		return null;
	}

	public SmSequenceType getAttributeInContext(ExpandedName name) {
		return null;
	}
	
	/**
	 * Builds a QName for messages. The shared anySimpleType instance prints as a fixed phrase.
	 * Otherwise the nearest named type up the base-type chain is used, so an anonymous restriction
	 * of a named type prints as that base, and a chain with no named type prints as
	 * anonymous-type.
	 */
	public String formatAsSequenceType(NamespaceToPrefixResolver namespaceContext){
		if (this == StandardSequenceTypes.anySimpleType) {
			return "atomic value";
		}
		SmType type = simpleType;
		while (type.getName() == null) {
			SmType baseType = type.getBaseType();
			if (baseType == null) {
				break;
			}
			type = baseType;
		}
		String name = type.getName();
		String namespace = type.getNamespace();
		if (name == null) {
			name = "anonymous-type";
		}
		// A DTD-flavored type has no namespace, so it is placed in the XML Schema namespace and
		// the names r8 and r4 become double and float; e.g. r8 prints as the XML Schema double
		// type under whatever prefix the resolver gives that namespace.
		if (namespace == null && type.getSchema().getFlavor() != null &&
				type.getSchema().getFlavor().getName().equals("DTD")) {
			namespace = "http://www.w3.org/2001/XMLSchema";
			if (name == null) {
				name = "string";
			}
			if (name.equals("r8")) {
				name = "double";
			}
			else if (name.equals("r4")) {
				name = "float";
			}
		}
		return ExpandedName.makeName(namespace, name).getQName(namespaceContext).toString();
	}
	/**
	 * Registers only the XML Schema namespace, because that is the only namespace
	 * formatAsSequenceType ever adds.
	 */
	public void registerAllNamespaces(NamespaceContextRegistry registry) {
		registry.getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema", "xsd");
	}
	public boolean isInstanceFinal() {
		return true;
	}
	public boolean isAbstractType(boolean lax) {
		return false;
	}
	public SmSequenceType selfAxis() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType childAxis() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType followingSiblingAxis() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType precedingSiblingAxis() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType descendantAxis() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType attributeAxis() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType parentAxis() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType getFirstChildComponent() {
		return null;
	}
	public SmSequenceType getSecondChildComponent() {
		return null;
	}
	public SmSequenceType getDocumentType() {
		return StandardSequenceTypes.anyItemSequence;
	}
	public ExpandedName getName() {
		return null;
	}
	public SmCardinality getOccurrence() {
		return null;
	}
	public SmSequenceType nameTest(ExpandedName name) {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType textTest() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType commentTest() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType processingInstructionTest(ExpandedName name, String value) {
		return StandardSequenceTypes.anyItemType;
	}
	/**
	 * Any other type with this class's type code consumes this one item, whatever its simple type,
	 * leaving anyItemType as both skipped and remainder. Any other kind gives null, which
	 * CardinalitySequenceType.adjustRemainder passes on as no match.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType stype, boolean exactly) {
		int typeCode = stype.getTypeCode();
		if (typeCode == 14) {
			return new SmSequenceTypeRemainder(this,
					StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
		}
		else {
			return null;
		}
	}
	public SmSequenceTypeRemainder skip() {
		return new SmSequenceTypeRemainder(this,
				StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
	}
	public SmSequenceType typedValue(boolean ignoreDerivationRestrictions) {
		return this;
	}
	/**
	 * Two distinct SmType objects that describe the same type still compare unequal here.
	 */
	public boolean equalsType(SmSequenceType stype) {
		int typeCode = stype.getTypeCode();
		if (typeCode != 14) {
			return false;
		}
		if (simpleType != stype.getSimpleType()) {
			return false;
		}
		return true;
	}
	public SmSequenceType simplify(boolean needTyped) {
		return this;
	}
	public SmType getSimpleType() {
		return simpleType;
	}
	public final SmSequenceType prime() {
		return this;
	}
	/**
	 * Two atomic types take this as their common prime even when their simple types differ.
	 * Against a node kind the result is the empty sequence type, and any other kind is asked for
	 * the answer from its side.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType otherPrime) {
		int typeCode = otherPrime.getTypeCode();
		if (typeCode == 14) {
			return this;
		}
		else if (SequenceTypes.isNodeTypeCode(typeCode)) {
			return StandardSequenceTypes.emptySequenceType;
		}
		else {
			return otherPrime.commonPrimeWith(this);
		}
	}
	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		return new AtomicValueSequenceType(context, simpleType, encodedType, atomicValue);
	}
	
	/**
	 * The hash depends only on the simple type's name, so types that equalsType accepts, which
	 * share one SmType, get equal hashes; every unnamed type hashes to 888.
	 */
	public int hashCode(){
		if (simpleType.getName() == null) {
			return 888;
		}
		return simpleType.getName().hashCode() + 889;
	}
	public SmSequenceType getSubstitutionGroup() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType mergeDuplicateChoices() {
		return this;
	}
	
	public SmSequenceType getCommonShortestRemainder(SmSequenceType other){
		return equalsType(other) ? this : null;
	}

	public SmSequenceType assertAttributeAxis(SmSequenceType attrAxisType) {
		return this;
	}
	public SmSequenceType assertChildAxis(SmSequenceType childAxisType) {
		return this;
	}
	public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType nameSequenceType) {
		return this;
	}
	/**
	 * With no encoded type recorded, the type is its own encoded form.
	 */
	public SmSequenceType encodedValue() {
		return encodedType == null ? this : encodedType;
	}
	/**
	 * A string type returns itself. Otherwise a new string-typed instance keeps the constant value
	 * and records where it came from: if this has no encoded type, this becomes the encoded type,
	 * or else the existing one is passed on, so encodedValue on any chain of string views leads
	 * back to the first non-string type.
	 */
	public SmSequenceType stringValue() {
		return simpleType == XSDL.STRING ? this :
			encodedType == null ? 
					new AtomicValueSequenceType(getContext(), XSDL.STRING, this, atomicValue)
			:
			new AtomicValueSequenceType(getContext(), XSDL.STRING, encodedType, atomicValue);
		
	}
	/**
	 * Null throws NullPointerException; any other argument replaces this type outright.
	 */
	public SmSequenceType assertTypedValue(SmSequenceType newTypeSequence) {
		if (newTypeSequence == null) {
			throw new NullPointerException();
		}
		return newTypeSequence;
	}
	public SmSequenceType assertType(SmType newType) {
		return this;
	}
	
	public AtomicValueSequenceType(SmSequenceTypeContext context, SmType schemaType) {
		this(context, schemaType, null);
	}
	public AtomicValueSequenceType(SmSequenceTypeContext context, SmType schemaType, XmlAtomicValue atomicValue) {
		super(context);
		this.simpleType = schemaType;
		this.encodedType = null;
		if (schemaType == null) {
			throw new NullPointerException();
		}
		this.atomicValue = atomicValue;
	}
	

	public AtomicValueSequenceType(SmSequenceTypeContext context, SmType schemaType, SmSequenceType encodedType, XmlAtomicValue atomicValue) {
		super(context);
		this.simpleType = schemaType;
		this.encodedType = encodedType;
		if (schemaType == null) {
			throw new NullPointerException();
		}
		this.atomicValue = atomicValue;
	}
	/**
	 * Null when no constant is known; getConstantValue returns it unchanged.
	 */
	private final XmlAtomicValue atomicValue;
	private final SmType simpleType;
	/**
	 * The type this value was converted from by stringValue, or null.
	 */
	private final SmSequenceType encodedType;
}
