/*
 * Models a processing-instruction node test as a sequence type, keeping an optional name filter
 * and string literal filter that only formatAsSequenceType reads. The self axis and
 * processingInstructionTest return this instance, and the other axis, name, text and comment tests
 * return SMDT.VOID. Both typedValue and stringValue give SMDT.STRING. Equality and the common
 * prime are decided by type code 9 alone, so instances with different filters count as the same
 * type, and the constant hashCode agrees with that.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * 
 * 
 * Represents a node test on a processing instruction.
 * The name filter and string literal filter are not interpreted
 * for any special metadata in this implementation.  They are just maintained on the
 * type for printing purposes.
 */
class ProcessingInstructionSequenceType extends AbstractSequenceType implements SmSequenceTypeProcessingInstruction {
	/**
	 * Only the local name of this filter reaches the formatted text, so its namespace is never
	 * printed or registered.
	 */
	private final ExpandedName nameFilter;
	private final String stringLiteralFilter;


	public ProcessingInstructionSequenceType(SmSequenceTypeContext ctx, ExpandedName nameFilter, String stringLiteralFilter) {
		super(ctx);
		this.nameFilter = nameFilter;
		this.stringLiteralFilter = stringLiteralFilter;
	}

	public ExpandedName getNameFilter() {
		return nameFilter;
	}

	public String getStringLiteralFilter() {
		return stringLiteralFilter;
	}

	public SmParticleTerm getParticleTerm() {
		return null;
	}

	public SmType getElementOverrideType() {
		// Never anything for processing instructions
		return null;
	}

	public boolean isNillable() {
		// Processing instructions are always non-nillable since they have no element declaration interpreted for them
		return false;
	}

	public boolean isNillabilityKnown() {
		// Has a definite non-nillability state
		return true;
	}

	/**
	 * For example, a name filter with local name foo and no literal gives
	 * processing-instruction(foo), while a literal bar and no name gives
	 * processing-instruction('bar').
	 */
	public String formatAsSequenceType(NamespaceToPrefixResolver nsContext) {
		StringBuffer str = new StringBuffer();

		str.append("processing-instruction");
		str.append("(");
		if (nameFilter != null) {
			str.append(nameFilter.getLocalName());
		}
		if (stringLiteralFilter != null) {
			str.append("'");
			str.append(stringLiteralFilter);
			str.append("'");
		}
		str.append(")");

		return str.toString();
	}

	public ExpandedName getName() {
		return null;
	}

	public SmSequenceType selfAxis() {
		return this;
	}

	public SmSequenceType childAxis() {
		return SMDT.VOID;
	}

	public SmSequenceType descendantAxis() {
		return SMDT.VOID;
	}

	public SmSequenceType attributeAxis() {
		return SMDT.VOID;
	}

	public SmSequenceType textTest() {
		return SMDT.VOID;
	}

	public SmSequenceType commentTest() {
		return SMDT.VOID;
	}

	/**
	 * Returns this for any arguments, so the new filters are neither stored nor combined with the
	 * existing ones.
	 */
	public SmSequenceType processingInstructionTest(ExpandedName newNameFilter, String newStringLiteralFilter) {
		return this;
	}

	public int getTypeCode() {
		// processing instruction type code
		return 9;
	}

	public SmSequenceType nameTest(ExpandedName name) {
		return SMDT.VOID;
	}

	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType otherType, boolean partial) {
		return null;
	}

	public SmSequenceTypeRemainder skip() {
		return null;
	}

	public SmSequenceType typedValue(boolean validated) {
		return SMDT.STRING;
	}

	public SmSequenceType stringValue() {
		return SMDT.STRING;
	}
	
		
	public boolean equalsType(SmSequenceType otherType) {
		if (otherType.getTypeCode() != 9) {
			return false;
		}
		// TODO: name and string filter checking
		return true;
	}
	
	/**
	 * Another node type with code 9 gives this, and any other node type gives SMDT.VOID. A
	 * non-node type is handed this instance and decides the result itself.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType otherType) {
		// Account for a prime node type
		int otherTypeCode = otherType.getTypeCode();
		if (SmSequenceTypeSupport.isNodeType(otherTypeCode)) {
			if (otherTypeCode == 9) {
				return this;
			} else {
				return SMDT.VOID;
			}
		}
		return otherType.commonPrimeWith(this);
	}

	/**
	 * Kept constant because equalsType ignores both filters, so every equal instance hashes the
	 * same.
	 */
	public int hashCode() {
		return 995;
	}

	/**
	 * Builds a new instance with both filters bound to the given context and leaves this one
	 * unchanged.
	 */
	public SmSequenceType createWithContext(SmSequenceTypeContext ctx) {
		return new ProcessingInstructionSequenceType(ctx, nameFilter, stringLiteralFilter);
	}

	public String getNodeStepElement(NamespaceResolver nsContext) {
		return "processing-instruction()";
	}

	public boolean isAbstractType(boolean globalsOnly) {
		return false;
	}


	public void registerAllNamespaces(NamespaceContextRegistry nsRegistry) {
		// Nothing to register
	}

	
	
	
	public SmSequenceType getSubstitutionGroup() {
		return SMDT.VOID;
	}

	/**
	 * The result is this only when equalsType holds, that is when the other type has code 9, and
	 * null otherwise.
	 */
	public SmSequenceType getCommonShortestRemainder(SmSequenceType otherType) {
		if (equalsType(otherType)) {
			return this;
		} else {
			return null;
		}
	}
}
