/*
 * Describes a processing-instruction node with an optional target name and an optional value. It
 * is a leaf: the self axis and the processing-instruction test keep it, other axes and tests widen
 * to anyItemType, and its typed and string values are the string type. Equality, hashing and the
 * common-prime rule look only at the type code. So the name and value matter only to formatting,
 * createWithContext and the getExpandedName and getDisplayName accessors.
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
import com.tibco.xml.schema.sequence2.SequenceTypes;

class ProcessingInstructionSequenceType extends AbstractSequenceType2 implements NamedSequenceType {
	public int getTypeCode() {
		return 9;
	}
	public ProcessingInstructionSequenceType(SmSequenceTypeContext context, ExpandedName piName, String piText) {
		super(context);
		this.piName = piName;
		this.piValue = piText;
	}

	public void registerAllNamespaces(NamespaceContextRegistry registry) {
	}

	public SmParticleTerm getParticleTerm() {
		return null;
	}

	public SmType getElementOverrideType() {
		return null;
	}

	public boolean isNillable() {
		return false;
	}

	public boolean isNillabilityKnown() {
		return true;
	}

	public boolean isAbstractType(boolean lax) {
		return false;
	}

	/**
	 * Only the local part of the name is printed, and the value follows in single quotes. E.g.
	 * name style with value x gives processing-instruction(style'x'), and with neither set it
	 * gives processing-instruction().
	 */
	public String formatAsSequenceType(NamespaceToPrefixResolver namespaceContext) {
		StringBuffer buf = new StringBuffer();
		buf.append("processing-instruction");
		buf.append("(");
		if (piName != null ) {
			buf.append(piName.getLocalName());
		}
		if (piValue != null) {
			buf.append("'");
			buf.append(piValue);
			buf.append("'");
		}
		buf.append(")");
		return buf.toString();
	}

	public ExpandedName getName() {
		return null;
	}

	public SmSequenceType selfAxis() {
		return this;
	}

	public SmSequenceType childAxis() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType descendantAxis() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType attributeAxis() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType textTest() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType commentTest() {
		return StandardSequenceTypes.anyItemType;
	}

	/**
	 * The arguments are not compared with piName or piValue, so any processing-instruction test
	 * keeps this type.
	 */
	public SmSequenceType processingInstructionTest(ExpandedName qNameVal, String dVal) {
		return this;
	}

	public SmSequenceType nameTest(ExpandedName qName) {
		return StandardSequenceTypes.anyItemType;
	}

	/**
	 * No remainder is computed for this kind; both matching and skipping give null.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType stype, boolean exactly) {
		return null;
	}

	public SmSequenceTypeRemainder skip() {
		return null;
	}

	public SmSequenceType typedValue(boolean ignoreDerivationRestrictions) {
		return StandardSequenceTypes.stringType;
	}
	public SmSequenceType stringValue() {
		return StandardSequenceTypes.stringType;
	}
	/**
	 * Any type with this class's type code is equal whatever its name and value, and the constant
	 * hashCode keeps equal types at equal hashes.
	 */
	public boolean equalsType(SmSequenceType stype) {
		int typeCode = stype.getTypeCode();
		if (typeCode != 9) {
			return false;
		}
		return true;
	}
	/**
	 * Against another node kind the common prime widens to anyItemType, unlike the atomic type,
	 * which gives the empty sequence. Non-node kinds are asked for the answer from their side.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType otherPrime) {
		int typeCode = otherPrime.getTypeCode();
		if (SequenceTypes.isNodeTypeCode(typeCode)) {
			if (typeCode == 9) {
				return this;
			}
			return StandardSequenceTypes.anyItemType;
		}
		else {
			return otherPrime.commonPrimeWith(this);
		}
	}
	public int hashCode() {
		return 995;
	}
	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		return new ProcessingInstructionSequenceType(context, piName, piValue);
	}
	public String getNodeStepElement(NamespaceResolver parentNamespaceContext) {
		return "processing-instruction()";
	}
	
	public SmSequenceType getSubstitutionGroup() {
		return StandardSequenceTypes.anyItemType;
	}
	
	public SmSequenceType getCommonShortestRemainder(SmSequenceType other){
		return equalsType(other) ? this : null;
	}
	
	public ExpandedName getExpandedName() {
		return piName;
	}
	public String getDisplayName() {
		return piValue;
	}
	
	
	private final String piValue;
	private final ExpandedName piName;
}
